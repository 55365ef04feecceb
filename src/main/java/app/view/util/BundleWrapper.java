/*
 * Holds its own copy of a Bundle. Bundle.clone copies the mapping but not the values, so later
 * puts on the caller's bundle don't show here, while the values themselves are shared.
 */
package app.view.util;

import android.os.Bundle;

import logging.Logger;

public final class BundleWrapper {
    public static final Logger logger = Logger.getInstance();
    public final Bundle bundle;

    public BundleWrapper() {
        this(new Bundle());
    }

    public BundleWrapper(Bundle bundle) {
        this.bundle = (Bundle) bundle.clone();
    }
}
