/*
 * Prints one field of the document's eet data, selected by the value element. validate lowercases
 * the key and rejects any key outside the fixed set when the template is loaded. getValue looks
 * the key up in the eet data's values map on each print.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;


import app.printer.PrinterException;

import app.receipt.data.EetData;

import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.simpleframework.xml.core.Validate;

@Root
public class EetValueItem extends AbstractValueItem {

    private static final Set<String> VALID_KEYS;

    static {
        String[] valid = {
                "dat_trzby",
                "dat_trzby_2",
                "porad_cis",
                "id_provoz",
                "id_pokl",
                "dic_popl",
                "dic_poverujiciho",
                "celk_trzba",
                "pkp",
                "bkp",
                "fik",
                "rezim"
        };

        HashSet<String> set = com.google.common.collect.Sets.newHashSetWithExpectedSize(valid.length);
        Collections.addAll(set, valid);
        VALID_KEYS = set;
    }

    @Validate
    private void validate() {
        value = value.toLowerCase();
        if (!VALID_KEYS.contains(value)) {
            throw new UnsupportedOperationException("EET hodnota \"" + value + "\" není podporována.");
        }
    }

    @Override
    public String getValue(ReceiptPrintState state) throws PrinterException {
        final EetData data = state.getDocument().eetData;
        // Missing eet data fails the print, but a missing key only yields null, which
        // AbstractValueItem prints as nothing.
        if (data == null) {
            throw new PrinterException("Pro tento záznam nejsou k dispozici EET údaje pro tisk, nebo byl záznam zaevidován v rámci jiného záznamu.");
        }
        // Values stored under these keys must be strings, or the cast throws.
        return (String) data.values.get(value);
    }

}
