package app.loader;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;

/**
 * Keeps the loaders of one LoaderManager (DataHelper kind 6) across configuration changes, keyed
 * by loader id. They go when the owner's ViewModelStore is cleared.
 */
public class LoaderStoreModel extends ViewModel {
    public final SparseArrayCompat<Object> loaders = new SparseArrayCompat<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        loaders.clear();
    }
}
