/*
 * JSON null. Every JsonNull instance equals every other one and shares a hash code taken from the
 * class, so equality does not rely on using INSTANCE.
 */
package app.json;

/**
 * Json element representing null.
 */
public final class JsonNull extends JsonElement {
    /**
     * A singleton {@linkplain JsonNull}.
     */
    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof JsonNull;
    }

    @Override
    public final int hashCode() {
        return JsonNull.class.hashCode();
    }
}
