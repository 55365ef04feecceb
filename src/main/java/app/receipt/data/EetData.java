/*
 * Mutable holder for the fiscal registration values of a sale: a validity flag, the total, named
 * string values and the VAT summary lines.
 */
package app.receipt.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The EET values of a registered sale, as printed on its receipt.
 */
public final class EetData {

    /**
     * True when the sale has its fiscal code (FIK), that is it was registered online.
     */
    public boolean valid;
    public double total;
    public final HashMap<String, String> values = new HashMap<>();
    public final ArrayList<TaxLine> taxLines = new ArrayList<>();
}
