package com.google.firebase;

/**
 * Stand-in for Firebase's common registrar (not served by any registry): a() makes a value safe
 * for a user-agent string (spaces and slashes become underscores).
 */
public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
