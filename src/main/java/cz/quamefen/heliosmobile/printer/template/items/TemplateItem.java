package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Abstraktní položka šablony, která může renderovat tisk.
 */
@Root
public abstract class TemplateItem
{
	/**
	 * Formát peněžních částek na dvě desetinná místa.
	 */
	public static final NumberFormat MONEY_FORMAT = new DecimalFormat("0.00");

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	public abstract void print(ReceiptPrintState state) throws PrinterException;
}
