package app.json;

import app.core.JsonContext;
import app.type.TypeKey;

public interface TypeAdapterFactory {
    /**
     * Builds the adapter for one type key, using the given context.
     */
    TypeAdapter create(JsonContext context, TypeKey type);
}
