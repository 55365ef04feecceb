/*
 * Supplies a TypeAdapter for a given type key, with the Gson instance passed as context.
 */
package app.json;

import com.google.gson.Gson;
import app.type.TypeKey;

public interface TypeAdapterFactory {
    TypeAdapter create(Gson context, TypeKey type);
}
