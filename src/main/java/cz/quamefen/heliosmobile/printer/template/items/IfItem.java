package cz.quamefen.heliosmobile.printer.template.items;


import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import app.receipt.data.EetData;
import app.receipt.data.Money;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Validate;

import java.util.Collections;
import java.util.Set;

/**
 * Podmínka.
 */
@Root
public class IfItem extends TemplateGroupItem
{
	/**
	 * Atribut s testovaným příznakem.
	 */
	@Attribute
	private String flag;

	/**
	 * Lower-case flag names accepted by validate. A new flag needs an entry here and a branch in
	 * isConditionSatisfied.
	 */
	private static final Set<String> VALID_FLAGS;

	/**
	 * Podmínka je splněna, pokud jsou k dispozici data o EET.
	 */
	private static final String EET_AVAILABLE = "eet";

	/**
	 * Podmínka je splněna, pokud mají data o EET příznak online.
	 */
	private static final String EET_ONLINE = "eet_online";

	/**
	 * Podmínka je splněna, pokud tržba v EET datech neodpovídá celkové ceně účtenky.
	 */
	private static final String PARTIAL_PAYMENT = "partial_payment";

	/**
	 * Podmínka je splněna, pokud je zadáno DIČ pověřujícího.
	 */
	private static final String DIC_POVERUJICIHO = "dic_poverujiciho";

	static {
		String[] staticFlags = {EET_AVAILABLE, EET_ONLINE, PARTIAL_PAYMENT, DIC_POVERUJICIHO};
		VALID_FLAGS = com.google.common.collect.Sets.newHashSetWithExpectedSize(4);
		Collections.addAll(VALID_FLAGS, staticFlags);
	}

	/**
	 * Validuje hodnotu atributu.
	 */
	@Validate
	private void validate()
	{
		// normalize to lower case
		this.flag = this.flag.toLowerCase();

		// The flag is lowered first, so "EET_ONLINE" also matches. An unknown flag fails while the
		// template is parsed, not when it prints.
		if (!VALID_FLAGS.contains(this.flag)) {
			throw new UnsupportedOperationException("Příznak \"" + this.flag + "\" není podporován.");
		}
	}

	/**
	 * Zkontroluje podmínku.
	 *
	 * @param state Aktuální stav tisku.
	 * @return {@code TRUE}, pokud je podmínka splněna.
	 */
	public boolean isConditionSatisfied(ReceiptPrintState state) throws PrinterException
	{
		if (EET_AVAILABLE.equals(this.flag)) {
			EetData eetData = state.getDocument().eetData;
			return eetData != null;
		}

		if (EET_ONLINE.equals(this.flag)) {
			EetData eetData = state.getDocument().eetData;
			return (eetData != null && eetData.valid);
		}

		// Partial when the document total and the EET total differ by more than 1: 100 against 101
		// is not partial, 100 against 102 is.
		if (PARTIAL_PAYMENT.equals(this.flag)) {
			EetData eetData = state.getDocument().eetData;
			Money money = state.getDocument().receipt;

			if ((eetData == null) || (money == null)) {
				return false;
			}

			// pokud tržby do EET neodpovídají celkové ceně účtenky, pak je splněno
			return (Math.abs(money.sum(true) - eetData.total) > 1);
		}

		if (DIC_POVERUJICIHO.equals(this.flag)) {
			EetData eetData = state.getDocument().eetData;

			if (eetData == null) {
				return false;
			}

			// The EET values map is looked up under the flag name itself. Any stored value, even
			// an empty one, satisfies the flag.
			String dic = eetData.values.get(DIC_POVERUJICIHO);
			return (dic != null);
		}

		// neznámý příznak
		return false;
	}

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	@Override
	public void printInternal(ReceiptPrintState state) throws PrinterException
	{
		// Children print only when the condition holds; otherwise nothing prints.
		if (this.isConditionSatisfied(state)) {
			this.printItems(state);
		}
	}
}
