/*
 * Input filter that turns typed or pasted text into lower case while keeping any styling it
 * carries.
 */
package app.form2;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

final public class LowercaseInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence charSequence, int start,
                                     int end, Spanned spanned, int i3, int i4) {
        // vyhledat příp. velká písmena
        for (int i = start; i < end; i++) {
            char c = charSequence.charAt(i);
            // The first uppercase character triggers lowercasing of the whole range from start to
            // end; input without one is left alone.
            if (Character.isUpperCase(c)) {
                char[] buf = new char[end - start];
                TextUtils.getChars(charSequence, start, end, buf, 0);
                String lowercase = new String(buf).toLowerCase();
                // Spans of styled input are copied onto the lowercased copy so that the formatting
                // is kept.
                if (charSequence instanceof Spanned) {
                    SpannableString result = new SpannableString(lowercase);
                    TextUtils.copySpansFrom((Spanned) charSequence, start, end, null, result, 0);
                    return result;
                }
                return lowercase;
            }
        }
        // Returning null tells Android to accept the source text unchanged.
        return null;
    }
}
