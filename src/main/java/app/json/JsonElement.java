/*
 * Base type of the JSON tree. toString serializes any element through Gson's JsonWriter into a
 * string.
 */
package app.json;

import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Class representing an element of json file.
 */
public abstract class JsonElement {
    @Override
    public final String toString() {
        try {
            StringWriter writer = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(writer);
            // Lenient mode lets the writer emit values a strict writer refuses, such as NaN or
            // infinite numbers.
            jsonWriter.setLenient(true);
            com.google.gson.TypeAdapter adapter = TypeAdapters.JSON_ELEMENT;
            JsonElementWriter.write(jsonWriter, this);
            return writer.toString();
        } catch (IOException e) {
            // shouldn't happen as StringWriter doesn't do I/O
            throw new AssertionError(e);
        }
    }
}
