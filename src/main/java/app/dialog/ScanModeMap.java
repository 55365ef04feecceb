/*
 * Maps each ScanMode ordinal to a branch number: ordinals 0, 1 and 2 become 1, 2 and 3, and any
 * later ordinals stay 0. BarcodeScannerFragment reads these numbers to choose between single and
 * continuous decoding.
 */
package app.dialog;

import app.barcode.ScanMode;

/**
 * Mapování pořadí hodnot ScanMode na větve výběru režimu skenování
 */
public abstract class ScanModeMap {
   public static final int[] $SwitchMap$app$barcode$ScanMode;

   static {
      int[] is = new int[ScanMode.values().length];
      // Each assignment sits in its own try, so a NoSuchFieldError for one entry leaves the others
      // in place.
      try {
         is[0] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         is[1] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         is[2] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$barcode$ScanMode = is;
   }
}
