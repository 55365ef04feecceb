package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import org.simpleframework.xml.core.Validate;

/**
 * Base64 enkódovaný bitmapový obrázek.
 */
@Root
public class ImageItem extends TemplateItem
{
	/**
	 * Base64 data obrázku.
	 */
	@Text
	private String text;

	/**
	 * Definuje, zda má být obrázek černobílý.
	 */
	@Attribute(required = false)
	private boolean bw;

	/**
	 * Dekódovaný obrázek.
	 */
	private Bitmap bitmap;

	/**
	 * Validuje a dekóduje data obrázku.
	 */
	@Validate
	private void validateAndParse()
	{
		String base64 = this.text;
		// Everything up to the first comma is dropped, as with a data URI prefix. A comma at index
		// 0 is kept.
		int pivot = base64.indexOf(",");

		if (pivot > 0) {
			// strip prefix
			base64 = this.text.substring(pivot + 1);
		}

		try {
			byte[] bitmapBytes = Base64.decode(base64, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
		}
		catch (Exception e) {
			// Invalid Base64 fails while the template is parsed, so one bad image rejects the
			// whole template.
			throw new UnsupportedOperationException(HeliosMobile.instance.getString(R.string.exception_not_base64_bitmap));
		}
	}

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	@Override
	public void print(ReceiptPrintState state) throws PrinterException
	{
		// Finishes any started text line so the bitmap begins on its own line. bw is false when
		// the attribute is absent.
		state.ensureLineBreak();
		state.printer.printBitmap(bitmap, bw);
	}
}
