/*
 * Edits one column's text filter and applies it two ways: matches tests values in memory, and
 * buildWhereClause turns the same value and mode into an SQL condition. The EditText's text,
 * focus, touch, editor-action and key listeners all receive this editor, with the static handlers
 * dealing with focus loss and taps on the mode icon. A non-null lastEditTime marks a typed change
 * not yet applied; submitQuery clears it and notifies the table, while resetSilently clears text
 * and mark without notifying. The mode itself is held by FilterEditor; setFilterMode here also
 * swaps the icon at the left.
 */
package app.filter2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;

import app.table.SqlBuildContext;
import app.dialog.EditorActionHandler;
import app.settings.ViewKeyListener;
import app.table.FileSelection;
import app.ui2.FocusChangeListener;
import app.ui2.TextChangeWatcher;
import app.ui2.ViewTouchListener;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;

import popup.EditorPopupHost;

import java.util.Locale;

/**
 * Text filter of a table column. The table is refreshed 800 ms after the last keystroke, or at
 * once on Enter; the icon at the left opens the menu of filter modes.
 */
public class EditorView extends FilterEditor {

	public EditText editText;
	public boolean updating;
	public Long lastEditTime;
	public boolean focusPending;

	/**
	 * No initializers: if readAttributes runs from the super constructor, an initializer would
	 * overwrite the ids it stored there.
	 */
	public int equalsRes;
	public int notEqualsRes;
	public int beginsWithRes;
	public int notBeginsWithRes;
	public int containsRes;
	public int notContainsRes;

	public EditorView(FolderTemplateItemEntity entity, Context ctx) {
		this(entity, ctx, 2131493054);
	}

	public EditorView(FolderTemplateItemEntity entity, Context ctx, int layoutRes) {
		// A new editor starts in BEGINS_WITH mode.
		super(entity, ctx, layoutRes, FilterMode.BEGINS_WITH);
		// The layout must contain R.id.editor, or every line below fails on a null field.
		editText = (EditText) findViewById(R.id.editor);
		editText.addTextChangedListener(new TextChangeWatcher(7, this));
		editText.setOnFocusChangeListener(new FocusChangeListener(this, 2));
		editText.setOnTouchListener(new ViewTouchListener(6, this));
		editText.setOnEditorActionListener(new EditorActionHandler(4, this));
		editText.setOnKeyListener(new ViewKeyListener(2, this));
		// Shows the icon for the starting mode, using the ids readAttributes stored.
		setFilterModeDrawable(getModeResource(filterMode));
	}

	@Override
	public void readAttributes(TypedArray a) {
		// An attribute missing from the style gives 0, which getModeResource then returns for that
		// mode.
		equalsRes = a.getResourceId(R.styleable.Editor_equals_drawable, 0);
		notEqualsRes = a.getResourceId(R.styleable.Editor_not_equals_drawable, 0);
		beginsWithRes = a.getResourceId(R.styleable.Editor_begins_with_drawable, 0);
		notBeginsWithRes = a.getResourceId(R.styleable.Editor_not_begins_with_drawable, 0);
		containsRes = a.getResourceId(R.styleable.Editor_contains_drawable, 0);
		notContainsRes = a.getResourceId(R.styleable.Editor_not_contains_drawable, 0);
	}

	public void addOptions(EditorPopupHost popup) {
		Context ctx = getContext();
		// The menu lists the six modes in this order, each with its text and icon.
		popup.addOption(new FileSelection(FilterMode.EQUALS, ctx.getString(R.string.popup_equals), equalsRes));
		popup.addOption(new FileSelection(FilterMode.NOT_EQUALS, ctx.getString(R.string.popup_not_equals), notEqualsRes));
		popup.addOption(new FileSelection(FilterMode.BEGINS_WITH, ctx.getString(R.string.popup_begins_with), beginsWithRes));
		popup.addOption(new FileSelection(FilterMode.NOT_BEGINS_WITH, ctx.getString(R.string.popup_not_begins_with), notBeginsWithRes));
		popup.addOption(new FileSelection(FilterMode.CONTAINS, ctx.getString(R.string.popup_contains), containsRes));
		popup.addOption(new FileSelection(FilterMode.NOT_CONTAINS, ctx.getString(R.string.popup_not_contains), notContainsRes));
	}

	public int getModeResource(FilterMode filterMode) {
		switch (filterMode) {
			case EQUALS:
				return equalsRes;
			case NOT_EQUALS:
				return notEqualsRes;
			case BEGINS_WITH:
				return beginsWithRes;
			case NOT_BEGINS_WITH:
				return notBeginsWithRes;
			case CONTAINS:
				return containsRes;
			case NOT_CONTAINS:
				return notContainsRes;
			// Any mode not listed gets icon id 0.
			default:
				return 0;
		}
	}

