package N;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for DataStore's initializer API (not served by any registry): a() replaces the store's
 * data with transform's result for it and returns the new data.
 */
public interface A_2 {
    Object a(Function1<Object, Object> transform);
}
