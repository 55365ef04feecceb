/*
 * The common type of the view bindings, so callers can take the root view of any binding.
 */
package bindings;

import android.view.View;

/**
 * A view binding: the root view of the layout it was made from.
 */
public interface LayoutBinding {
    View getRoot();
}
