package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for lifecycle 2.5's SavedStateHandlesVM (not in the served lifecycle 2.3.1): the saved
 * state handles of one owner, by key.
 */
public class SavedStateHandlesVM extends ViewModel {
    public final Map<String, SavedStateHandle> handles = new LinkedHashMap<>();
}
