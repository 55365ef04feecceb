/*
 * Holds a receipt template parsed from XML by the Simple XML library. The root element named
 * template lists child elements, and each tag name is mapped to a concrete TemplateItem subclass.
 * Printing walks those items in list order and hands every one the same ReceiptPrintState, so
 * alignment, line position and the line-spacing stack carry over from item to item. Group items
 * hold their own child lists with the same tag table and recurse through them. A header item
 * prints the user's own Template nested inside this one, guarded by the state's wrapEnabled flag.
 */
package cz.quamefen.heliosmobile.printer.template;

import app.receipt.print.ReceiptPrintState;

import app.printer.PrinterException;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.printer.template.items.HeaderItem;
import cz.quamefen.heliosmobile.printer.template.items.IfItem;
import cz.quamefen.heliosmobile.printer.template.items.IfNotItem;
import cz.quamefen.heliosmobile.printer.template.items.ImageItem;
import cz.quamefen.heliosmobile.printer.template.items.LineBreakItem;
import cz.quamefen.heliosmobile.printer.template.items.LineSpacingItem;
import cz.quamefen.heliosmobile.printer.template.items.TemplateItem;
import cz.quamefen.heliosmobile.printer.template.items.TextItem;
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
 * Šablona pro tisk účtenky.
 */
@Root(name = "template")
public class Template {
	/**
	 * Maps each child tag to its item type. Inline means the elements sit directly under the root
	 * with no wrapper list element. Every entry has required set to false, so a template may use
	 * any mix of tags or none at all, in which case items stays null.
	 */
	@ElementListUnion({
		// The same tag table appears in TemplateGroupItem, so a new element kind has to be added
		// to both lists to be usable both at the top level and inside groups.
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
		@ElementList(entry = "u", type = SingleUnderlineItem.class, inline = true, required = false), // podtržení (1 čárka)
		@ElementList(entry = "u2", type = DoubleUnderlineItem.class, inline = true, required = false), // podtržení (2 čárky)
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
	 * Vykreslí šablonu.
	 *
	 * @param state Aktuální stav tisku.
	 * @throws PrinterException Tisk selhal.
	 */
	public void print(ReceiptPrintState state) throws PrinterException
	{
		// An empty root element leaves items null rather than an empty list, so the null test
		// keeps the loop from throwing; either way nothing is sent to the printer.
		if (this.items == null || this.items.size() == 0) {
			return;
		}

		// Items run strictly one after another; a PrinterException from any item ends the loop and
		// propagates, so the items after it are never printed and the state keeps whatever the
		// failed item left in it.
		for (TemplateItem item : this.items) {
			// Each item decides by its own type what to write, for example text, a line feed, an
			// image or a nested group.
			item.print(state);
		}
	}
}
