/*
 * Dialog that collects input for one folder function and runs it. Its content is built from the
 * function's form tabs, looked up through the FOLDER and FUNCTION_NUMBER arguments. All fields
 * write into one shared Record held in formAdapter, which ButtonClickListener later reads and
 * serialises. Results from child pickers arrive through onResult and are routed to the form entry
 * view whose id matches.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;

import app.datastore.Record;
import app.folder2.RecordStore;
import app.forms.FormRequestBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionDialog extends BaseDialogFragment implements ResultCallback {
    public LinearLayout buttonContainer;
    public Record formAdapter;

    public FunctionDialog() {
        // Keeping the instance across configuration changes lets formAdapter, and with it the
        // user's entries, survive the view being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public final List createButtons(LayoutInflater inflater, LinearLayout buttonPanel) {
        final Button runButton = (Button) inflater.inflate(R.layout.button, buttonPanel, false);
        runButton.setText(R.string.run);
        runButton.setOnClickListener(new ButtonClickListener(this, 0));
        final Button cancelButton = (Button) inflater.inflate(R.layout.button, buttonPanel, false);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new ButtonClickListener(this, 1));
        // Cancel is added before run, so the panel shows them in that order; actions 1 and 0
        // select the cancel and run branches of ButtonClickListener.
        final List list = new ArrayList();
        list.add(cancelButton);
        list.add(runButton);
        return list;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.content_function_dialog, null, false);
        buttonContainer = (LinearLayout) view.findViewById(R.id.forms);
        final Collection forms = HeliosMobile.getCurrentUser().getFolderInfo(getIntArg(-1, "FOLDER"))
                .getFunctionById(getIntArg(0, "FUNCTION_NUMBER")).getTabs();
        // The record is created and loaded only once per retained instance; later calls reuse it
        // so rebuilt views show the entered values.
        if (formAdapter == null) {
            // The columns come from all tabs of the function, merged so that a column shared by
            // several tabs gets one value slot.
            final ArrayList columns = FormTabEntity.collectUniqueColumns(forms);
            final Record record = new Record(columns, null, false, null);
            record.load(null);
            formAdapter = record;
        }
        // Old tab views are cleared first, otherwise each rebuild would append a second copy of
        // every tab.
        buttonContainer.removeAllViews();
        final RecordStore store = HeliosMobile.instance.session.getFolderCache(getIntArg(-1, "FOLDER"));
        final FormRequestBuilder builder = new FormRequestBuilder(forms, store, this.getBaseActivity(), this);
        for (View formLayout : (ArrayList<View>) builder.buildTabLayouts(formAdapter, null, buttonContainer, false)) {
            buttonContainer.addView(formLayout);
        }
        // Only the buttons close the dialog, so a stray touch cannot discard the entered values.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Adds 544 to the window's flags.
        getDialog().getWindow().addFlags(544);
    }

    @Override
    public final void onResult(int appWidgetId, int resultCode, Object result) {
        // Precondition: a view with this id must exist in the container and implement
        // ResultCallback, otherwise the lookup or the cast fails.
        ResultCallback formEntry = (ResultCallback) buttonContainer.findViewById(appWidgetId);
        formEntry.onResult(appWidgetId, resultCode, result);
    }
}
