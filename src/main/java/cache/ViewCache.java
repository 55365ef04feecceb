package cache;

import android.content.Context;

import java.util.HashMap;

import app.provider.Loader;

/** Holds cached entries together with the loader that provides them. */
public final class ViewCache {

    /**
     * Raw map, so keys and values are untyped and readers must cast.
     */
    public final HashMap entries = new HashMap<>();
    public final Loader loader;

    public ViewCache(final Context context, final Loader loader) {
        this.loader = loader;
    }
}
