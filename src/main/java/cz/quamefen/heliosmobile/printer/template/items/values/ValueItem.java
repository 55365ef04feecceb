/*
 * Prints one of a fixed set of document-level values, picked by the value element. validate
 * lowercases the key and rejects unknown keys when the template loads. getValue then reads that
 * key from the document's values map.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;


import app.printer.PrinterException;

import org.simpleframework.xml.Root;

import app.receipt.print.ReceiptPrintState;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.simpleframework.xml.core.Validate;

@Root
public class ValueItem extends AbstractValueItem {

    private static final Set<String> VALID_KEYS;

    static {
        String[] valid = {
                "celk_trzba",
                "celk_trzba_hotovost",
                "celk_trzba_karta",
                "cena_celkem",
                "cena_celkem_bez_doplatku",
        };

        HashSet<String> set = com.google.common.collect.Sets.newHashSetWithExpectedSize(valid.length);
        Collections.addAll(set, valid);
        VALID_KEYS = set;
    }

    @Validate
    private void validate() {
        value = value.toLowerCase();
        if (!VALID_KEYS.contains(value)) {
            throw new UnsupportedOperationException("Hodnota \"" + value + "\" není podporována.");
        }
    }

    @Override
    public String getValue(ReceiptPrintState state) throws PrinterException {
        final Object value = state.getDocument().values.get(this.value);
        // An empty string is silently skipped by AbstractValueItem, but an unset key fails the
        // print. A value that is set must be a String for the cast to succeed.
        if (value == null) {
            throw new PrinterException("Hodnota " + this.value + " nebyla nastavena.");
        }
        return (String) value;
    }

}
