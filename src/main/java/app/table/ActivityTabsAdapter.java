/*
 * Supplies a four-column table of workflow activity rows. The constructor gathers the current
 * user's workflow folders. buildRowSet turns the per-column filter clauses into one SQL join over
 * subjects, record activities and activities, while createFragment, getLabel and
 * getFilterDecoration describe each column's filter by index. The workflow folder list feeds both
 * the folder filter and the sync listener subscriptions, so registerListeners is undone by
 * closeCursors, which unsubscribes from the same folders before the base class closes its cursors.
 * Each progress report from those folders triggers a data refresh.
 */
package app.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.cell.FolderDateFormatter;
import app.cell.ValueFormatter;
import app.data.ActionBarHelper;
import app.filter2.EditorView;
import app.filter2.FilterEditor;
import app.filter2.FilterItem;
import app.filter2.FolderListFilter;
import grid.ColumnCell;
import grid.PreloadedCursors;
import app.sync.ProgressListener;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.db.user.entities.WfActivityEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ActivityTabsAdapter extends BaseTableSource implements ProgressListener
{
    /**
     * Holds the FolderInfoEntity of each workflow folder, in the order getSortedFolders returns
     * them; it feeds the folder filter (column 1) and the per-folder listener subscriptions.
     */
    public final ArrayList visibleFolders = new ArrayList<>();

    // Visible folders of the current user whose folder passes isWorkflow(); built before the super call.
    private static ArrayList visibleWithFolders()
    {
        // The helper has to be static because its result is an argument to super, which is
        // evaluated before this instance exists.
        ArrayList result = new ArrayList();
        Iterator iterator = ((List<VisibleFolderEntity>)HeliosMobile.getCurrentUser().getSortedFolders()).iterator();

        while(true)
        {
            VisibleFolderEntity vf;
            do
            {
                if(!iterator.hasNext())
                {
                    return result;
                }

                vf = (VisibleFolderEntity)iterator.next();
            }
            while(!vf.getFolder().isWorkflow());

            result.add(vf);
        }
    }

    @Override
    public final int getItemCount()
    {
        // A fixed column count, matching the indexes 0 to 3 that getLabel, createFragment and
        // buildRowSet handle.
        return 4;
    }

    public ActivityTabsAdapter(SQLiteDatabase db)
    {
        // The base class receives the VisibleFolderEntity wrappers, while the loop below walks
        // getSortedFolders again with the same isWorkflow test and keeps only each
        // FolderInfoEntity, so both lists cover the same folders in the same order.
        super(db, visibleWithFolders(), null);
        Iterator iterator = ((List<VisibleFolderEntity>)HeliosMobile.getCurrentUser().getSortedFolders()).iterator();

        while(true)
        {
            VisibleFolderEntity vf;
            FolderInfoEntity folder;
            do
            {
                if(!iterator.hasNext())
                {
                    return;
                }

                vf = (VisibleFolderEntity)iterator.next();
                folder = vf.getFolder();
            }
            while(!folder.isWorkflow());

            this.visibleFolders.add(folder);
        }
    }

    @Override
    public final int getItemViewType(int index)
    {
        // Every column uses view type 1.
        return 1;
    }

    @Override
    public final FilterEditor createFragment(int index, Context context, Fragment parentFragmentManager)
    {
        switch(index)
        {
            case 0:
                String label = this.getLabel(index);
                ArrayList items = new ArrayList();

                try
                {
                    // Column 0 offers every workflow activity row in the user database, each
                    // wrapped as a FilterItem and then sorted by FilterItem's natural order.
                    Iterator iterator = HeliosMobile.getCurrentUser().getDatabaseHelper().getWfActivityDao().queryForAll().iterator();

                    while(iterator.hasNext())
                    {
                        WfActivityEntity a = (WfActivityEntity)iterator.next();
                        items.add(new FilterItem(a));
                    }

                    Collections.sort(items);
                }
                catch(SQLException e)
                {
                }

                // If queryForAll throws SQLException, nothing has been added yet, so the editor is
                // still built but with an empty item list.
                return new FolderListFilter(null, context, parentFragmentManager, label, items);
            case 1:
                // Column 1 lists the workflow folders collected by the constructor.
                return new FolderListFilter(context, parentFragmentManager, this.getLabel(index), this.visibleFolders);
            default:
                // The reference number and entity columns (2 and 3), and any other index, get a
                // plain EditorView.
                return new EditorView(null, context);
        }
    }

    @Override
    public final String getLabel(int index)
    {
        String r;
        switch(index)
        {
            case 0:
                r = HeliosMobile.instance.getString(R.string.filter_activity);
                break;
            case 1:
                r = HeliosMobile.instance.getString(R.string.filter_folder);
                break;
            case 2:
                r = HeliosMobile.instance.getString(R.string.filter_referenceNumber);
                break;
            case 3:
                r = HeliosMobile.instance.getString(R.string.filter_entity);
                break;
            default:
                // Indexes outside 0 to 3 get the placeholder label "??" rather than an exception.
                r = "??";
        }

        return r;
    }

    @Override
    public final ValueFormatter getFilterDecoration(int index)
    {
        ValueFormatter filterDecoration;
        switch(index)
        {
            case 1:
                // Only the folder column gets a formatter; every other index returns null.
                filterDecoration = new FolderDateFormatter();
                break;
            default:
                filterDecoration = null;
        }

        return filterDecoration;
    }

    @Override
    public final float getItemHeight(int index)
    {
        return 30.0F;
    }

    @Override
    public final PreloadedCursors buildRowSet(ColumnCell[] columns)
    {
        // cols collects the selected expressions and query collects the filter conditions. Entry i
        // of columns filters the i-th expression, so columns needs at least four entries, in the
        // order activity name, folder id, subject reference, subject name.
        ArrayList cols = new ArrayList();
        StringBuilder query = new StringBuilder();
        cols.add("a.name");
        query.append(columns[0].getFilterClause("a.name", null));
        cols.add("sm.folder_id");
        query.append(columns[1].getFilterClause("sm.folder_id", null));
        cols.add("sm.reference_subjektu");
        query.append(columns[2].getFilterClause("sm.reference_subjektu", null));
        cols.add("sm.nazev_subjektu");
        query.append(columns[3].getFilterClause("sm.nazev_subjektu", null));
        // appendColumns receives cols before it is joined into the SELECT list, so whatever it
        // adds there is selected as well.
        this.appendColumns(cols, null, columns);
        StringBuilder q = (new StringBuilder("SELECT " + TextUtils.join(",", cols))).append(" FROM subject sm");
        // Each subject row is paired with its workflow record activities by record number and
        // class id, then with the activity itself, dropping activities whose hide_from_worklist is
        // set. A subject with several such activities yields one row per activity.
        q.append(" JOIN wf_record_activity sa ON(sm.record_number=sa.record_number AND sm.nonsub_class_id=sa.nonsub_class_id)");
        q.append(" JOIN wf_activity a ON(sa.activity_id=a.activity_id AND a.hide_from_worklist=0)");
        // WHERE 1=1 is a constant true condition, so the visibility clause and the filter
        // fragments can be appended after it without checking whether a condition already exists.
        q.append(" WHERE 1=1 ").append(FolderTableModelJoinManager.buildVisibilityClause(this.columns, "sm", false, false, true, !false));
        // The filter conditions built above follow the wf_action test, then comes the ORDER BY
        // from buildOrderBy; rawQuery gets no bound arguments.
        q.append(" AND sm.wf_action=0").append(query).append(this.buildOrderBy(columns));
        Cursor c = this.db.rawQuery(q.toString(), null);
        return new PreloadedCursors(c, null);
    }

    @Override
    public final void registerListeners()
    {
        ActionBarHelper sm = HeliosMobile.getSyncManager();
        // Without a sync manager no listener is registered, and closeCursors likewise skips
        // removal.
        if(sm != null)
        {
            Iterator iterator = this.visibleFolders.iterator();

            while(iterator.hasNext())
            {
                FolderInfoEntity it = (FolderInfoEntity)iterator.next();
                sm.addFolderListener(it.getFolderId(), this);
            }
        }

    }

    @Override
    public final void closeCursors()
    {
        ActionBarHelper sm = HeliosMobile.getSyncManager();
        if(sm != null)
        {
            Iterator iterator = this.visibleFolders.iterator();

            while(iterator.hasNext())
            {
                FolderInfoEntity it = (FolderInfoEntity)iterator.next();
                sm.removeFolderListener(it.getFolderId(), this);
            }
        }

        // Each folder subscribed in registerListeners is unsubscribed with this same instance as
        // listener, and only then does the base class close its cursors.
        super.closeCursors();
    }

    @Override
    public final void onProgress(int progress)
    {
        // The progress value is ignored; any progress report on a subscribed folder refreshes the
        // data, passing false.
        this.onDataRefreshed(false);
    }
}
