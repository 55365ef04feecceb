package com.google.firebase.components;

/** Stand-in for Firebase's component key (Qualified): the type a component provides. */
public final class Key {
    public final Class type;

    public Key(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && ((Key) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
