/*
 * Serializes a JsonElement tree recursively. Each call writes one element, and an object calls
 * write again for every member value, so the output nests as the tree does. Element types other
 * than null, primitive and object are rejected.
 */
package app.json;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Writes an element tree to a JsonWriter: null, primitives by their value type, objects member by
 * member.
 */
public final class JsonElementWriter {
    private JsonElementWriter() {
    }

    public static void write(JsonWriter out, JsonElement element) throws IOException {
        // A Java null is written as JSON null, the same as JsonNull, so an absent member value
        // still yields valid output.
        if (element == null || element instanceof JsonNull) {
            out.nullValue();
        } else if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.value instanceof Number) {
                out.value(primitive.getAsNumber());
            } else if (primitive.value instanceof Boolean) {
                out.value(((Boolean) primitive.value).booleanValue());
            } else {
                out.value(primitive.getAsString());
            }
        } else if (element instanceof JsonObject) {
            out.beginObject();
            for (Object entry : ((JsonObject) element).members.entrySet()) {
                Map.Entry member = (Map.Entry) entry;
                // JsonWriter needs each member name before its value, so the name goes out before
                // the recursive call.
                out.name((String) member.getKey());
                write(out, (JsonElement) member.getValue());
            }
            out.endObject();
        } else {
            throw new IllegalArgumentException("Couldn't write " + element.getClass());
        }
    }
}
