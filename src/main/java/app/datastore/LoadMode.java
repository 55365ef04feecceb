/*
 * Lists the ways data can be loaded, each flagging whether it loads data and whether it preloads,
 * and links them into a tree: DEFAULT_WITH_PRELOAD names DEFAULT as its parent, and a static block
 * then records it among DEFAULT's children.
 */
package app.datastore;

import java.util.ArrayList;

/**
 * Load modes
 */
public enum LoadMode {
    DEFAULT(true, false, null),
    DEFAULT_WITH_PRELOAD(true, true, DEFAULT),
    DATA_ONLY(false, false, null);

    public final ArrayList<LoadMode> children;
    public final boolean loadsData;
    public final boolean preloads;
    public final LoadMode parent;

    LoadMode(boolean loads, boolean preloads, LoadMode par) {
        this.children = new ArrayList<>();
        this.loadsData = loads;
        this.preloads = preloads;
        this.parent = par;
    }
    static {
        // The child is added here, once every constant exists, because an enum constructor may not
        // touch the enum's static fields, so DEFAULT's list cannot be filled while
        // DEFAULT_WITH_PRELOAD is being built.
        DEFAULT.children.add(DEFAULT_WITH_PRELOAD);
    }
}
