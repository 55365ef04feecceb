/*
 * Base for text watchers that take whole numbers. The input is parsed as an int, and a parse
 * failure marks the field with an error and stops. A parsed or blank value goes to the subclass's
 * validateNumber, and its result decides whether the base watcher records a change.
 */
package app.settings;

import android.widget.EditText;

public abstract class NumericTextWatcher extends ValidatingTextWatcher {
    public final SettingsFragment fragment;
    public final EditText textField;

    public NumericTextWatcher( SettingsFragment f, EditText editText ) {
        this.fragment = f;
        this.textField = editText;
    }

    @Override
    public boolean validate( String string ) {
        Integer number = null;
        try {
            if ( string != null ) {
                number = Integer.parseInt( string );
            }
        } catch ( NumberFormatException ex ) {
            this.textField.setError( this.fragment.getResources().getString( 2131755646 ) );
            return false;
        }

        this.textField.setError( null );
        return validateNumber( number );
    }

    public abstract boolean validateNumber( Integer number );
}
