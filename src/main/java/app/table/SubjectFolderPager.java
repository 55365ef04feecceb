/*
 * Table source that lists subject rows with a nonzero sync_error in three columns: folder,
 * reference and name. The constructor collects the ids of writable folders plus -2;
 * registerListeners and closeCursors add and remove this object as a sync folder listener for each
 * of those ids. Every progress callback refreshes the data. buildRowSet assembles one SELECT from
 * the cells' filter clauses and ordering.
 */
package app.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.cell.FolderDateFormatter;
import app.cell.ValueFormatter;
import app.data.ActionBarHelper;
import app.filter2.EditorView;
import app.filter2.FilterEditor;
import app.filter2.FolderListFilter;
import grid.ColumnCell;
import grid.PreloadedCursors;
import app.sync.ProgressListener;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubjectFolderPager extends BaseTableSource implements ProgressListener {
    /**
     * Ids used to add and remove folder listeners; -2 is appended after the writable folders.
     */
    public final ArrayList<Integer> folders = new ArrayList<>();
    /**
     * Writable folders offered by the folder filter for column 0.
     */
    public final ArrayList<FolderInfoEntity> subjectIds = new ArrayList<>();

    public SubjectFolderPager(SQLiteDatabase database) {
        // The base class receives all sorted folders, read-only ones included; only the two lists
        // below skip read-only folders.
        super(database, HeliosMobile.getCurrentUser().getSortedFolders(), null);
        for (VisibleFolderEntity visibleFolderEntity : (List<VisibleFolderEntity>) HeliosMobile.getCurrentUser().getSortedFolders()) {
            FolderInfoEntity folder = visibleFolderEntity.getFolder();
            if (!folder.isReadOnly()) {
                this.folders.add(Integer.valueOf(folder.getFolderId()));
                this.subjectIds.add(folder);
            }
        }
        this.folders.add(Integer.valueOf(-2));
    }

    @Override
    public final PreloadedCursors buildRowSet(ColumnCell[] cells) {
        ArrayList columns = new ArrayList();
        StringBuilder sb = new StringBuilder();
        columns.add("sm.folder_id");
        // Each filter clause is appended in column order, so cells must hold at least three
        // entries for indexes 0 to 2.
        sb.append(cells[0].getFilterClause("sm.folder_id", null));
        columns.add("sm.reference_subjektu");
        sb.append(cells[1].getFilterClause("sm.reference_subjektu", null));
        columns.add("sm.nazev_subjektu");
        sb.append(cells[2].getFilterClause("sm.nazev_subjektu", null));
        appendColumns(columns, null, cells);
        StringBuilder sb2 = new StringBuilder("SELECT " + TextUtils.join(",", columns));
        sb2.append(" FROM subject sm");
        // Flags: deleted rows included, nulls not allowed, combined-template records excluded,
        // folder filter off.
        sb2.append(" WHERE 1=1 " + FolderTableModelJoinManager.buildVisibilityClause(this.columns, "sm", true, false, true, false));
        // Keeps only rows whose sync_error is nonzero.
        sb2.append(" AND (sm.sync_error>0 OR sm.sync_error<0)");
        sb2.append(sb);
        sb2.append(buildOrderBy(cells));
        // rawQuery runs the assembled text with no selection arguments.
        return new PreloadedCursors(this.db.rawQuery(sb2.toString(), null), null);
    }

    @Override
    public final void onProgress(int index) {
        // Any progress report refreshes the data, whatever the index.
        onDataRefreshed(false);
    }

    @Override
    public final void closeCursors() {
        // Removes the listener for the same ids that registerListeners used before the base class
        // closes its cursors; with no sync manager, nothing is removed.
        ActionBarHelper syncManager = HeliosMobile.getSyncManager();
        if (syncManager != null) {
            Iterator<Integer> it = this.folders.iterator();
            while (it.hasNext()) {
                syncManager.removeFolderListener(it.next(), this);
            }
        }
        super.closeCursors();
    }

    @Override
    public final FilterEditor createFragment(int index, Context context, Fragment fm) {
        // Column 0 gets a folder list filter over the writable folders; other columns get a plain
        // EditorView.
        if (index != 0) {
            return new EditorView(null, context);
        }
        return new FolderListFilter(context, fm, getLabel(index), this.subjectIds);
    }

    @Override
    public final ValueFormatter getFilterDecoration(int index) {
        // Only the folder column gets a decoration; the other columns return null.
        if (index == 0) {
            return new FolderDateFormatter();
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        // Three columns, matching the filter clauses built in buildRowSet.
        return 3;
    }

    @Override
    public final float getItemHeight(int index) {
        return 30.0f;
    }

    @Override
    public final String getLabel(int index) {
        // Labels come from string resources; indexes outside 0 to 2 return "??".
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    return "??";
                }
                return HeliosMobile.instance.getString(2131755405);
            }
            return HeliosMobile.instance.getString(2131755535);
        }
        return HeliosMobile.instance.getString(2131755270);
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row uses the same view type.
        return 1;
    }

    @Override
    public final void registerListeners() {
        ActionBarHelper syncManager = HeliosMobile.getSyncManager();
        if (syncManager != null) {
            Iterator<Integer> it = this.folders.iterator();
            while (it.hasNext()) {
                syncManager.addFolderListener(it.next(), this);
            }
        }
    }
}
