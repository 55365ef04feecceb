/*
 * Holds the cursor, adapter and summary values of a table read from SQLite, and builds SQL for its
 * query: mark, sync_error and _id select columns plus an ORDER BY clause. Subclasses build the row
 * set in buildRowSet, and loadRowSet installs its main cursor and reads the summary values. fresh
 * is set only by loadRowSet. It is cleared by onDataRefreshed, and by createAdapter when nothing
 * is loaded yet. getSummaryValues returns values only while fresh is set and some item is a
 * numeric attribute.
 */
package app.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateMarkEntity;
import cz.quamefen.heliosmobile.gui.table.TableView;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import app.errors.ErrorMessages;
import grid.ColumnCell;
import grid.PreloadedCursors;
import grid.SortDirection;
import grid.TableHost;
import maps.MapUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for cursor-backed table sources
 * 
 */
abstract public class BaseTableSource extends AttributeListAdapter {
	public final List columns;
	public final SQLiteDatabase db;
	public Cursor cursor;
	public CursorTableAdapter cursorAdapter;
	/**
	 * One slot per item, filled only for integer or float columns of the value cursor's first row;
	 * null after refresh or close.
	 */
	public Object[] values;
	public boolean flagged;
	public Boolean hasNumericKey;
	/**
	 * True once a row set has been loaded; cleared on refresh
	 */
	public boolean fresh = false;
	
	/**
	 * @param	db interface to the database
	 * @param	columns dataset selectable columns
	 */
	public BaseTableSource(SQLiteDatabase db, List columns, Collection items) {
		super(items);
		this.db = db;
		this.columns = columns;
	}
	
	/**
	 * Appends select expressions after the caller's columns: one CASE column per mark, then
	 * sync_error and _id. In a mark expression, {col#N} becomes the expression already in result
	 * at cells[N].rowIndex. [:tag:] or {:tag:} becomes the tag that MapUtils.parseTimeValue
	 * returns for the text, with doubled quotes collapsed.
	 */
	public final void appendColumns(ArrayList result, FolderTableModelJoinManager joins, ColumnCell[] cells) {
		Collection marks = getEntities();
		if (marks != null && marks.size() > 0) {
			// The cached list is reused only when the last build resolved no tag, because
			// marksBuilt comes from an empty tag cache; marks with tags are rebuilt on every call.
			if (markSql == null || !marksBuilt) {
				markSql = new ArrayList();
				HashMap tagsCache = new HashMap();
				for (FolderTemplateMarkEntity mark : (Collection<FolderTemplateMarkEntity>)marks) {
					String mask = mark.getExpression();
					Matcher m = PLACEHOLDER_PATTERN.matcher(mask);
					StringBuffer b = new StringBuffer();
					while (m.find()) {
						char back = m.group(0).charAt(0);
						String repl;
						// A colon as second character marks a tag; the bracket form captures it in
						// group 2, the brace form in group 3.
						if (m.group(0).charAt(1) == ':') {
							// tags
							String tag = m.group(back == '[' ? 2 : 3);
							repl = (String) tagsCache.get(tag);
							if (repl == null) {
								try {
									repl = MapUtils.parseTimeValue(tag.replace("''", "'")).getTag();
									tagsCache.put(tag, repl);
								}
								catch (Exception e) {
									e.printStackTrace();
									throw new RuntimeException("Chyba vyhodnocování výrazu pro označení: \"" + mask + "\" (" + ErrorMessages.describe(e) + ")", e);
								}
							}
						}
						else if (back == '{') {
							// columns
							ColumnCell cell = cells[Integer.parseInt(m.group(1))];
							repl = (String) result.get(cell.rowIndex);
						}
						else
							throw new RuntimeException("Chyba vyhodnocování výrazu pro označení: \"" + mask + "\"");
						
						m.appendReplacement(b, Matcher.quoteReplacement(repl));
					}
					m.appendTail(b);		// remainder
					markSql.add("CASE WHEN (" + b.toString() + ") THEN 1 ELSE 0 END AS [@@mark_" + markSql.size() + "]");
				}
				marksBuilt = tagsCache.isEmpty();
			}
			result.addAll(markSql);
		}
		String alias = joins != null ? joins.subjectAlias() : "sm";
		result.add(alias + ".sync_error");
		// Packs folder_id into the high 32 bits and the low 32 bits of record_number below it;
		// e.g. folder 3, record 7 gives 3<<32 | 7 = 12884901895.
		result.add("((" + alias + ".folder_id)<<32 | (" + alias + ".record_number& 4294967295 ) ) as _id");
	}
	
	public Collection getEntities() {
		return null;
	}
	
	/**
	 * Returns up to 1000 ids starting 500 rows before position (clamped at 0), dropping an id
	 * equal to the one just before it, with the index where position's id lands. E.g. position 700
	 * starts at row 200 and, with no repeats, lands at 500. The index stays -1 when position is at
	 * or past the count.
	 */
	public final FileSelection getIdWindow(int position) {
		System.nanoTime();
		
		ArrayList buf = new ArrayList();
		
		int idx = Math.max(position - 500, 0);
		int count = cursorAdapter.getCount();
		int resultIndex = -1;
		
		Long lastRecord = null;
		for (; idx < count && buf.size() < 1000; idx++) {
			long rec = cursorAdapter.getItemId(idx);
			if (lastRecord == null || lastRecord != rec)
				buf.add(lastRecord = rec);
			if (position == idx)
				resultIndex = buf.size() - 1;
		}
		
		long[] temp = new long[buf.size()];
		for (int i = 0; i < temp.length; i++)
			temp[i] = ((Long)buf.get(i)).longValue();
		
		System.nanoTime();
		buf.size();
		
		return new FileSelection(temp, resultIndex, null, 0);
	}
	
