/*
 * Arithmetic modulo 929 using lookup tables of the powers of 3 and their logarithms, built once in
 * the constructor and shared through INSTANCE. multiply and inverse turn products into sums of
 * logarithms indexed modulo 928, and zero and one are the constant polynomials over this field.
 */
package math.field;

/**
 * definice algebraicke struktury, konkretne Galois field
 * 
 * 
 */
public final class GaloisField {
	public static final GaloisField INSTANCE = new GaloisField();
	
	/**
	 * mocnina zakladu, 0 az (FIELD SIZE - 2)
	 */
	public final int[] expTable = new int[929];
	/**
	 * logaritmus pri zakladu odpovidajici exp funkci, nedefninovano pro 0
	 */
	public final int[] logTable = new int[929];
	
	public final ModulusPoly zero;
	public final ModulusPoly one;
	
	public GaloisField() {
		int value = 1;
		
		for (int i = 0; i < (expTable.length); i++) {
			expTable[i] = value;
			// The table starts 1, 3, 9, 27, so later logTable[3] is 1 and logTable[9] is 2.
			value = (value * 3) % 929;
		}
		
		// Stops one short of the end, so every logarithm comes from an exponent below 928.
		for (int i = 0; i < (logTable.length - 1); i++) {
			logTable[expTable[i]] = i;
		}
		
		zero = new ModulusPoly(this, new int[]{0});
		one = new ModulusPoly(this, new int[]{1});
	}
	
	public int add(int a, int b) {
		return (a + b) % 929;
	}
	
	public int multiply(int a, int b) {
		if (a == 0 || b == 0) return 0; 
		// Example: multiply(3, 9) = expTable[(1 + 2) % 928] = expTable[3] = 27.
		return expTable[(logTable[a] + logTable[b]) % (expTable.length - 1)];
	}
	
	public int inverse(int a) {
		// Zero has no logarithm, so it is rejected before the table lookup.
		if (a == 0) throw new ArithmeticException();
		return expTable[(expTable.length - 1) - logTable[a]];
	}
}
