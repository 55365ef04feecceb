package com.google.firebase.abt.component;

import B.d;

/**
 * Stand-in for Firebase A/B testing's registrar (not served by any registry): the component it
 * makes is represented by the container of its dependencies.
 */
public final class AbtRegistrar {
    private AbtRegistrar() {
    }

    public static Object a(d container) {
        return container;
    }
}
