package com.google.firebase.sessions;

import B.d;

/**
 * Stand-in for Firebase Sessions' registrar (not served by any registry): each of its component
 * factories is represented by the container of the component's dependencies.
 */
public final class FirebaseSessionsRegistrar {
    private FirebaseSessionsRegistrar() {
    }

    public static Object a(d container) {
        return container;
    }

    public static Object b(d container) {
        return container;
    }

    public static Object c(d container) {
        return container;
    }

    public static Object d(d container) {
        return container;
    }

    public static Object e(d container) {
        return container;
    }

    public static Object f(d container) {
        return container;
    }
}
