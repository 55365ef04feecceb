/*
 * JSON object whose members are held in a Gson LinkedTreeMap; equality and hash code come from
 * that map alone.
 */
package app.json;

import com.google.gson.internal.LinkedTreeMap;

/**
 * Json element representing an object.
 */
public final class JsonObject extends JsonElement {
    /**
     * LinkedTreeMap iterates in insertion order, so members come back in the order they were
     * added.
     */
    public final LinkedTreeMap members = new LinkedTreeMap(false);

    @Override
    public final boolean equals(Object other) {
        return other == this || (other instanceof JsonObject && ((JsonObject) other).members.equals(members));
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }
}
