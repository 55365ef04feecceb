/*
 * Chooses where the tax recapitulation table gets its tax lines: from the document's eet data or
 * from the receipt entries, depending on the optional source element. validate turns that element
 * into two flags after deserialization. getData reads the flags on each print, tries the eet data
 * first and falls back to the receipt when that is allowed.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;


import app.printer.PrinterException;

import app.receipt.data.EetData;
import app.receipt.data.Money;
import app.receipt.data.TaxLine;

import org.simpleframework.xml.Root;

import org.simpleframework.xml.Element;

import app.receipt.print.ReceiptPrintState;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.core.Validate;

@Root
public abstract class AbstractVatRatesItem extends AbstractTableItem<List<TaxLine>> {

    private static final String SOURCE_AUTO = "auto";
    private static final String SOURCE_EET = "eet";
    private static final String SOURCE_ENTRIES = "entries";

    private static final Set<String> VALID_SOURCES;

    static {
        String[] valid = {SOURCE_AUTO, SOURCE_EET, SOURCE_ENTRIES};
        HashSet<String> set = com.google.common.collect.Sets.newHashSetWithExpectedSize(valid.length);
        Collections.addAll(set, valid);
        VALID_SOURCES = set;
    }

    @Element(required = false)
    private String source;

    private boolean eetSource;
    private boolean entriesSource;

    /**
     * Called by Simple XML after deserialization. An absent source or "auto" allows both sources,
     * "eet" allows only the eet data and "entries" only the receipt. The value is lowercased
     * first, so "EET" is accepted; any other value fails template loading.
     */
    @Validate
    private void validate() {
        eetSource = true;
        entriesSource = true;
        if (source == null) {
            return;
        }

        source = source.toLowerCase();
        if (!VALID_SOURCES.contains(source)) {
            throw new UnsupportedOperationException("Hodnota \"" + source + "\" není platným zdrojem pro tabulku daňové rekapitulace.");
        } else if (SOURCE_EET.equals(source)) {
            entriesSource = false;
        } else if (SOURCE_ENTRIES.equals(source)) {
            eetSource = false;
        }
    }

    @Override
    public List<TaxLine> getData(ReceiptPrintState state) throws PrinterException {
        if (eetSource) {
            final EetData data = state.getDocument().eetData;
            if (data != null) {
                return data.taxLines;
            }

            // With source "eet", missing eet data is an error rather than a reason to fall back to
            // the receipt.
            if (!entriesSource) {
                throw new PrinterException("Nejsou k dispozici EET údaje pro tisk.");
            }
        }

        // validate always leaves at least one flag set, so this is reached only when both flags
        // still hold their default false.
        if (!entriesSource) {
            throw new UnsupportedOperationException("Hodnota \"" + source + "\" není platným zdrojem pro tabulku daňové rekapitulace.");
        }

        final Money money = state.getDocument().receipt;
        if (money == null) {
            // In auto mode neither source was available, so the message reports the missing eet
            // data rather than the missing receipt.
            if (eetSource) {
                throw new PrinterException(HeliosMobile.instance.getString(R.string.print_no_eet_data));
            } else {
                throw new PrinterException(HeliosMobile.instance.getString(R.string.print_no_receipt_data));
            }
        }

        return money.getTaxLines();
    }

}
