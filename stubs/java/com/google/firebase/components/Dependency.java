package com.google.firebase.components;

/** Stand-in for Firebase's component Dependency: key, type (0 optional, 1 required, 2 set) and injection mode (0 direct). */
public final class Dependency {
    public final Key key;
    public final int type;
    public final int mode;

    public Dependency(Key key, int type, int mode) {
        this.key = key;
        this.type = type;
        this.mode = mode;
    }

    public static Dependency required(Class type) {
        return new Dependency(new Key(type), 1, 0);
    }
}
