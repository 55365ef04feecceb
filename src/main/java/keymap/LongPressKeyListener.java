/*
 * Counts long presses per hardware scan code while attached to a dialog. A key is recorded on its
 * first long press, and all recorded keys are sent as shareable text on the third and later long
 * presses. onKey detects a long press as a down event whose time since key-down reaches the system
 * long-press timeout. The flag lets it handle that press at most once until the matching up event
 * clears it, and user feedback is given through toasts. The recorded list and the per-code counts
 * last as long as this listener instance.
 */
package keymap;


import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class LongPressKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Read once when the listener is created and compared against KeyEvent times, which are in
     * milliseconds.
     */
    public final int longPressTimeout = android.view.ViewConfiguration.getLongPressTimeout();
    /**
     * Set by the first long-press down event and cleared by the up event, so repeated down events
     * while the key stays held count as one press.
     */
    public boolean longPressHandled;
    public final ArrayList recordedKeys = new ArrayList();
    /**
     * Keyed by the boxed scan code; the values are KeyPressCount objects that are changed in
     * place.
     */
    public final LinkedHashMap pressCounts = new LinkedHashMap();

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
        // Action 0 is ACTION_DOWN. A held key sends repeated down events that share one down time,
        // so the elapsed time grows until it reaches the timeout.
        if (event.getAction() == 0 && !this.longPressHandled) {
            if (event.getEventTime() - event.getDownTime() >= this.longPressTimeout) {
                this.longPressHandled = true;
                int scanCode = event.getScanCode();
                LinkedHashMap map = this.pressCounts;
                // The int scan code is autoboxed to Integer both here and in put below, so lookups
                // and inserts use the same key.
                Object value = map.get(scanCode);
                if (value == null) {
                    KeyPressCount keyPressCount = new KeyPressCount(0);
                    map.put(scanCode, keyPressCount);
                    value = keyPressCount;
                }
                KeyPressCount keyPressCount = (KeyPressCount) value;
                // For scan code 310, the first long press stores a count of 1, the next raises it
                // to 2, and the next to 3.
                keyPressCount.count = keyPressCount.count + 1;
                // If the interface is not a Dialog, or the context is null, all feedback and
                // recording are skipped, even though the count above has already risen.
                Dialog dialog2 = dialog instanceof Dialog ? (Dialog) dialog : null;
                if (dialog2 != null) {
                    Context context = dialog2.getContext();
                    if (context != null) {
                        int i = keyPressCount.count;
                        if (i == 1) {
                            String keyCodeToString = KeyEvent.keyCodeToString(event.getKeyCode());
                            // keyCodeToString returns the bare number for codes it has no name
                            // for. That case stores null, so the message later shows only the scan
                            // code.
                            if (kotlin.jvm.internal.Intrinsics.areEqual(keyCodeToString, String.valueOf(event.getKeyCode()))) {
                                keyCodeToString = null;
                            }
                            // Only a count of 1 adds to the list, so each scan code appears at
                            // most once, in the order it was first recorded.
                            this.recordedKeys.add(new KeyInfo(event.getScanCode(), keyCodeToString));
                            Toast.makeText(context, "Klávesa (" + scanCode + ") zaznamenána", Toast.LENGTH_SHORT).show();
                        } else {
                            // The second long press only shows a longer toast; nothing is recorded
                            // or sent.
                            if (i == 2) {
                                Toast.makeText(context,
                                        "Klávesa (" + scanCode + ") byla již zaznamenána\nZnovu=odeslat",
                                        Toast.LENGTH_LONG).show();
                            } else if (i >= 3) {
                                // The third or later long press of any scan code sends the whole
                                // list, not only that key's entry, and each further long press
                                // opens the chooser again.
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("Název zařízení: \"").append(DeviceIdentity.currentDeviceName()).append("\"\n\n");
                                stringBuilder.append("Klávesy:\n");
                                int index = 0;
                                for (Object item : this.recordedKeys) {
                                    int index2 = index + 1;
                                    // index turns negative only after int overflow, and then
                                    // iteration stops with an exception.
                                    if (index < 0) {
                                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    KeyInfo keyInfo = (KeyInfo) item;
                                    // A newline goes before every entry except the first, so the
                                    // text has no trailing line break. With entries (310, null)
                                    // and (311, "KEYCODE_F1"), the key lines read "310" and then
                                    // "311 (KEYCODE_F1)".
                                    if (index > 0) {
                                        stringBuilder.append("\n");
                                    }
                                    stringBuilder.append(keyInfo.scanCode);
                                    String keyName = keyInfo.keyName;
                                    // An empty name is omitted in the same way as a null one.
                                    if (!(keyName == null || keyName.length() == 0)) {
                                        stringBuilder.append(" (").append(keyName).append(")");
                                    }
                                    index = index2;
                                }
                                String message = stringBuilder.toString();
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
                                android.content.Intent intent = new android.content.Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.SUBJECT", "Podpora HW kláves nového zařízení");
                                intent.putExtra("android.intent.extra.TEXT", message);
                                android.content.Intent chooser = android.content.Intent.createChooser(intent, "Vyberte aplikaci pro sdílení");
                                // resolveActivity is checked on the plain SEND intent; if no app
                                // accepts text/plain, a toast is shown instead of the chooser.
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(chooser);
                                } else {
                                    Toast.makeText(context, "Nelze najít aplikaci pro sdílení", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        } else if (event.getAction() == 1) {
            // Action 1 is ACTION_UP; clearing the flag lets the next hold of any key count again.
            this.longPressHandled = false;
        }
        // Always returns false, so the dialog and other handlers still process the key.
        return false;
    }
}
