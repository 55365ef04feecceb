/*
 * Tracks nested print formatting for a receipt printer and builds the printed document once.
 * Alignment and font size are kept as stacks whose tops mirror what was last sent to the printer.
 * Bold and inverse are depth counters, so only the outermost toggle reaches the device. lineStart
 * records whether output sits at the start of a line, and ensureLineBreak, writeText and
 * writePadded keep it in step with feeds so line breaks are not doubled.
 */
package app.receipt.print;

import app.receipt.data.ReceiptDocument;

import app.printer.Alignment;
import app.printer.Emphasis;
import app.printer.IntPair;
import app.printer.PrinterDriver;
import app.printer.PrinterException;

import android.text.TextUtils;

import app.eet.receipt.AbstractReceiptSender;
import app.eet.receipt.ReceiptRecord;

import app.settings.AppSettings;

import app.receipt.data.EetData;
import app.receipt.data.Money;
import app.receipt.data.TaxLine;
import hirondelle.date4j.DateTime;

import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.printer.template.items.TemplateItem;

import java.text.Normalizer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

/**
 * Keeps the nested formatting state (alignment, font size, bold, inverse) while a receipt is printed.
 */
public final class ReceiptPrintState
{
	public final PrinterDriver printer;

	public final AbstractReceiptSender settings;

	public final UserEntity user;

	/**
	 * Built lazily by getDocument and cached; null until the first call.
	 */
	public ReceiptDocument document;

	public final Stack alignmentStack;

	public final Stack clearStack;

	public final Stack fontSizeStack;

	public final Stack stateStack;

	/**
	 * True after a feed or after text ending in a newline; ensureLineBreak feeds only when it is
	 * false.
	 */
	public boolean lineStart;

	public boolean wrapEnabled;

	/**
	 * Nesting depths for setBold and setInverse; 0 means the attribute is off at the printer.
	 */
	public int boldDepth, inverseDepth;

	public ReceiptPrintState(final PrinterDriver printer, final AbstractReceiptSender settings, final UserEntity user)
	{
		alignmentStack = new Stack();
		clearStack = new Stack();
		fontSizeStack = new Stack();
		stateStack = new Stack();

		lineStart = true;
		this.printer = printer;
		this.settings = settings;
		this.user = user;

		// Each stack starts with one base entry. popAlignment and popFontSize reject a pop that
		// would remove it, so peek on those stacks never meets an empty stack.
		alignmentStack.push(Alignment.LEFT);
		clearStack.push(Emphasis.NONE);
		fontSizeStack.push(new IntPair(1, 1));
		stateStack.push(printer.getPrintWidth());
	}

	public final void ensureLineBreak()
			throws PrinterException
	{
		if (!lineStart) {
			lineStart = true;
			printer.feed(1);
		}
	}

	public final ReceiptDocument getDocument()
			throws PrinterException
	{
		// Built only once; every later call returns the cached instance.
		if (document == null) {
			EetData eetData = null;

			ReceiptRecord rec = settings.findAcceptedReceipt();
			// Receipt data is attached only when an accepted receipt exists and its header's
			// source_document attribute equals the sender's record id; otherwise the document is
			// built with null.
			if (rec != null && settings.getRecordId().equals(rec.getHeader().getAttribute("source_document"))) {
				eetData = new EetData();
				// valid is true when fik is non-empty. pkp is stored only when valid is false,
				// while bkp and fik are always stored.
				eetData.valid = !TextUtils.isEmpty(rec.getHeader().getString("fik"));
				if (!eetData.valid) {
					eetData.values.put("pkp", rec.getHeader().getString("pkp"));
				}
				eetData.values.put("bkp", rec.getHeader().getString("bkp"));
				eetData.values.put("fik", rec.getHeader().getString("fik"));
				eetData.total = rec.getHeader().getDouble("celk_trzba");
				eetData.values.put("celk_trzba", TemplateItem.MONEY_FORMAT.format(eetData.total));
				// The sale date is parsed once and stored twice, as a full timestamp and as a date
				// only.
				final DateTime fielDate = new DateTime(rec.getHeader().getString("dat_trzby"));
				eetData.values.put("dat_trzby", fielDate.format("DD.MM.YYYY hh:mm:ss"));
				eetData.values.put("dat_trzby_2", fielDate.format("DD.MM.YYYY"));
				eetData.values.put("porad_cis", rec.getSequenceNumber());
				eetData.values.put("id_provoz", String.valueOf(rec.getHeader().getInteger("id_provoz")));
				eetData.values.put("id_pokl", rec.getHeader().getString("id_pokl"));
				eetData.values.put("dic_popl", rec.getHeader().getString("dic_popl"));
				eetData.values.put("dic_poverujiciho", rec.getHeader().getString("dic_poverujiciho"));
				final String rezim = "1".equals(rec.getHeader().getString("rezim")) ? "Zjednodušený" : "";
				eetData.values.put("rezim", rezim);
				// Each of the four bases adds a TaxLine only when present and non-zero, so a
				// header with only zakl_dan2 set yields a single B line. The list is then sorted
				// by TaxLine's own ordering.
				Double value = rec.getHeader().getDouble("zakl_dan1");
				if (value != null && value != 0.0) {
					TaxLine line = new TaxLine(21, "A");
					line.amount += value;
					eetData.taxLines.add(line);
				}
				value = rec.getHeader().getDouble("zakl_dan2");
				if (value != null && value != 0.0) {
					TaxLine line = new TaxLine(15, "B");
					line.amount += value;
					eetData.taxLines.add(line);
				}
				value = rec.getHeader().getDouble("zakl_dan3");
				if (value != null && value != 0.0) {
					TaxLine line = new TaxLine(10, "C");
					line.amount += value;
					eetData.taxLines.add(line);
				}
				value = rec.getHeader().getDouble("zakl_nedl_dph");
				if (value != null && value != 0.0) {
					TaxLine line = new TaxLine(0, "D");
					line.amount += value;
					eetData.taxLines.add(line);
				}
				Collections.sort(eetData.taxLines);
			}

			final Money creator = settings.createReceiptHandler();
			final HashMap params = settings.buildParams();

			document = new ReceiptDocument(eetData, creator, params);
		}

		return document;
	}

