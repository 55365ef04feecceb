package cz.quamefen.heliosmobile.signatures.xml;

import L5.d;
import L5.o_2;

import android.util.Base64;

import java.math.BigInteger;

@o_2
public class RSAKeyValue {

	@d
	private String D;

	@d
	private String DP;

	@d
	private String DQ;

	@d
	private String Exponent;

	@d
	private String InverseQ;

	@d
	private String Modulus;

	@d
	private String P;

	@d
	private String Q;

	/**
	 * Decodes the Base64 text and reads the bytes as an unsigned big-endian magnitude, so a top
	 * byte of 0x80 or more never gives a negative value.
	 */
	private static BigInteger parseBigInt(String b64) {
		byte[] bytes = Base64.decode(b64, Base64.NO_WRAP);
		return new BigInteger(1, bytes);
	}

	public RSAKeyValue() {
	}

	/**
	 * Each getter decodes its field again on every call; no result is cached.
	 */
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
