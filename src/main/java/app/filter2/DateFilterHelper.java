/*
 * Launches a DateTimePickerFragment for one AttributeFilterView, passing the view's current raw
 * value, the field's FieldType and the current filter mode in the argument Bundle.
 * FilterDialogBase supplies the launch path, and this class only picks the fragment and fills its
 * arguments.
 */
package app.filter2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.BaseDialogFragment;
import app.dialog.DateTimePickerFragment;

import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

public final class DateFilterHelper extends FilterDialogBase {

    public final AttributeFilterView filterView;
    public final FieldType dateType;

    public DateFilterHelper(final AttributeFilterView view,
                            Context context,
                            final Fragment fm, final String tag,
                            final FieldType dateType) {
        super(view, context, fm, tag);
        this.filterView = view;
        this.dateType = dateType;
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new DateTimePickerFragment();
    }

    @Override
    public final boolean fillArguments(final Bundle args, final int objectId, final int docId) {
        // The value is null when no filter is set and is passed through unchanged; objectId and
        // docId are not used.
        args.putString("ARG_DATE", AttributeFilterView.getDateValue(filterView));
        args.putSerializable("ARG_DATE_TYPE", dateType);
        args.putSerializable("ARG_FILTER_MODE", view.getFilterMode());
        return true;
    }
}
