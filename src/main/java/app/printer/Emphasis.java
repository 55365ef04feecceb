/*
 * Three emphasis levels; ThermalPrinterDriver.setEmphasis maps their ordinals 0, 1, 2 to its
 * command byte.
 */
package app.printer;

public enum Emphasis {
    NONE,
    SINGLE,
    DOUBLE
}
