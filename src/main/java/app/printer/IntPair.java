/*
 * Mutable pair of nullable Integers; ThermalPrinterDriver.setFontSize treats a null in either
 * field as 1.
 */
package app.printer;

public final class IntPair {
    
    public Integer firstValue;
    public Integer secondValue;

    public IntPair(Integer firstValue, Integer secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
