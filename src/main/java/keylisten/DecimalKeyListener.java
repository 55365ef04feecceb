package keylisten;

import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Used to filter keyboard input to a decimal / numeric field.
 */
public final class DecimalKeyListener extends NumberKeyListener {

    public final char[] acceptedChars;
    public final char decimalSeparator;

    public DecimalKeyListener(final Locale locale) {
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(locale);
        decimalSeparator = formatSymbols.getDecimalSeparator();

        // Digits, minus and the locale's decimal separator. super.filter strips every other
        // character.
        acceptedChars = new char[]{
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                '-',
                decimalSeparator
        };
    }

    public CharSequence filter(final CharSequence charSequence, final int fromPosition, final int end, final Spanned destination,
                               final int destinationFromPosition, final int destinationEnd) {
        // super.filter returns null when the source needs no change, otherwise the filtered text
        // indexed from 0.
        CharSequence result = super.filter(charSequence, fromPosition, end, destination, destinationFromPosition, destinationEnd);
        CharSequence source = charSequence;
        char thisChar;

        int fromPositionDecremented = fromPosition;// Save the current start and end position
        int endDecremented = end;

        // A little cheating is used here. If the super (KeyListener) returns a result, that is the
        // range of characters that should be inserted. Otherwise, use the original range.
        if (result != null) {
            fromPositionDecremented = 0;
            endDecremented = result.length();
            source = result;
        }

        int decimalMark = -1;// Find the decimal position and minus position
        int minusMark = -1;

        // Find negative sign or decimal mark before insert range
        for (int index = 0; index < destinationFromPosition; index++) {
            thisChar = destination.charAt(index);
            if (thisChar == '-') {
                minusMark = index;
            }
            else if (thisChar == decimalSeparator) {
                decimalMark = index;
            }
        }

        // Find negative sign or decimal mark after insert range
        {
            int destinationLength = destination.length();
            for (int index = destinationEnd; index < destinationLength; index++) {
                thisChar = destination.charAt(index);
                // Any minus after the insertion point rejects the whole insert, because the
                // inserted text would land in front of the sign.
                if (thisChar == '-') {
                    return "";
                }
                else if (thisChar == decimalSeparator) {
                    decimalMark = index;
                }
            }
        }

        SpannableStringBuilder modifiedInput = null;

        // This is the main characters parsing loop. Iterate through the characters to insert
        // and look for the negative sign or the decimal separator that would be superfluous.
        for (int i = endDecremented - 1; i >= fromPositionDecremented; --i) {
            boolean deleteChar = false;// Start out by removing nothing
            thisChar = source.charAt(i);// Grab the character to test

            if (thisChar == '-') {
                // A minus is kept only as the first inserted character, at field position 0, with
                // no minus already present.
                if (i != fromPositionDecremented || destinationFromPosition != 0 || minusMark >= 0) {
                    deleteChar = true;
                }
                else {
                    minusMark = i;
                }
            }
            else if (thisChar == decimalSeparator) { // Check for the number-separator; it should
                // Going backwards, the last separator of the insert is kept and earlier ones are
                // dropped. For example, "1.2.3" into an empty field gives "12.3".
                if (decimalMark >= 0) {
                    // This separator has been used, so remove it
                    deleteChar = true;
                }
                else {
                    decimalMark = i;
                }
            }

            // Next, if we're supposed to delete the current character, do some
            // housekeeping.
            if (deleteChar) {
                // If the character string consists of only this character, return
                // an empty string as the filter result.
                if (endDecremented == fromPositionDecremented + 1) {
                    return "";
                }

                if (modifiedInput == null) {
                    // Create a mutable copy of the range to insert.
                    modifiedInput = new SpannableStringBuilder(source, fromPositionDecremented, endDecremented);
                }

                modifiedInput.delete(i - fromPositionDecremented, i + 1 - fromPositionDecremented);
            }
        }

        if (modifiedInput != null) {
            return modifiedInput;
        }

        if (result != null) {
            return result;
        }
        else {
            // Null tells the framework to accept the source unchanged.
            return null;
        }
    }

    @Override
    public char[] getAcceptedChars() {
        return acceptedChars;
    }

// API
/**
 * 	Set the content type of Views supporting this KeyListener to a signed decimal number, which loads the numeric keypad.
 */
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
    /**
     * Remap the period key to the comma key when the locale's decimal mark is not a period.
     */
    @Override
    public boolean onKeyDown(final View view, final Editable editable, int keyCode, KeyEvent event) {
        // Lets the period key produce a comma on locales whose separator is not '.'.
        if (keyCode == KeyEvent.KEYCODE_PERIOD && decimalSeparator != '.') {
            keyCode = KeyEvent.KEYCODE_COMMA;
            // The rebuilt event carries only the times, action, key code, repeat count and meta
            // state.
            event = new KeyEvent(event.getDownTime(), event.getEventTime(),
                    event.getAction(), keyCode, event.getRepeatCount(),
                    event.getMetaState());
        }

        return super.onKeyDown(view, editable, keyCode, event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyUp(final View view, final Editable editable, int keyCode, KeyEvent event) {
        // Up events are remapped too, so each down and up pair reports the same key code.
        if (keyCode == KeyEvent.KEYCODE_PERIOD && decimalSeparator != '.') {
            keyCode = KeyEvent.KEYCODE_COMMA;
            event = new KeyEvent(event.getDownTime(), event.getEventTime(),
                    event.getAction(), keyCode, event.getRepeatCount(),
                    event.getMetaState());
        }

        return super.onKeyUp(view, editable, keyCode, event);
    }
}
