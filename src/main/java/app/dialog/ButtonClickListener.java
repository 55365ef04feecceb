/*
 * Turns a click on one of the function dialog's buttons into either a submitted request or a plain
 * dismissal. Action 0 serialises every value of the dialog's form record into a run of XML Param
 * elements. It hands that text, with the function number and workflow action id from the dialog
 * arguments, to the dialog's sendResult, then closes the dialog. Any other action only dismisses.
 */
package app.dialog;

import android.view.View;

import cz.quamefen.heliosmobile.R;

import app.datastore.ColumnValue;
import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordState;
import app.datastore.ValueFilter;

import app.maps.ViewFinder;

import java.util.ArrayList;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final FunctionDialog dialog;

    public ButtonClickListener(FunctionDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    // escapes text for use inside an XML attribute value
    private static String escapeXml(String text) {
        // Null input yields null rather than an empty string.
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again; for example a<"b" becomes a&lt;&quot;b&quot;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public final void onClick(View v) {
        final FunctionDialog dialog = this.dialog;
        switch (action) {
            case 0:
                // While the form reports unsaved changes an alert is shown and the dialog stays
                // open, so nothing is sent.
                if (dialog.formAdapter.hasChanges()) {
                    ViewFinder.showAlert(dialog.getActivity(), R.string.running_function, R.string.failure);
                } else {
                    final int functionNumber = dialog.getIntArg(0, "FUNCTION_NUMBER");
                    final int wfActionId = dialog.getIntArg(0, "WF_ACTION_ID");
                    final Record form = dialog.formAdapter;
                    form.checkState(RecordState.PLAIN);
                    final ArrayList<ColumnValue> items = new ArrayList<>();
                    // Parameters are emitted in a fixed order: string columns, then doubles, then
                    // ints, then attribute columns.
                    items.addAll(form.stringValues.collectValues(ValueFilter.ALL, false));
                    items.addAll(form.doubleValues.collectValues(ValueFilter.ALL, false));
                    items.addAll(form.intValues.collectValues(ValueFilter.ALL, false));
                    // Attribute values are RecordId objects, so each is replaced by its numeric
                    // value, keeping null as null.
                    for (ColumnValue item : (ArrayList<ColumnValue>) form.attributes.collectValues(ValueFilter.ALL, false)) {
                        final Object value = item.value;
                        items.add(new ColumnValue(item.name, value == null ? null : ((RecordId) value).getValue()));
                    }
                    final StringBuilder sb = new StringBuilder();
                    for (ColumnValue param : items) {
                        final Object value = param.value;
                        sb.append("<mob:Param Name=\"");
                        sb.append(param.name);
                        sb.append("\" Value=\"");
                        // A null value is written as an empty Value attribute.
                        sb.append(escapeXml(value == null ? "" : value.toString()));
                        sb.append("\"/>");
                    }
                    // Because wfActionId is passed as the spec's action, a nonzero workflow action
                    // clears the button id: function 5 with action 0 gives buttonId 5, with action
                    // 3 gives buttonId 0.
                    dialog.sendResult(new ButtonSpec(sb.toString(), functionNumber, wfActionId));
                    dialog.dismiss();
                }
                return;
            // Covers the cancel button, created with action 1.
            default:
                dialog.dismiss();
        }
    }
}
