/*
 * Three text alignments; ThermalPrinterDriver.setAlignment picks its command byte by ordinal, so
 * their order matters.
 */
package app.printer;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
}
