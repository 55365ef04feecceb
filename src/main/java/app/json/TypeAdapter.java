package app.json;

import app.json.stream.JsonReader;
import app.json.stream.JsonWriter;

/**
 * Converts one value to or from the JSON stream. Implementations handle both directions.
 */
public abstract class TypeAdapter {
    public abstract void write(JsonWriter out, Object value);

    public abstract Object read(JsonReader jsonReader);
}
