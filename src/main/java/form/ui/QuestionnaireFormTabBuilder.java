/*
 * Builds the questionnaire tab: after the inherited rows, every answer record in questionGroup
 * gets a separator and its own table with the question title on one row and an answer editor on
 * the next. The question is loaded through the session by the answer's otazka reference, and its
 * header fields typ and format choose the editor: choice or star rating for type 1, and text,
 * number, date lookup or e-mail text for the formats of type 2. Any other type or format throws
 * UnsupportedOperationException, aborting the whole tab. Editors take ids from one range, their
 * required flag from povinna_odpoved, and are focus-linked in answer order.
 */
package form.ui;

import android.content.Context;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.folder.CellStyle;
import app.folder2.FolderManager;
import app.folder2.RecordStore;
import app.forms.FormRequestBuilder;
import app.form2.ChoiceEditor;
import app.form2.EditorFieldBase;
import app.form2.LinkTextEditor;
import app.form2.LookupEditor;
import app.form2.NumberInputField;
import app.form2.StarRatingField;
import app.invoice.ActionModeAnimationListener;
import app.invoice.QuestionField;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Builder pro editor dotaznikovych otazek
 * 
 */
public final class QuestionnaireFormTabBuilder extends FormTabBuilder {

	public final app.datastore.RecordStore questionGroup;

	public QuestionnaireFormTabBuilder(Collection collection, ArrayList relations, app.datastore.RecordStore questionGroup, RecordStore rs, BaseActivity activity, Fragment fragmentManager) {
		super(collection, relations, rs, activity, fragmentManager);
		this.questionGroup = questionGroup;
	}


	@Override public final ArrayList buildRows(final RecordRow row,
	                                           final ActionModeAnimationListener actionListener, final ViewGroup parent,
	                                           View containerView, boolean printConfigMode) {
		ArrayList childViews = super.buildRows(row, actionListener, parent, containerView, printConfigMode);
        FolderManager fm = HeliosMobile.instance.session;
		Context context = activity;
		// With no question group or no rows, a single informational row stands in for the
		// questions and the method returns before drawing an id range.
		if (questionGroup == null || questionGroup.rows.size() <= 0) {
			childViews.add(inflateSeparator(parent));
			TableLayout table = createTableLayout();
			TableRow tr = new TableRow(context);
			tr.addView(inflateLabelRow(tr, "Dotazník neobsahuje žádné otázky.", false, R.layout.table_label_info_row));
			table.addView(tr);
			childViews.add(table);

			return childViews;
		}

		ArrayList rows = questionGroup.rows;
		CellStyle idManager = nextIdRange();

		ArrayList focusIds = new ArrayList();

		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
			RecordRow answer = (RecordRow) iterator.next();
			// One id per answer, used as its editor's base id.
			int answerId = idManager.next();

			// The answer's otazka reference is resolved to its question record; the cast requires
			// a QuestionField.
			QuestionField question = (QuestionField) fm.getRecord((RecordId) answer.getAttribute("otazka"), 2);
			childViews.add(inflateSeparator(parent));
			TableLayout tableLayout = createTableLayout();
			String questionText = question.getTitle();
			TableRow tr = new TableRow(context);
			tr.addView(inflateLabelRow(tr, questionText, false, R.layout.table_label_multiline_layout));
			tableLayout.addView(tr);
			// The variable is reused for the editor row once the title row is in the table.
			tr = new TableRow(context);
			int type = question.getHeader().getInt("typ");
			
			// zda se ma sirka editoru omezit
			boolean constraintMaxLength;
			// Every branch below either assigns both editor and constraintMaxLength or throws, so
			// both are definitely assigned after the switch.
			EditorFieldBase editor;
			switch (type) {
			case 1:
				// Format 3 selects star rating; every other format of type 1, including unknown
				// ones, gets a choice editor.
				if (question.getHeader().getInt("format") != 3) {
					editor = new ChoiceEditor(activity, answer, question);
				} else {
					editor = new StarRatingField(activity, answer, question);
				}
				constraintMaxLength = false;
				break;
			case 2:
				final int format = question.getHeader().getInt("format");
				switch (format) {
					case 1:
						// A question without a positive length gets a text editor capped at 90 and
						// left at full width; with a length, null is passed and the width is
						// limited instead.
						if (question.getLength() <= 0) {
							Integer maxLength = 90;
							editor = new LinkTextEditor(activity, fragmentManager, answer, question, null, maxLength, null);
							constraintMaxLength = false;
						} else {
							editor = new LinkTextEditor(activity, fragmentManager, answer, question, null, null, null);
							constraintMaxLength = true;
						}
						break;
					case 2:
						// Either bound may be null and is passed through unchanged.
						Double min = question.getHeader().getDouble("minimalni_cislo");
						Double max = question.getHeader().getDouble("maximalni_cislo");
						editor = new NumberInputField(activity, answer, question, true, null, min, max);
						constraintMaxLength = true;
						break;
					case 3:
						String text = question.getTitle();
						// The allowed date range comes as strings from datum_od and datum_do.
						editor = new LookupEditor(activity, fragmentManager, answer, question, text, FieldType.DateTime, question.getHeader().getString("datum_od"), question.getHeader().getString("datum_do"));
						constraintMaxLength = true;
						break;
					case 4:
						Pattern checkEmail = null;
						String email = question.getHeader().getString("kontrolovat_email");
						// Only the value A turns on e-mail validation with the platform
						// EMAIL_ADDRESS pattern; null or any other value leaves checkEmail null.
						if (email != null && email.equals("A")){
							checkEmail = Patterns.EMAIL_ADDRESS;
						}
						editor = new LinkTextEditor(activity, fragmentManager, answer, question, null, null, checkEmail);
						constraintMaxLength = true;
						break;
					default:
						// The message carries the unsupported format value.
						throw new UnsupportedOperationException(context.getString(R.string.INVALID_GALLERY_FORMAT, question.getHeader().getInt("format")));
				}
				break;
			default:
				throw new UnsupportedOperationException(context.getString(R.string.INVALID_GALLERY_TYPE, question.getHeader().getInt("typ")));
			}

			editor.setEditorBaseId(answerId);
			String requiredValue = question.getHeader().getString("povinna_odpoved");
            // Same A convention: null or any other value makes the answer optional.
            boolean required = (requiredValue == null) ? false : requiredValue.equals("A");
			editor.setRequired(required);
			// Limited editors are capped at 45 mm converted to pixels.
			if (constraintMaxLength) editor.setMaxWidth(HeliosMobile.mmToPixels(45.0F));
			focusIds.add(editor);

			// Width 1 with weight 1 lets the weight, not the measured width, decide the editor's
			// share of the row, with vertical padding from getPaddingPixels.
			TableRow.LayoutParams params = new TableRow.LayoutParams();
			params.width = 1;
			params.weight = 1.0F;
			params.setMargins(0, getPaddingPixels(), 0, getPaddingPixels());
			params.gravity = Gravity.CENTER_VERTICAL;
			editor.setLayoutParams(params);

			tr.addView(editor);
			tableLayout.addView(tr);
			// Each row here holds a single view, so column 0 is the only column; letting it shrink
			// keeps wide editors within the table width.
			tableLayout.setColumnShrinkable(0, true);

			childViews.add(tableLayout);
		}

		FormRequestBuilder.linkFocusIds(focusIds);

		return childViews;
	}
}
