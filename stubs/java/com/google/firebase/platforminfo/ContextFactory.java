package com.google.firebase.platforminfo;

import android.content.Context;

/** Stand-in for the factory of Firebase's LibraryVersionComponent.fromContext: the version is read from the Context by the extractor. */
public final class ContextFactory {
    public final String name;
    public final int kind;
    public final Object extractor;

    public ContextFactory(String name, int kind, Object extractor) {
        this.name = name;
        this.kind = kind;
        this.extractor = extractor;
    }
}