	public final int  getLineWidth()
	{
		final int paperWidth = AppSettings.getLineWidth();
		// The first value of the top font size is the width scale; for example, paper width 48
		// with scale 2 gives 24 characters. A null scale falls back to 1.
		final Integer widthScale = ((IntPair) fontSizeStack.peek()).firstValue;
		int fontWidth = paperWidth / (widthScale != null ? widthScale : 1);
		return fontWidth;
	}

	public final void popAlignment(final Alignment alignment)
			throws PrinterException
	{
		// The caller must name the alignment on top, compared by identity, and the base entry can
		// never be popped.
		if (alignmentStack.size() == 1 || alignmentStack.peek() != alignment) {
			throw new PrinterException("Nepovolená práce se zarovnáním textu.");
		}

		alignmentStack.pop();
		final Alignment newAlignment = (Alignment) alignmentStack.peek();
		// For example, popping CENTER off LEFT exposes LEFT, so the current line is ended first
		// and the printer switches back. If the exposed entry equals the popped one, nothing is
		// sent.
		if (newAlignment != alignment) {
			ensureLineBreak();
			printer.setAlignment(newAlignment);
		}
	}

	public final void popFontSize(final IntPair fontSize)
			throws PrinterException
	{
		// The argument must equal the top pair as completed by pushFontSize, not as originally
		// passed with nulls.
		if (fontSizeStack.size() == 1 || !((IntPair) fontSizeStack.peek()).equals(fontSize)) {
			throw new PrinterException("Nepovolená práce s velikostí textu.");
		}

		fontSizeStack.pop();
		final IntPair newFontSize = (IntPair) fontSizeStack.peek();
		if (!newFontSize.equals(fontSize)) {
			printer.setFontSize(newFontSize);
		}
	}

	public final void pushFontSize(final IntPair fontSize)
			throws PrinterException
	{
		// Null components are inherited from the current top and written into the caller's pair.
		// For example, top (2,2) and argument (null,1) become (2,1), which differs, so the printer
		// is updated before the push.
		final IntPair prevFontSize = (IntPair) fontSizeStack.peek();
		if (fontSize.firstValue == null) {
			fontSize.firstValue = prevFontSize.firstValue;
		}
		if (fontSize.secondValue == null) {
			fontSize.secondValue = prevFontSize.secondValue;
		}
		if (!prevFontSize.equals(fontSize)) {
			printer.setFontSize(fontSize);
		}
		fontSizeStack.push(fontSize);
	}

	public final void setBold(final boolean bold)
			throws PrinterException
	{
		// For example, on, on, off leaves bold set, and only the next off, bringing the depth back
		// to 0, turns it off at the printer. An off at depth 0 throws.
		if (bold) {
			if (boldDepth++ == 0) {
				printer.setBold(true);
			}
		} else if (boldDepth == 0) {
			throw new PrinterException("Nepovolená práce s tučným písmem.");
		} else if (--boldDepth == 0) {
			printer.setBold(false);
		}
	}

	public final void setInverse(final boolean inverse)
			throws PrinterException
	{
		// Same counting as setBold, applied to inverted printing.
		if (inverse) {
			if (inverseDepth++ == 0) {
				printer.setInverted(true);
			}
		} else if (inverseDepth == 0) {
			throw new PrinterException("Nepovolená práce s inverzním číslem.");
		} else if (--inverseDepth == 0) {
			printer.setInverted(false);
		}
	}

	public final void writePadded(final String sequence)
			throws PrinterException
	{
		final int lineWidth = getLineWidth();
		final StringBuilder builder = new StringBuilder(sequence.length() + lineWidth);

		// The sequence is repeated until it covers the width, then cut to exactly lineWidth; for
		// example, "-=" at width 5 gives "-=-=-".
		while (builder.length() < lineWidth) {
			builder.append(sequence);
		}
		builder.setLength(lineWidth);

		// The fill starts on a fresh line and is followed by an unconditional feed, which leaves
		// lineStart true.
		ensureLineBreak();
		writeText(builder.toString());
		lineStart = true;
		printer.feed(1);
	}

	public final void writeText(final String text)
			throws PrinterException
	{
		// With accents off, NFD splits letters into a base plus combining marks, and the marks are
		// removed, so "é" prints as "e".
		printer.printText(!AppSettings.isPrintAccents()
				? Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll( "\\p{InCombiningDiacriticalMarks}+", "" )
				: text);
		// Checked on the unconverted text; a trailing newline marks the next output as starting a
		// line.
		lineStart = text.endsWith("\n");
	}
}
