/*
 * Keeps a copy of the coefficients with leading zeros stripped: {0, 0, 3, 1} becomes {3, 1}, and
 * {0, 0} becomes {0}. An empty array throws.
 */
package math.field;

/**
 * A polynomial over the GaloisField of integers modulo 929. Coefficients run from the highest power down; leading zeros are
 * dropped, so the zero polynomial keeps the single coefficient 0.
 */
public final class ModulusPoly {
  public final GaloisField field;
  public final int[] coefficients;

  public ModulusPoly(GaloisField field, int[] coefficients) {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int firstNonZero = 0;
    // Stopping at length - 1 keeps one coefficient even when every coefficient is zero.
    while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
      firstNonZero++;
    }
    // copyOfRange always copies, so later changes to the caller's array do not reach the
    // polynomial.
    this.coefficients = java.util.Arrays.copyOfRange(coefficients, firstNonZero, coefficients.length);
  }
}
