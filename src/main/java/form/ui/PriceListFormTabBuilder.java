/*
 * Builds the price-list tab: after the inherited rows and relation table it appends a separator
 * and, when priceGroup has rows, a table with a header row and one inflated row per price record.
 * Each row shows a source label, a read-only old price, a swap button, an editable current price
 * and an akce check box, on a background chosen from the packaging name and the row parity. All
 * current-price editors are collected and passed to linkFocusIds in row order. The swap button's
 * state is set on build and recomputed by PriceChangeListener whenever aktualni_cena changes.
 */
package form.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.folder.CellStyle;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import app.forms.FormRequestBuilder;
import app.form2.CheckBoxEditor;
import app.form2.NumberInputField;
import app.gadget.ActionClickListener;
import app.invoice.ActionModeAnimationListener;
import app.table.ColumnNameMatcher;
import app.ui2.EditorFrameLayout;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.StatusStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Builder tabu s ceninkem
 */
public final class PriceListFormTabBuilder extends FormTabBuilder {
	public final app.datastore.RecordStore priceGroup;
	
	/**
	 * Folder cache read once at construction and used to turn RecordId values into names for the
	 * source label and the packaging style.
	 */
	public final SubjectDao lookup = HeliosMobile.instance.session.getActiveFolderCache();


	public PriceListFormTabBuilder(Collection tabItems, ArrayList relations, app.datastore.RecordStore priceGroup, RecordStore rs,
	                               BaseActivity activity, Fragment fragmentManager) {
		super(tabItems, relations, rs, activity, fragmentManager);
		this.priceGroup = priceGroup;
	}


	@Override public final ArrayList buildRows(final RecordRow row, final ActionModeAnimationListener actionListener, final ViewGroup parent,
	                                           View containerView, boolean printConfigMode) {
		ArrayList focusList = new ArrayList();
		ArrayList array = super.buildRows(row, actionListener, parent, containerView, printConfigMode);
		// Added even without price rows, so in that case the tab ends with this separator.
		array.add(inflateSeparator(parent));

		if (priceGroup != null && priceGroup.rows.size() > 0) {
			ArrayList rows = priceGroup.rows;
			// Each price row draws three ids from this range, in order: old price, current price,
			// check box.
			CellStyle idManager = nextIdRange();
			final Context context = activity;
			ViewGroup table = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.price_root, parent, false);

			ViewGroup tableRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.price_row_header, parent, false);
			table.addView(tableRow);
			int counter = 0;
			for (Iterator iterator = rows.iterator(); iterator.hasNext();) {

				RecordRow priceRow = (RecordRow) iterator.next();
				// counter starts at 0, so the first, third and fifth rows use the even background.
				boolean even = (counter % 2 == 0);
				ViewGroup parent2 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.price_row, table, false);

				RecordId zdroj = (RecordId) priceRow.getAttribute("zdroj");
				// A missing source or an empty display name falls back to the generic price-list
				// caption.
				String zdrojText = zdroj != null ? lookup.getDisplayName(zdroj.getValue(), zdroj.getNonsubClassId()) : null;

				if (TextUtils.isEmpty(zdrojText)) zdrojText = context.getString(R.string.btn_priceList);
				TextView label = (TextView) parent2.findViewById(R.id.price_label);
				label.setText(zdrojText);

				EditorFrameLayout stareCena = createPriceEditor(priceRow, "stara_cena", idManager.next(), printConfigMode);
				// The old price is read-only in every mode, while the current price is locked only
				// in print-configuration mode.
				stareCena.setReadOnlyDefault(true);
				((ViewGroup) parent2.findViewById(R.id.priceStare)).addView(stareCena);

				Button button = (Button) parent2.findViewById(R.id.swap_prices);
				// In print-configuration mode the button gets neither a click handler nor a change
				// listener.
				if (printConfigMode) {
					button.setEnabled(false);
				} else {
					button.setOnClickListener(new ActionClickListener(18, priceRow));
					// Same rule as PriceChangeListener: aktualni_cena null with stara_cena 12.5
					// enables the button, any current price disables it; the listener is
					// registered only for aktualni_cena.
					button.setEnabled(priceRow.getDouble("aktualni_cena") == null && priceRow.getDouble("stara_cena") != null);
					priceRow.addListener("aktualni_cena", new PriceChangeListener(this, button));
				}

				NumberInputField aktualniCena = createPriceEditor(priceRow, "aktualni_cena", idManager.next(), printConfigMode);
				((ViewGroup) parent2.findViewById(R.id.priceAktualni)).addView(aktualniCena);
				focusList.add(aktualniCena);

				// Tapping the label fires ActionClickListener with code 19 and the current-price
				// editor.
				label.setOnClickListener(new ActionClickListener(19, aktualniCena));

				CheckBoxEditor akce = new CheckBoxEditor(context, priceRow, new ColumnNameMatcher("akce", (byte) 0));
				akce.setEditorBaseId(idManager.next());
				if (printConfigMode) akce.setReadOnlyDefault(true);
				((ViewGroup) parent2.findViewById(R.id.akce)).addView(akce);

				RecordId mis_obal_mob = (RecordId) priceRow.getAttribute("mis_obal_mob");
				String obalText = lookup.getName(mis_obal_mob.getValue(), mis_obal_mob.getNonsubClassId());
				StatusStyle style;
				// Names are matched exactly and case-sensitively; any other name, including null,
				// gets the Normal style.
				if ("plechovka".equals(obalText)) {
					style = StatusStyle.InProcess;
				} else if ("lahev PET".equals(obalText)) {
					style = StatusStyle.Success;
				} else {
					style = StatusStyle.Normal;
				}
				// Within the chosen style the background alternates by row parity.
				parent2.setBackgroundResource(even ? style.evenIconRes : style.oddIconRes);

				table.addView(parent2);
				counter += 1;
			}

			array.add(table);
		}

		// Runs even when focusList is empty, that is when there are no price rows.
		FormRequestBuilder.linkFocusIds(focusList);

		return array;
	}

	/**
	 * Builds a number editor bound to one field of the price row with the given base id, read-only
	 * only in print-configuration mode and at least 90 dp wide.
	 */
	public final NumberInputField createPriceEditor(RecordRow row, String fieldName, int editorBaseId, boolean printConfigMode) {
		ColumnNameMatcher matcher = new ColumnNameMatcher(fieldName, (byte) 0);
		Context context = activity;
		NumberInputField editor = new NumberInputField(context, row, matcher, true, null, null, null);
		editor.setEditorBaseId(editorBaseId);
		if (printConfigMode) editor.setReadOnlyDefault(true);
		editor.setMinimumWidth(HeliosMobile.dpToPixels(90.0F));
		return editor;
	}

}
