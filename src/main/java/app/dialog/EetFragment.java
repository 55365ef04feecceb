/*
 * Builds the payment dialog's content and buttons from its arguments. createContentView fills the
 * price texts and preset buttons and creates the binding. createButtons reads that binding's
 * amount field, so it needs createContentView to have run first. paymentButtons keeps the receipt
 * buttons that were created, so their enabled state can follow the amount.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui2.TextChangeWatcher;
import app.stock.ActionClickListener;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.NumericEditText;
import cz.quamefen.heliosmobile.soap.datacontract.ConfirmPolicy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Amount to pay for a document (PaymentDialog). The amount may not exceed PRICE1 less
 * ALREADY_PAID; the two price buttons fill it in. The receipt buttons follow RECEIPT_MODE: Never
 * offers only printing, Always only EET, Ask both. The choice goes back as a PaymentResult.
 */
public final class EetFragment extends BaseDialogFragment {
	/**
	 * Uses grouping and two decimals with the default locale's separators, so 1250.5 shows as
	 * 1,250.50 in an English locale.
	 */
	public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#,##0.00");

	/** The views of the dialog's content. */
	public static final class Binding {
		public final View root;
		public final NumericEditText amountEdit;

		public Binding(View root) {
			this.root = root;
			this.amountEdit = (NumericEditText) root.findViewById(R.id.amount_edit);
		}
	}

	/**
	 * Cleared and refilled on each createButtons call, so buttons from an earlier dialog are not
	 * kept.
	 */
	public final ArrayList paymentButtons = new ArrayList();
	public Binding binding;

	public final Binding getBinding() {
		return binding;
	}

	public final double getAmount(String name) {
		return getDoubleArg(name);
	}

	/** The entered amount, or null when the field holds no number. */
	public final Double getEnteredAmount() {
		// Assumes createContentView has already set binding; before that it throws
		// NullPointerException.
		Number value = binding.amountEdit.getValue();
		return value == null ? null : value.doubleValue();
	}

	@Override
	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_eet, null, false);
		binding = new Binding(view);
		// Missing price arguments come back from getDoubleArg; the subtraction below assumes both
		// are present.
		double price1 = getAmount("PRICE1");
		double price2 = getAmount("PRICE2");
		// For example, PRICE1 1250.00 with ALREADY_PAID 250.00 gives remaining 1000.00. The first
		// button shows 1,000.00 and sets that amount.
		double remaining = price1 - getAmount("ALREADY_PAID");
		((TextView) view.findViewById(R.id.text_price)).setText(AMOUNT_FORMAT.format(price1));
		((TextView) view.findViewById(R.id.text_already_paid)).setText(AMOUNT_FORMAT.format(getAmount("ALREADY_PAID")));
		Button price1Button = (Button) view.findViewById(R.id.button_price1);
		price1Button.setText(AMOUNT_FORMAT.format(remaining));
		price1Button.setOnClickListener(new AmountSetListener(this, remaining, 0));
		// The second button offers PRICE2 as given, without taking off what is already paid.
		Button price2Button = (Button) view.findViewById(R.id.button_price2);
		price2Button.setText(AMOUNT_FORMAT.format(price2));
		price2Button.setOnClickListener(new AmountSetListener(this, price2, 1));
		// Cash payments start with the remaining amount; otherwise the amount is chosen.
		if (getIntArg(-1, "PAYMENT_MODE") == PaymentMode.Cash.ordinal()) {
			// A missing PAYMENT_MODE defaults to -1, which matches no ordinal, so the field starts
			// empty.
			binding.amountEdit.setValue(remaining);
		}
		binding.amountEdit.addTextChangedListener(new TextChangeWatcher(2, this));
		return view;
	}

	@Override
	public final List createButtons(LayoutInflater inflater, LinearLayout buttonLayout) {
		// A missing RECEIPT_MODE counts as Ask, which shows both buttons with EET first.
		int mode = getIntArg(ConfirmPolicy.Ask.ordinal(), "RECEIPT_MODE");
		paymentButtons.clear();
		if (mode != ConfirmPolicy.Never.ordinal()) {
			Button eetButton = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
			eetButton.setText(R.string.app_eet_dialog_send);
			eetButton.setOnClickListener(new ActionClickListener(this, 2, EetMode.EET));
			paymentButtons.add(eetButton);
		}
		if (mode != ConfirmPolicy.Always.ordinal()) {
			Button printButton = (Button) inflater.inflate(R.layout.button_primary_64, buttonLayout, false);
			printButton.setText(R.string.app_eet_dialog_print);
			printButton.setOnClickListener(new ActionClickListener(this, 2, EetMode.PRINT));
			paymentButtons.add(printButton);
		}
		// With an empty amount field both receipt buttons start disabled.
		boolean valid = getEnteredAmount() != null;
		for (Object button : paymentButtons) {
			((Button) button).setEnabled(valid);
		}
		// Returns a copy, so changes the caller makes to the returned list don't alter
		// paymentButtons.
		return new ArrayList(paymentButtons);
	}
}
