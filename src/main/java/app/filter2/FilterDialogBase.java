/*
 * Base for filter dialogs: it binds a FragmentLauncher under the "filter_dialog" key to one filter
 * row, and before each launch it refreshes that row's drawable state and forces docId to 0.
 */
package app.filter2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.dialog.FragmentLauncher;

public abstract class FilterDialogBase extends FragmentLauncher {

    public final FilterItemView view;

    public FilterDialogBase(final FilterItemView view, final Context context, final Fragment fm,
                            final String tag) {
        super(context, fm, "filter_dialog", tag);
        this.view = view;
    }

    @Override
    public final void showFragment(final int requestCode, final int docId) {
        view.refreshDrawableState();
        super.showFragment(requestCode, 0);
    }

}
