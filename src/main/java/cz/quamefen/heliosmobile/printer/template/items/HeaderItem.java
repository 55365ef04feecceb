package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.printer.template.Template;

/**
 * Vytiskne hlavičku účtenky definovanou u uživatele.
 */
@Root
public class HeaderItem extends TemplateItem
{
	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	@Override
	public void print(ReceiptPrintState state) throws PrinterException
	{
		UserEntity user = state.user;

		if (user == null) {
			throw new PrinterException("Tisk nebyl spuštěn v uživatelském režimu.");
		}

		Template template = user.getReceiptTemplate();

		if (template == null) {
			throw new PrinterException("Hlavička účtenky nebyla definována");
		}

		// wrapEnabled is set only while a header template prints, so a header element inside it
		// fails here instead of recursing without end.
		if (state.wrapEnabled) {
			throw new PrinterException("Hlavička účtenky nesmí obsahovat element \"header\".");
		}

		try {
			// po dobu tisku hlavičky je příznak nastaven, aby se hlavička nezanořovala sama do sebe
			state.wrapEnabled = true;
			template.print(state);
		}
		finally {
			// Reset even when printing fails, so later header elements in the same print still
			// work.
			state.wrapEnabled = false;
		}
	}
}
