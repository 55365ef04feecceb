package app.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Objects;

/**
 * Stand-in for Gson's type utilities ($Gson$Types; Gson is not among the project's libraries):
 * the raw class of a type, type equality and a type's name, as app.type.TypeKey uses them.
 */
public final class Types {
    private Types() {
    }

    /** The JDK's own Type objects already compare by value, so a type stands for itself. */
    public static Type canonicalize(Type type) {
        return type;
    }

    public static Class getRawType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <" + type + "> is of type " + (type == null ? "null" : type.getClass().getName()));
    }

    /**
     * Gson compares types structurally whatever their implementation; this stub relies on each
     * Type implementation's own equals.
     */
    public static boolean typesEqual(Type a, Type b) {
        return Objects.equals(a, b);
    }

    public static String typeToString(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }
}
