/*
 * Reacts to edits in text fields belonging to several owners; the owner type is chosen by kind and
 * stored as an untyped target. Only afterTextChanged does work. Depending on kind, it parses
 * number picker and numeric field input, gates payment buttons on the entered amount, or refreshes
 * submit and send buttons on dialogs and login screens. It can also sync a text editor or schedule
 * a delayed EditorView update. The target must match the type its kind casts to.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.NumberPickerEditor;
import cz.quamefen.heliosmobile.gui.NumericEditText;
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import app.dialog.CommentInputDialog;
import app.dialog.EetFragment;
import app.form2.BaseTextEditor;
import app.filter2.EditorRunnable;
import app.filter2.EditorView;

public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void skipChangeNotice1(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice10(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice11(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice12(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice13(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice14(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice2(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice3(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice4(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice5(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice6(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice7(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice8(int i4, int i5, int i6, CharSequence charSequence) {
    }

    private void skipChangeNotice9(int i4, int i5, int i6, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                NumberPickerEditor numberPickerEditor = (NumberPickerEditor) obj;
                // ignoreTextChange lets the picker set its own text without this watcher reacting
                // to it.
                if (!numberPickerEditor.ignoreTextChange) {
                    String input = editable.toString();
                    // An emptied field means 0; this path applies the value but does not call
                    // updateButtons.
                    if (TextUtils.isEmpty(input)) {
                        NumberPickerEditor.applyValue(numberPickerEditor, 0);
                        return;
                    }
                    try {
                        NumberPickerEditor.applyValue(numberPickerEditor, Integer.parseInt(input));
                        numberPickerEditor.updateButtons();
                        return;
                    } catch (NumberFormatException unused) {
                        // Invalid input such as "12a" is replaced with the current value, and that
                        // setText runs this watcher again with valid text.
                        numberPickerEditor.editText.setText(String.valueOf(numberPickerEditor.currentValue));
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                String text = editable.toString();
                NumberFormat numberFormat = NumericEditText.NUMBER_FORMAT;
                NumericEditText numericEditText = (NumericEditText) obj;
                // Any earlier error is cleared first, so an error stays only if this text fails to
                // parse.
                numericEditText.setError((CharSequence) null);
                // A lone minus sign counts as no value, so the user can start typing a negative
                // number without seeing an error.
                if (!TextUtils.isEmpty(text) && !text.equals("-")) {
                    try {
                        Number number;
                        if (numericEditText.groupingEnabled) {
                            // With grouping on, separators are stripped and NUMBER_FORMAT parses a
                            // double; otherwise only a plain int is accepted, so "1.5" fails
                            // there. Any exception, including a parse failure, ends in the error
                            // message and leaves the value unchanged.
                            String plain = text.replace(NumericEditText.GROUPING_SEPARATOR, "");
                            number = NumericEditText.NUMBER_FORMAT.parse(plain).doubleValue();
                        } else {
                            number = Integer.valueOf(Integer.parseInt(text));
                        }
                        numericEditText.setValueInternal(number);
                        return;
                    } catch (Exception unused2) {
                        numericEditText.setError(numericEditText.getContext().getString(R.string.REQUIRED_FILLED_NUMBER));
                        return;
                    }
                } else {
                    numericEditText.setValueInternal((Number) null);
                    return;
                }
            case 2:
                Intrinsics.checkNotNullParameter(editable, "s");
                DecimalFormat decimalFormat = EetFragment.AMOUNT_FORMAT;
                EetFragment eetFragment = (EetFragment) obj;
                // Example: PRICE1 100 and ALREADY_PAID 40 leave 60, so an amount of 60 enables
                // every payment button, while 60.01 disables them and shows the invalid amount
                // error.
                Double amount = eetFragment.getEnteredAmount();
                ArrayList arrayList = eetFragment.paymentButtons;
                // The entered amount may not exceed the remaining unpaid price
                if (amount == null) {
                    // With no amount entered, every payment button is disabled and the error is
                    // cleared below.
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((Button) it.next()).setEnabled(false);
                    }
                } else if (amount.doubleValue() <= eetFragment.getAmount("PRICE1") - eetFragment.getAmount("ALREADY_PAID")) {
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        ((Button) it2.next()).setEnabled(true);
                    }
                } else {
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        ((Button) it3.next()).setEnabled(false);
                    }
                    ((NumericEditText) eetFragment.getBinding().amountEdit).setError(eetFragment.requireContext().getString(R.string.EET_INVALID_AMOUNT));
                    return;
                }
                ((NumericEditText) eetFragment.getBinding().amountEdit).setError((CharSequence) null);
                return;
            case 3:
                CommentInputDialog commentInputDialog = (CommentInputDialog) obj;
                commentInputDialog.updateBackground();
                commentInputDialog.updateSendButton();
                return;
            case 4:
                ((InitLoginFragment) obj).updateSubmitEnabled();
                return;
            case 5:
                ((UserLoginFragment) obj).updateLoginButton();
                return;
            case 6:
                BaseTextEditor baseTextEditor = (BaseTextEditor) obj;
                // A read-only editor ignores edits, so its stored value does not follow the field.
                if (!baseTextEditor.readOnly2) {
                    baseTextEditor.syncFromEditable(editable);
                    return;
                }
                return;
            default:
                EditorView editorView = (EditorView) obj;
                if (!editorView.updating) {
                    // Each keystroke stamps lastEditTime and posts its own EditorRunnable 800 ms
                    // later; earlier posts are not removed here. While updating is set, edits
                    // schedule nothing.
                    editorView.lastEditTime = System.currentTimeMillis();
                    editorView.postDelayed(new EditorRunnable(editorView, 1), 800);
                    return;
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Kind 2's check throws on a null sequence; every other kind ignores this callback.
        switch (this.kind) {
            case 0:
            case 1:
                return;
            case 2:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
            case 1:
                return;
            case 2:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            default:
                return;
        }
    }
}
