/*
 * Wraps a reflection Type in its canonical form, with its raw class and hash computed once at
 * construction. Equality uses Types.typesEqual on the canonical types, and the hash is the
 * canonical type's hashCode.
 */
package app.type;

import app.reflect.Types;

import java.lang.reflect.Type;
import java.util.Objects;

/*
 * Obaluje typ spolu s jeho surovou třídou a předpočítaným hashem.
 */
public final class TypeKey {
    public final Type type;
    public final Class rawType;
    public final int hash;

    public TypeKey(Type type) {
        Objects.requireNonNull(type);
        this.type = Types.canonicalize(type);
        rawType = Types.getRawType(this.type);
        hash = this.type.hashCode();
    }
    @Override
    public final boolean equals(Object other) {
        return other instanceof TypeKey && Types.typesEqual(type, ((TypeKey) other).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return Types.typeToString(type);
    }

}
