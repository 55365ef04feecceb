package com.google.firebase.components;

/** Stand-in for the cycle detector's key: a provided key and whether it is a set contribution. */
public final class SetKey {
    public final Key key;
    public final boolean isSet;

    public SetKey(Key key, boolean isSet) {
        this.key = key;
        this.isSet = isSet;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SetKey && ((SetKey) other).key.equals(key) && ((SetKey) other).isSet == isSet;
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + (isSet ? 1 : 0);
    }
}
