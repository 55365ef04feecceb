package app.galois;

/**
 * This class represents a Galois Field GF(size) defined by a primitive polynomial.
 */
public final class GaloisField {

  /**
   * The fields here are built with the primitive polynomial as an int, the field size, and a
   * generator base of 0 or 1.
   */
  public static final GaloisField FIELD_4096 =
      new GaloisField(0x1069, 4096, 1);
  public static final GaloisField FIELD_1024 =
      new GaloisField(0x409, 1024, 1);
  public static final GaloisField FIELD_64 =
      new GaloisField(0x43, 64, 1); // x^6 + x + 1
  public static final GaloisField FIELD_16 =
      new GaloisField(0x13, 16, 1);

  public static final GaloisField FIELD_256_FCR0 =
      new GaloisField(0x11d, 256, 0);
  public static final GaloisField FIELD_256 =
      new GaloisField(0x12d, 256, 1);

  public static final GaloisField AZTEC_DATA_8 = FIELD_256;
  public static final GaloisField MAXICODE_FIELD_64 = FIELD_64;

  public final int size;
  public final int primitive;
  public final int generatorBase;
  public final int[] expTable;
  public final int[] logTable;
  public final GaloisPoly zeroPoly;
  public final GaloisPoly onePoly;

  /**
   * Create a representation of GF(size) using the given primitive polynomial.
   *
   * @param primitive irreducible polynomial whose coefficients are represented
   *  by the bits of an int, where the least-significant bit represents the constant
   *  coefficient
   * @param size the size of the field
   * @param b the generator base (0 or 1)
   */
  public GaloisField(int primitive, int size, int b) {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = b;

    expTable = new int[size];
    logTable = new int[size];
    // Each step multiplies by alpha = 2 and reduces by the primitive polynomial on overflow. In
    // GF(16) with 0x13, 8 shifts to 16, 16 ^ 0x13 = 3, so alpha^4 = 3.
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x <<= 1; // we're assuming the generator alpha is 2
      if (x >= size) {
        x ^= primitive;
        x &= size-1;
      }
    }
    // The loop stops before size-1 because alpha^(size-1) wraps back to 1, which would overwrite
    // logTable[1] = 0.
    for (int i = 0; i < size-1; i++) {
      logTable[expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zeroPoly = new GaloisPoly(this, new int[]{ 0 });
    onePoly = new GaloisPoly(this, new int[]{ 1 });
  }
   
  public int inverse(int a) {
    // Zero has no logarithm, so it has no inverse.
    if (a == 0) {
      throw new ArithmeticException();
    }
    // The inverse is alpha^(size-1-log a). In GF(16), log 3 = 4, so the inverse of 3 is
    // expTable[11].
    return expTable[size - logTable[a] - 1];
  }
   
  public int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Exponents repeat with period size-1, and the sum of two logs can reach 2*(size-2).
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }
   
  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }
}
