package com.google.firebase.platforminfo;

/** Stand-in for Firebase's LibraryVersion: a library name and its version. */
public final class ParserFactory {
    public final String name;
    public final String version;

    public ParserFactory(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
