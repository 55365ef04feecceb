/*
 * Click handler for a filter row: action 0 moves focus to the row's parent (when attached) and
 * then opens the row's dialog, and any other action clears the row's filter.
 */
package app.filter2;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final FilterItemView owner;

    public ClickListener(FilterItemView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                FilterItemView owner = this.owner;
                View parent = (View) owner.getParent();
                if (parent != null) {
                    parent.requestFocus();
                }
                owner.openDialog();
                return;
            default:
                FilterItemView owner2 = this.owner;
                owner2.clearFilter();
                return;
        }
    }
}