	@Override public final void clearCursorAdapter() {
		cursorAdapter = null;
	}
	
	/**
	 * With an adapter, the cursor is released by handing the adapter null; it is closed here only
	 * when no adapter holds it.
	 */
	@Override public void closeCursors() {
		if (cursorAdapter != null) {
			cursorAdapter.changeCursor(null);
			cursorAdapter = null;
		}
		else if (cursor != null)
			cursor.close();
		
		cursor = null;
		values = null;
	}
	
	public abstract PreloadedCursors buildRowSet(ColumnCell[] vc);
	
	/**
	 * Clearing fresh and values hides summaries until the next loadRowSet; the owning TableView,
	 * if still alive, then rebuilds its adapter.
	 */
	@Override public final void onDataRefreshed(boolean retainSelection) {
		fresh = false;
		values = null;
		
		if (owner != null) {
			TableHost t = (TableHost) owner.get();
			if (t != null)
				((TableView) t).updateAdapter(retainSelection);
		}
	}
	/**
	 * Sorts by 1-based select-list positions, mapped through cells[i].rowIndex when cells are
	 * given, with a comma before each entry of rank above 1. E.g. one ascending entry at row index
	 * 2 gives " ORDER BY 3 COLLATE LOCALIZED ASC".
	 */
	public final String buildOrderBy(ColumnCell[] cells) {
		if (sortList.entries.size() == 0) 
			return "";
		
		final StringBuilder orderBy = new StringBuilder(" ORDER BY ");
		for (SortEntry s : (ArrayList<SortEntry>) sortList.getSortedEntries()) {
			if (s.rank > 1)
				orderBy.append(',');
			int i = s.index;
			if (cells != null)
				i = cells[i].rowIndex;
			orderBy.append(i + 1);
			orderBy.append(" COLLATE LOCALIZED ").append(s.sortType == SortDirection.ASCENDING ? "ASC" : "DESC");
		}
		return orderBy.toString();
	}
	/**
	 * The adapter is created once and then reused; with no loaded cursor, fresh is cleared so
	 * summaries stay hidden until a row set arrives.
	 */
	@Override public final ListAdapter createAdapter(Context context, ColumnCell[] vc, boolean flagged) {
		this.flagged = flagged;
		if (cursorAdapter == null) {
			cursorAdapter = new CursorTableAdapter(context, vc, getEntities()); 
			if (cursor != null)
				cursorAdapter.changeCursor(cursor);
			else
				fresh = false;
		}
		return cursorAdapter;
	}
	
	@Override public final boolean showRowCountMessage() {
		if (cursorAdapter != null) {
			String msg = HeliosMobile.instance.getString(R.string.nalezeno_radku) + NumberFormat.getIntegerInstance().format(cursorAdapter.getCount());
			HeliosMobile.instance.session.syncService.getEventBroadcaster().postMessage(false, -1, msg, false);
		}
		return true;
	}
	
	@Override public final Object[] getSummaryValues() {
		return hasNumericKeyCached() && !isNotFresh() ? values : null;
	}
	
	@Override public final boolean isNotFresh() {
		return !fresh;
	}
	
	@Override public final boolean hasNumericKeyCached() {
		if (hasNumericKey == null) {
			hasNumericKey = Boolean.FALSE;
			for (AbstractTabItemEntity e : (ArrayList<AbstractTabItemEntity>) items) {
				if (e.isAttribute()) {
					FieldType ft = e.getAttribute().getType2();
					if (ft == FieldType.Integer || ft == FieldType.Number) {
						hasNumericKey = Boolean.TRUE;
						break;
					}
				}
			}
		}
		return hasNumericKey;
	}
	
	@Override public final PreloadedCursors createRowSet(ColumnCell[] vc) {
		return buildRowSet(vc);
	}
	
	@Override public final void loadRowSet(PreloadedCursors preloaded) {
		Cursor c = preloaded.cursor;
		fresh = true;
		
		if (cursorAdapter != null) {
			cursorAdapter.changeCursor(c);
		}
		else if (cursor != null)
			cursor.close();
		
		cursor = c;
		Cursor cc = preloaded.valueCursor;
		// values is replaced only when the value cursor has a first row, reading column i for item
		// i; the value cursor is closed either way.
		if (cc != null) {
			if (cc.moveToFirst()) {
				values = new Object[items.size()];
				for (int i = 0; i < items.size(); i++) {
					int n = cc.getType(i);
					if (n == Cursor.FIELD_TYPE_INTEGER || n == Cursor.FIELD_TYPE_FLOAT)
						values[i] = CursorTableAdapter.readValue(cc, i);
				}
			}
			cc.close();
		}
	}
	
	
	public ArrayList markSql;
	public boolean marksBuilt;
	
	public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{col#([0-9]+)\\}|\\[:(.+?):\\]|\\{:(.+?):\\}");
}
