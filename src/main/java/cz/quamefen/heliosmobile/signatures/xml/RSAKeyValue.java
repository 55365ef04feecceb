/*
 * Holds the parts of an RSA key pair (modulus, exponents, primes and CRT values) as Base64 text
 * that Simple XML reads from child elements. Each getter decodes its part into a BigInteger again
 * on every call.
 */
package cz.quamefen.heliosmobile.signatures.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import android.util.Base64;

import java.math.BigInteger;

@Root
public class RSAKeyValue {

	@Element
	private String D;

	@Element
	private String DP;

	@Element
	private String DQ;

	@Element
	private String Exponent;

	@Element
	private String InverseQ;

	@Element
	private String Modulus;

	@Element
	private String P;

	@Element
	private String Q;

	/**
	 * Decodes Base64 without line wraps and reads the bytes as an unsigned big-endian number, so a
	 * single 0xFF byte gives 255 rather than -1.
	 */
	private static BigInteger parseBigInt(String b64) {
		byte[] bytes = Base64.decode(b64, Base64.NO_WRAP);
		return new BigInteger(1, bytes);
	}

	public RSAKeyValue() {
	}

	public BigInteger getD() {
		return parseBigInt(D);
	}

	public BigInteger getDP() {
		return parseBigInt(DP);
	}

	public BigInteger getDQ() {
		return parseBigInt(DQ);
	}

	public BigInteger getExponent() {
		return parseBigInt(Exponent);
	}

	public BigInteger getInverseQ() {
		return parseBigInt(InverseQ);
	}

	public BigInteger getModulus() {
		return parseBigInt(Modulus);
	}

	public BigInteger getP() {
		return parseBigInt(P);
	}

	public BigInteger getQ() {
		return parseBigInt(Q);
	}
}
