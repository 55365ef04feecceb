package views;

import java.util.WeakHashMap;

/**
 * Stand-in for androidx.core ViewCompat's private map of property animators by view.
 */
public final class ViewUtils {
    public static WeakHashMap propertyAnimators = null;

    private ViewUtils() {
    }
}
