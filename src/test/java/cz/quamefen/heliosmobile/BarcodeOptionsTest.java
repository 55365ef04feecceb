/*
 * Builds MobileBarcodeFormat and MobileBarcodeSearch from option strings as a form template states
 * them. It checks both the parsed fields and the AppException thrown for option sets the parsers
 * refuse. The third argument of MobileBarcodeFormat says whether the field allows several codes,
 * and that decides whether multi scan options are accepted.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.barcode.MobileBarcodeFormat;
import app.barcode.MobileBarcodeSearch;
import errors.AppException;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The barcode options of a form attribute (MobileBarcode, MobileBarcodeSearch), as the form template gives them. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeOptionsTest {

    @Test
    public void optionsAreParsedAndBadOnesRefused() {
        // Options split on semicolons, keys match regardless of case, spaces around an option are
        // ignored, and a target field value splits on commas.
        MobileBarcodeFormat format = new MobileBarcodeFormat("polozka", "TargetField=nazev,ico; MoveToNext;scanmode=sw", false);
        assertEquals(Arrays.asList("nazev", "ico"), format.targetFields);
        // The scan mode value sw resolves to mode 3.
        assertTrue(format.moveToNext && !format.multiScan && format.resolveMode() == 3);
        // Multi scan options count only where the field allows several codes; a separator switches it on.
        MobileBarcodeFormat multi = new MobileBarcodeFormat("polozka", "multiscanseparator=\\;", true);
        assertTrue(multi.multiScan);
        assertEquals(";", multi.multiScanSeparator);
        // The same option on a field that allows only one code is refused.
        assertThrows(AppException.class, () -> new MobileBarcodeFormat("polozka", "multiscan", false));
        // A repeated option, an unknown one, or targetfield beside relationparamsmode is refused.
        assertThrows(AppException.class, () -> new MobileBarcodeFormat("polozka", "movetonext;movetonext", false));
        assertThrows(AppException.class, () -> new MobileBarcodeFormat("polozka", "targetfolder=x", false));
        assertThrows(AppException.class, () -> new MobileBarcodeFormat("polozka", "relationparamsmode;targetfield=a", false));

        // Each search option sets its own flag; extrafield combined with any other option throws.
        assertTrue(new MobileBarcodeSearch("ico", "multifield").multiField);
        assertTrue(new MobileBarcodeSearch("ico", "extrafield").extraField);
        // extrafield stands alone.
        assertThrows(AppException.class, () -> new MobileBarcodeSearch("ico", "extrafield;type=ean"));
    }
}
