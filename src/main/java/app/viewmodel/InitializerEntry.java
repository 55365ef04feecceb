/*
 * Pairs a model class with a function that builds the model from extras; the function is fixed in
 * the constructor and captures modelClass.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

/**
 * How a view model of modelClass is made: by the default factory in the extras, else by its
 * no-argument constructor.
 */
public final class InitializerEntry {
    public final Class<? extends ViewModel> modelClass;
    public final Function1<ExtrasMap, Object> factory;

    public InitializerEntry(Class<? extends ViewModel> modelClass) {
        this.modelClass = modelClass;
        this.factory = extras -> {
            Object given = extras.map.get(ViewModelProvider.Factory.class);
            // A missing or wrongly typed entry falls back to NewInstanceFactory, which needs a
            // public no-argument constructor on the model class.
            ViewModelProvider.Factory factory = given instanceof ViewModelProvider.Factory
                    ? (ViewModelProvider.Factory) given : new ViewModelProvider.NewInstanceFactory();
            return factory.create(modelClass);
        };
    }
}
