/*
 * Serves as the base for template items that wrap other items, read from nested XML elements into
 * their own child list. The final print rejects an empty group and otherwise hands control to
 * printInternal, where each subclass decides whether and how to call printItems. IfItem calls it
 * only when its condition holds, and LineSpacingItem pushes a spacing value before the call and
 * pops it after. Because the child tag table includes group types, groups nest to any depth and
 * every level shares one ReceiptPrintState.
 */
package cz.quamefen.heliosmobile.printer.template.items;

import app.printer.PrinterException;

import app.receipt.print.ReceiptPrintState;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.alignment.CenterAlignmentItem;
import cz.quamefen.heliosmobile.printer.template.items.alignment.LeftAlignmentItem;
import cz.quamefen.heliosmobile.printer.template.items.alignment.RightAlignmentItem;
import cz.quamefen.heliosmobile.printer.template.items.format.BoldItem;
import cz.quamefen.heliosmobile.printer.template.items.format.DoubleUnderlineItem;
import cz.quamefen.heliosmobile.printer.template.items.format.InvertItem;
import cz.quamefen.heliosmobile.printer.template.items.format.SingleUnderlineItem;
import cz.quamefen.heliosmobile.printer.template.items.separators.DoubleLineItem;
import cz.quamefen.heliosmobile.printer.template.items.separators.SeparatorItem;
import cz.quamefen.heliosmobile.printer.template.items.separators.SingleLineItem;
import cz.quamefen.heliosmobile.printer.template.items.separators.ThickLineItem;
import cz.quamefen.heliosmobile.printer.template.items.size.BigSizeItem;
import cz.quamefen.heliosmobile.printer.template.items.size.HighSizeItem;
import cz.quamefen.heliosmobile.printer.template.items.size.NormalSizeItem;
import cz.quamefen.heliosmobile.printer.template.items.size.WideSizeItem;
import cz.quamefen.heliosmobile.printer.template.items.values.EetValueItem;
import cz.quamefen.heliosmobile.printer.template.items.values.EntriesHeaderItem;
import cz.quamefen.heliosmobile.printer.template.items.values.EntriesItem;
import cz.quamefen.heliosmobile.printer.template.items.values.EntriesTotalItem;
import cz.quamefen.heliosmobile.printer.template.items.values.ValueItem;
import cz.quamefen.heliosmobile.printer.template.items.values.VatRatesHeaderItem;
import cz.quamefen.heliosmobile.printer.template.items.values.VatRatesItem;

import java.util.List;

/**
 * Položka šablony, která sdružuje další položky šablony.
 */
@Root
public abstract class TemplateGroupItem extends TemplateItem
{
	/**
	 * Same tag-to-type table as the template root; since if, ifNot, spacing and the other group
	 * types are listed here too, a group may contain further groups.
	 */
	@ElementListUnion({
		// Each entry is inline and optional, so a group element's children sit directly inside it
		// and any of them may be absent.
		@ElementList(entry = "text", type = TextItem.class, inline = true, required = false),
		@ElementList(entry = "br", type = LineBreakItem.class, inline = true, required = false),
		@ElementList(entry = "left", type = LeftAlignmentItem.class, inline = true, required = false),
		@ElementList(entry = "center", type = CenterAlignmentItem.class, inline = true, required = false),
		@ElementList(entry = "right", type = RightAlignmentItem.class, inline = true, required = false),
		@ElementList(entry = "normal", type = NormalSizeItem.class, inline = true, required = false),
		@ElementList(entry = "wide", type = WideSizeItem.class, inline = true, required = false),
		@ElementList(entry = "high", type = HighSizeItem.class, inline = true, required = false),
		@ElementList(entry = "big", type = BigSizeItem.class, inline = true, required = false),
		@ElementList(entry = "b", type = BoldItem.class, inline = true, required = false),
		@ElementList(entry = "u", type = SingleUnderlineItem.class, inline = true, required = false), // underline (one line)
		@ElementList(entry = "u2", type = DoubleUnderlineItem.class, inline = true, required = false), // underline (two lines)
		@ElementList(entry = "spacing", type = LineSpacingItem.class, inline = true, required = false),
		@ElementList(entry = "invert", type = InvertItem.class, inline = true, required = false),
		@ElementList(entry = "separator", type = SeparatorItem.class, inline = true, required = false),
		@ElementList(entry = "line", type = SingleLineItem.class, inline = true, required = false),
		@ElementList(entry = "doubleLine", type = DoubleLineItem.class, inline = true, required = false),
		@ElementList(entry = "thickLine", type = ThickLineItem.class, inline = true, required = false),
		@ElementList(entry = "img", type = ImageItem.class, inline = true, required = false),
		@ElementList(entry = "eet", type = EetValueItem.class, inline = true, required = false),
		@ElementList(entry = "item", type = ValueItem.class, inline = true, required = false),
		@ElementList(entry = "entries", type = EntriesItem.class, inline = true, required = false),
		@ElementList(entry = "entriesHeader", type = EntriesHeaderItem.class, inline = true, required = false),
		@ElementList(entry = "entriesTotal", type = EntriesTotalItem.class, inline = true, required = false),
		@ElementList(entry = "vatRates", type = VatRatesItem.class, inline = true, required = false),
		@ElementList(entry = "vatRatesHeader", type = VatRatesHeaderItem.class, inline = true, required = false),
		@ElementList(entry = "if", type = IfItem.class, inline = true, required = false),
		@ElementList(entry = "ifNot", type = IfNotItem.class, inline = true, required = false),
		@ElementList(entry = "header", type = HeaderItem.class, inline = true, required = false)
	})
	private List<TemplateItem> items;

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	@Override
	public final void print(ReceiptPrintState state) throws PrinterException
	{
		// A group with no children prints nothing and skips printInternal entirely; for example an
		// empty spacing element neither forces a line break nor changes the spacing, and an empty
		// if element never evaluates its flag.
		if (this.items == null || this.items.size() <= 0) {
			return;
		}

		// Runs only when at least one child exists, so a printItems call made from here never
		// meets a null list.
		this.printInternal(state);
	}

	/**
	 * Vykreslí začleněné položky šablony.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk položek selhal.
	 */
	public final void printItems(ReceiptPrintState state) throws PrinterException
	{
		// printItems has no null check of its own and relies on print having rejected a null list,
		// so it is only guarded when reached through printInternal; being final, subclasses cannot
		// change the iteration.
		for (TemplateItem item : this.items) {
			// Children write through the parent's state in list order; an exception from a child
			// aborts the rest of the group and leaves printInternal early, so steps placed after
			// printItems, such as LineSpacingItem restoring the previous spacing, do not run.
			item.print(state);
		}
	}

	/**
	 * Vykreslí požadovaný obsah.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	public abstract void printInternal(ReceiptPrintState state) throws PrinterException;
}
