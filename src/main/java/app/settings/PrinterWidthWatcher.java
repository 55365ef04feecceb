/*
 * Watcher for the printer line width field. A parsed number that differs from the current line
 * width becomes the new printer width, is saved to preferences and is announced. Only then is true
 * returned.
 */
package app.settings;

import android.content.SharedPreferences;
import android.widget.EditText;

import app.settings.AppSettings;
import cz.quamefen.heliosmobile.HeliosMobile;

public final class PrinterWidthWatcher extends NumericTextWatcher {
    public PrinterWidthWatcher( SettingsFragment f, EditText editText ) {
        super( f, editText );
    }

    @Override
    public boolean validateNumber( Integer number ) {
        boolean result = false;
        if ( number != null ) {
            int value = number;
            // Entering the current width, for example 32 when the line width is 32, returns false,
            // so nothing is saved and the base watcher records no change.
            if ( AppSettings.getLineWidth() != value )
                result = true;

            if ( result ) {
                AppSettings.printerWidth = number;
                SharedPreferences.Editor editor = AppSettings.getPreferences( HeliosMobile.instance ).edit();
                editor.putInt( "PRINTER_WIDTH", value );
                editor.apply();

                // The cached density scale is cleared before listeners are told of the
                // PRINTER_WIDTH change.
                HeliosMobile.densityScale = null;
                AppSettings.notifyChanged( "PRINTER_WIDTH" );
            }
        }

        return result;
    }
}
