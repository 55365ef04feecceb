/*
 * of fetches, or creates, the single holder stored under KEY in a ViewModelStore and returns the
 * holder's live map. When the store clears the holder, onCleared clears every kept model through
 * clear and then empties the map.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.HashMap;
import java.util.Map;

/**
 * View models kept by key for a ViewModelStore, beside the store's own ones (which only the
 * library reads by key). This holder lives in the store itself, so its models are cleared when
 * the store is.
 */
public final class ViewModelEntries extends ViewModel {
    private static final String KEY = "app.viewmodel.ViewModelEntries";

    public final Map<String, ViewModel> map = new HashMap<>();

    /** The models kept for store. */
    public static Map<String, ViewModel> of(ViewModelStore store) {
        // A given store always returns the same holder for the same KEY, so every caller shares
        // one map.
        return new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(KEY, ViewModelEntries.class).map;
    }

    /** Clears model as its store would: a store of its own that holds it is cleared. */
    public static void clear(ViewModel model) {
        ViewModelStore store = new ViewModelStore();
        // A throwaway store whose factory returns the given model: the model is stored in that
        // store and cleared along with it, which runs its onCleared.
        new ViewModelProvider(store, new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) model;
            }
        }).get(KEY, ViewModel.class);
        store.clear();
    }

    @Override
    protected void onCleared() {
        for (ViewModel model : map.values()) {
            clear(model);
        }
        // The map is emptied after clearing, so the holder keeps no cleared models.
        map.clear();
    }
}
