/*
 * Subclasses supply getRecyclerView. The binding field starts null and getBinding returns whatever
 * has been assigned, so it must be set after inflation and before it is read.
 */
package app.binding;

import androidx.recyclerview.widget.RecyclerView;

import bindings.LayoutBinding;

import kotlin.jvm.functions.Function3;

/**
 * Holds the view binding of a list screen: the function that inflates it (inflater, parent,
 * attach), the binding once inflated, and the recycler view inside it.
 */
public abstract class EntityHolder {
    public final Function3 inflateFunction;
    public LayoutBinding binding;

    public EntityHolder(Function3 inflateFunction) {
        this.inflateFunction = inflateFunction;
    }

    public final LayoutBinding getBinding() {
        return binding;
    }

    public abstract RecyclerView getRecyclerView();
}
