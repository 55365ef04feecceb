package diagnostics;

import android.content.Context;

/**
 * Stand-in for the crash reporter's integer setting lookup (not served by any registry): an int
 * value by key, as app.table.StackTraceLimiter implements it.
 */
public interface IntResolver {
    int resolveOrDefault(Context context, String key, boolean defaultValue);

    int resolve(Context context, String key);
}
