package cz.quamefen.heliosmobile.printer.template.items.values;

import F4.PrinterException;

import H4.Money;

import L5.Keep;

import G4.ReceiptPrintState;

import u0.RequestBodies;

@Keep
public class EntriesHeaderItem extends AbstractEntriesTableItem {

    @Override
    public void print(Money document, ReceiptPrintState state) throws PrinterException {
        StringBuilder sb = new StringBuilder();
        // Four columns are reserved for "Kč" plus two spaces, so the label ends two columns before
        // the edge, where EntriesItem prices end.
        sb.append(RequestBodies.spaces(state.getLineWidth() - 4))
                .append("Kč")
                .append("  ")
                .append("\n");
        state.writeText(sb.toString());
    }

}
