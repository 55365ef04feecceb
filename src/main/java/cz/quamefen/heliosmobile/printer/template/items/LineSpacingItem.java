package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterDriver;
import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.util.Stack;

/**
 * Změna řádkování; default nebo pokud je specifikována hodnota jeho nastavení.
 */
@Root
public class LineSpacingItem extends TemplateGroupItem {
	/**
	 * Požadovaná velikost řádku nebo {@code null} pro default.
	 *
	 * @see PrinterDriver#getPrintWidth()
	 */
	@Attribute(required = false)
	private Integer value;

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 */
	@Override
	public void printInternal(ReceiptPrintState state) throws PrinterException {
		// check current spacing
		Integer current = this.value;
		// resolve target lineSpacing
		PrinterDriver printer = state.printer;

		if (this.value == null) {
			current = printer.getPrintWidth();
		}

		// The top of the stack is the spacing in effect. peek needs at least one entry already on
		// the stack.
		Stack<Integer> stateStack = state.stateStack;
		Integer previous = stateStack.peek();

		// The printer is changed only on a real change, after ending the current line so that line
		// keeps its spacing.
		if (previous.intValue() != current.intValue()) {
			// spacing changed, finish current line and change spacing
			state.ensureLineBreak();
			printer.setLineSpacing(current);
		}

		// add current to stack
		stateStack.push(current);

		this.printItems(state);
		current = this.value;
		printer = state.printer;

		if (this.value == null) {
			// need to eval lineSpacing
			current = printer.getPrintWidth();
		}

		// After the children, the top must still be this item's value with a base entry left below
		// it. Otherwise nested spacing left the stack unbalanced.
		boolean stackValid = (stateStack.size() != 1) && stateStack.peek().equals(current);

		// stack validity
		if (!stackValid) {
			// broken stack
			throw new PrinterException("Nepovolená práce s řádkováním.");
		}

		// remove current
		stateStack.pop();
		// restore previous spacing
		previous = stateStack.peek();

		// Restores the outer spacing only if it differs from this item's spacing.
		if (!previous.equals(current)) {
			// finish line
			state.ensureLineBreak();
			printer.setLineSpacing(previous);
		}
	}
}
