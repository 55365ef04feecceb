/*
 * Base of the extras: a map from keys, which are strings or classes, to values, kept in insertion
 * order. of builds the usual extras by copying the empty defaults and then adding the owner's
 * default factory.
 */
package app.viewmodel;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values handed to a view model's initializer, by key: VIEW_MODEL_KEY holds the key the model is
 * stored under, ViewModelProvider.Factory.class the owner's default factory.
 */
public abstract class ExtrasMap {
    public static final String VIEW_MODEL_KEY = "androidx.lifecycle.ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY";

    public final Map<Object, Object> map = new LinkedHashMap<>();

    /** The extras an owner gives by default: its default view-model factory. */
    public static ExtrasMap of(HasDefaultViewModelProviderFactory owner) {
        MutableExtrasMap extras = new MutableExtrasMap(EmptyExtrasMap.DEFAULT);
        // The entry is keyed by the Factory class itself, which is the key InitializerEntry looks
        // up.
        extras.map.put(ViewModelProvider.Factory.class, owner.getDefaultViewModelProviderFactory());
        return extras;
    }
}
