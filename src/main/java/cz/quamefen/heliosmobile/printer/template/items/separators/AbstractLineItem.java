/*
 * Prints a horizontal rule as raw byte rows, or as a padded fill character on printers that do not
 * print bytes. The byte rows come from the subclass defaults or from a hex pattern attribute. An
 * optional dashed attribute expands each row into runs of repeated pattern bytes and zero bytes.
 * The XML library calls validateAndParse after it reads the attributes, so print relies on
 * patternArrays already being built.
 */
package cz.quamefen.heliosmobile.printer.template.items.separators;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.printer.template.items.TemplateItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.simpleframework.xml.core.Validate;

/**
 * Tag pro tisk čar (přerušovaná, plná, ...).
 */
@Root
public abstract class AbstractLineItem extends TemplateItem {

	/**
	 * Accepts one or more whole bytes written as pairs of hex digits, in either letter case.
	 */
	private static final Pattern PATTERN_VALIDATION = Pattern.compile("^([0-9abcdef]{2})+$", Pattern.CASE_INSENSITIVE);
	/**
	 * Colon-separated integers, each with an optional sign, such as 3:-2:1.
	 */
	private static final Pattern DASHED_VALIDATION = Pattern.compile("^(\\+|-)?\\d+(:(\\+|-)?\\d+)*$");
	@Attribute(required = false)
	private String pattern;
	@Attribute(required = false)
	private String dashed;

	private byte[][] patternArrays;

	@Validate
	private void validateAndParse() {
		// Without a pattern the subclass defaults are used, and these may hold several rows; a
		// custom pattern always yields exactly one row.
		if (TextUtils.isEmpty(pattern)) {
			patternArrays = getPatterns();
		} else {
			if (!isPatternSupported()) {
				throw new UnsupportedOperationException("Element nepodporuje atribut \"pattern\".");
			} else if (!PATTERN_VALIDATION.matcher(pattern).matches()) {
				throw new UnsupportedOperationException("Neplatný formát atributu \"pattern\".");
			} else {
				// Example: the pattern 0a0B parses to the two bytes 0x0a and 0x0b.
				byte[] byteArr = new byte[pattern.length() / 2];
				for (int i = 0; i < byteArr.length; i++) {
					String part = pattern.substring(i * 2, i * 2 + 2);
					byteArr[i] = (byte)Integer.parseInt(part, 16);
				}
				this.patternArrays = new byte[][] { byteArr };
			}
		}

		// The value is lowercased in place, so TRUE and False behave like true and false.
		if (!TextUtils.isEmpty(dashed) && !"false".equals(dashed = dashed.toLowerCase())) {
			int[] dashedArr;
			if ("true".equals(dashed)) {
				dashed = "19:-7";
			} else if (!DASHED_VALIDATION.matcher(dashed).matches()) {
				throw new UnsupportedOperationException("Neplatný formát atributu \"dashed\".");
			}

			String[] dashedParts = dashed.split(":");
			dashedArr = new int[dashedParts.length];

			for (int i = 0; i < dashedParts.length; i++) {
				dashedArr[i] = Integer.parseInt(dashedParts[i]);
			}

			for (int i = 0; i < patternArrays.length; i++) {
				byte[] arr = patternArrays[i];

				ArrayList<Byte> newArr = new ArrayList<>();

				// Each positive count repeats the whole row that many times, each negative count
				// adds that many zero bytes, and zero adds nothing; with 19:-7 a one-byte row
				// becomes 19 copies followed by 7 zeros.
				for (int part = 0; part < dashedArr.length; part++) {
					int num = dashedArr[part];

					if (num > 0) {
						for (int pos = 0; pos < num; pos++) {
							for (byte b : arr) {
								newArr.add(b);
							}
						}
					} else {
						for (; num < 0; num++) {
							newArr.add((byte)0x00);
						}
					}
				}

				Object[] values = newArr.toArray();
				byte[] bytes = new byte[values.length];
				for (int pos = 0; pos < values.length; pos++) {
					bytes[pos] = ((Number)values[pos]).byteValue();
				}
				patternArrays[i] = bytes;
			}
		}
	}

	@Override
	public void print(ReceiptPrintState state) throws PrinterException {
		if (state.printer.printsBytes()) {
			for (byte[] arr : patternArrays) {
				state.ensureLineBreak();
				state.printer.printBytes(arr);
			}
		} else {
			state.writePadded(getFallbackFillChar());
		}
	}

	public String getFallbackFillChar() {
		return "—";
	}

	public abstract boolean isPatternSupported();

	public abstract byte[][] getPatterns();
}