	@Override
	public boolean setFilterMode(FilterMode mode) {
		boolean changed = super.setFilterMode(mode);
		// The icon is set even when the mode did not change.
		setFilterModeDrawable(getModeResource(mode));
		// A refresh is needed only when the mode changed and there is text, since an empty filter
		// matches everything in every mode.
		if (changed && hasValidValue()) {
			notifyFilterChanged();
		}
		return changed;
	}

	public String getFilterValue() {
		// Surrounding spaces are ignored: " ab " filters on "ab", and spaces alone count as empty.
		return editText.getText().toString().trim();
	}

	public boolean hasValidValue() {
		return !TextUtils.isEmpty(getFilterValue());
	}

	/** Devices with a hardware keyboard get no soft keyboard when the filter is focused. */
	public boolean allowsDecimals() {
		return false;
	}

	@Override
	public boolean isEmptySelection() {
		return !hasValidValue();
	}

	@Override
	public boolean matches(Object value) {
		// An empty filter lets every value through, null included.
		if (isEmptySelection()) {
			return true;
		}
		// A null value fails any non-empty filter, even in a NOT_ mode.
		return value != null && matchesNumber(value);
	}

	/** Text comparison of the value, ignoring case. */
	public boolean matchesNumber(Object value) {
		// Compares the value's string form: 12.0 prints as "12.0", so BEGINS_WITH "12" matches but
		// EQUALS "12" does not.
		String text = String.valueOf(value).toLowerCase(Locale.getDefault());
		String filter = getFilterValue().toLowerCase(Locale.getDefault());
		switch (getFilterMode()) {
			case EQUALS:
				return text.equals(filter);
			case NOT_EQUALS:
				return !text.equals(filter);
			case BEGINS_WITH:
				return text.startsWith(filter);
			case NOT_BEGINS_WITH:
				return !text.startsWith(filter);
			case NOT_CONTAINS:
				return !text.contains(filter);
			// CONTAINS, and any mode not listed, ends up here.
			default:
				return text.contains(filter);
		}
	}

	@Override
	public String buildWhereClause(String column, SqlBuildContext provider) {
		// null tells the caller to add no condition for this column.
		if (!hasValidValue()) {
			return null;
		}
		// For example, column name, BEGINS_WITH and the text O'B give " AND name LIKE 'O''B%' ".
		return " AND " + column + buildComparison(getFilterValue());
	}

	/** The operator and the value as an SQL literal, e.g. " LIKE 'abc%' ". */
	public String buildComparison(String value) {
		// Each single quote is doubled so the value stays inside its SQL string literal.
		String literal = value.replace("'", "''");
		switch (getFilterMode()) {
			case EQUALS:
				return "='" + literal + "' ";
			case NOT_EQUALS:
				return "<>'" + literal + "' ";
			case BEGINS_WITH:
				return " LIKE '" + literal + "%' ";
			case NOT_BEGINS_WITH:
				return " NOT LIKE '" + literal + "%' ";
			case NOT_CONTAINS:
				return " NOT LIKE '%" + literal + "%' ";
			default:
				return " LIKE '%" + literal + "%' ";
		}
	}

	@Override
	public void resetSilently() {
		// updating is true only for the duration of this setText call.
		updating = true;
		editText.setText("");
		updating = false;
		// Clearing the mark keeps a later focus loss from submitting; no listener is told of the
		// reset.
		lastEditTime = null;
	}

	@Override
	public EditText getEditorView() {
		return editText;
	}

	/** Enter: the filter applies at once. */
	public void submitQuery() {
		// Clearing the mark first keeps handleFocusChange from submitting the same text again.
		lastEditTime = null;
		notifyFilterChanged();
	}

	/** A pending change applies when the focus leaves the field. */
	public static void handleFocusChange(EditorView editor, boolean hasFocus) {
		// Only a change typed and not yet applied is submitted.
		if (!hasFocus && editor.lastEditTime != null) {
			editor.submitQuery();
		}
	}

	/** A tap on the mode icon at the left opens the mode menu. */
	public static boolean handleTouch(EditorView editor, MotionEvent event) {
		// Index 0 of the compound drawables is the left one, the mode icon.
		Drawable icon = editor.editText.getCompoundDrawables()[0];
		// Touches right of padding plus icon width go to normal editing: with padding 16 and a 48
		// px icon, x 70 passes through and x 40 is taken.
		if (icon == null || event.getX() > editor.editText.getPaddingLeft() + icon.getBounds().width()) {
			return false;
		}
		// Only the finger lifting opens the menu; the earlier events of the tap are still
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			editor.focusPending = true;
			EditorPopupHost popup = new EditorPopupHost(editor.getContext(), editor);
			editor.addOptions(popup);
			popup.show(editor);
		}
		// Consuming the event keeps the EditText from handling a tap on the icon, so the cursor
		// does not move.
		return true;
	}
}
