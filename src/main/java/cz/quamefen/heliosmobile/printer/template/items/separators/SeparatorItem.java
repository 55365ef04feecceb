/*
 * Prints a text separator on every printer by passing the text attribute to writePadded, or a dash
 * when the attribute is empty or absent; unlike the line items, it never sends raw bytes.
 */
package cz.quamefen.heliosmobile.printer.template.items.separators;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.printer.template.items.TemplateItem;

/**
 * Tag pro oddělovač.
 */
@Root
public class SeparatorItem extends TemplateItem {

	private static final String DEFAULT_TEXT = "—";
	@Attribute(required = false)
	private String text;

	@Override
	public void print(ReceiptPrintState state) throws PrinterException {
		state.writePadded(TextUtils.isEmpty(text) ? DEFAULT_TEXT : text);
	}
}
