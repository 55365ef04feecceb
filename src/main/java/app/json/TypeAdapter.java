/*
 * Converts values to and from JSON streams: write emits a value to a JsonWriter, and read builds
 * one from a JsonReader.
 */
package app.json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class TypeAdapter {
    public abstract void write(JsonWriter out, Object value);

    public abstract Object read(JsonReader jsonReader);
}
