package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import android.text.TextUtils;

/**
 * Prostý text.
 */
@Root
public class TextItem extends TemplateItem
{
	/**
	 * Text.
	 */
	@Text(required = false)
	private String text;

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	@Override
	public void print(ReceiptPrintState state) throws PrinterException
	{
		// Text is optional in the XML, so an empty element yields null or an empty string. Neither
		// writes anything.
		if (!TextUtils.isEmpty(this.text)) {
			state.writeText(this.text);
		}
	}
}
