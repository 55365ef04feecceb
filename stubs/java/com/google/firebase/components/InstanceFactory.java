package com.google.firebase.components;

/** Stand-in for the factory of Firebase's Component.of/intoSet: hands out the given instance. */
public final class InstanceFactory {
    public final int kind;
    public final Object instance;

    public InstanceFactory(int kind, Object instance) {
        this.kind = kind;
        this.instance = instance;
    }
}
