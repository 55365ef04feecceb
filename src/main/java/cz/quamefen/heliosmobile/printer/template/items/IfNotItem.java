/*
 * Prints its children only when the matching IfItem flag test fails.
 */
package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Root;

/**
 * Negace podmínky.
 */
@Root
public class IfNotItem extends IfItem
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isConditionSatisfied(ReceiptPrintState state) throws PrinterException
	{
		// Missing EET data makes every flag false in the parent test, so here the children print.
		return !super.isConditionSatisfied(state);
	}
}
