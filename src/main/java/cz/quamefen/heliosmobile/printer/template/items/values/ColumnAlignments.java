/*
 * Holds the computed widths of the tax table's columns; a null sum or tax width means that column
 * is left out because the line is too narrow.
 */
package cz.quamefen.heliosmobile.printer.template.items.values;

public final class ColumnAlignments {

    public final int rateColumn;

    public final Integer sumColumn;

    public final Integer taxColumn;

    public ColumnAlignments(int rateColumn, Integer sumColumn, Integer taxColumn) {
        this.rateColumn = rateColumn;
        this.sumColumn = sumColumn;
        this.taxColumn = taxColumn;
    }

}
