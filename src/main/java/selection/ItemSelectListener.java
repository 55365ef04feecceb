/*
 * A selection listener that writes the chosen position and item straight into a
 * UserLoginFragment's fields. It then asks that fragment to refresh its login button, so the
 * button always reflects the latest choice.
 */
package selection;

import android.view.View;
import android.widget.AdapterView;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Selection in the initialization list of the login form (kind 1): the chosen initialization is
 * the one the login goes to.
 */
public final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public ItemSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // target is cast without looking at kind, so it must be a UserLoginFragment or a
        // ClassCastException is thrown.
        UserLoginFragment fragment = (UserLoginFragment) target;
        Object item = parent.getItemAtPosition(position);
        fragment.mSelectedInitPos = position;
        // An item of any other type, including null, clears mInit, so the fragment sees no
        // initialization chosen.
        fragment.mInit = item instanceof InitializeEntity ? (InitializeEntity) item : null;
        fragment.updateLoginButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        UserLoginFragment fragment = (UserLoginFragment) target;
        // INVALID_POSITION is -1; together with a null mInit this gives the same state as choosing
        // a non-entity item.
        fragment.mSelectedInitPos = AdapterView.INVALID_POSITION;
        fragment.mInit = null;
        fragment.updateLoginButton();
    }
}
