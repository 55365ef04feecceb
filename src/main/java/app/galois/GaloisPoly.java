package app.galois;

/**
 * A polynomial over a GaloisField. Coefficients run from the highest power down; leading zeros are
 * dropped, so the zero polynomial keeps the single coefficient 0.
 */
public final class GaloisPoly {
  public final GaloisField field;
  public final int[] coefficients;

  public GaloisPoly(GaloisField field, int[] coefficients) {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int firstNonZero = 0;
    while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
      firstNonZero++;
    }
    this.coefficients = java.util.Arrays.copyOfRange(coefficients, firstNonZero, coefficients.length);
  }

  /** The highest power with a coefficient. */
  public int getDegree() {
    return coefficients.length - 1;
  }

  public boolean isZero() {
    return coefficients[0] == 0;
  }

  /** The coefficient of x^degree. */
  public int getCoefficient(int degree) {
    return coefficients[coefficients.length - 1 - degree];
  }

  /** The value at point a (Horner's rule; in this field adding is XOR). */
  public int evaluateAt(int a) {
    if (a == 0) {
      return getCoefficient(0);
    }
    int result = 0;
    if (a == 1) {
      for (int coefficient : coefficients) {
        result ^= coefficient;
      }
      return result;
    }
    result = coefficients[0];
    for (int i = 1; i < coefficients.length; i++) {
      result = field.multiply(a, result) ^ coefficients[i];
    }
    return result;
  }

  /** The sum (which is also the difference) of this and other. */
  public GaloisPoly addOrSubtract(GaloisPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GaloisPolys do not have same GaloisField field");
    }
    if (isZero()) {
      return other;
    }
    if (other.isZero()) {
      return this;
    }
    int[] smaller = coefficients;
    int[] larger = other.coefficients;
    if (smaller.length > larger.length) {
      int[] swap = smaller;
      smaller = larger;
      larger = swap;
    }
    int[] sum = new int[larger.length];
    int lengthDiff = larger.length - smaller.length;
    System.arraycopy(larger, 0, sum, 0, lengthDiff);
    for (int i = lengthDiff; i < larger.length; i++) {
      sum[i] = smaller[i - lengthDiff] ^ larger[i];
    }
    return new GaloisPoly(field, sum);
  }

  /** This polynomial times a scalar of the field. */
  public GaloisPoly multiply(int scalar) {
    if (scalar == 0) {
      return field.zeroPoly;
    }
    if (scalar == 1) {
      return this;
    }
    int[] product = new int[coefficients.length];
    for (int i = 0; i < coefficients.length; i++) {
      product[i] = field.multiply(coefficients[i], scalar);
    }
    return new GaloisPoly(field, product);
  }
}
