/*
 * Shows the rows of an Android Cursor as table rows in a list: each row is an inflated TableLayout
 * holding one CellView per ColumnCell plus a stretchable filler cell. changeCursor swaps the
 * shared cursor, resets the mark holder and sets dataValid. getView and getDropDownView move the
 * cursor to the requested position, then reuse or build a view through newView and fill it with
 * bindView. The constructor works out the column where mark data starts, and getFilter hands out a
 * single CursorFilter that points back at this adapter.
 */
package app.table;

import cz.quamefen.heliosmobile.R;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.folder.CellStyle;
import app.folder.MarkStyleAdapter;
import app.folder.RowMarkHolder;
import cursorfilter.CursorFilter;
import cursorfilter.FilterQueryClient;
import grid.CellView;
import grid.ColumnCell;

import java.util.ArrayList;
import java.util.Collection;

public final class CursorTableAdapter
    extends BaseAdapter
    implements ListAdapter, Filterable,
                FilterQueryClient
{
    public final Context context ;
    public Cursor cursor = null ;
    /**
     * True only while changeCursor has installed a non-null cursor; the count, item and view
     * methods check it before touching the cursor.
     */
    public boolean dataValid = false ;
    /**
     * Index of the cursor's "_id" column, or -1 when there is no cursor.
     */
    public int rowIdColumn ;
    public CursorFilter filter ;

    public final ColumnCell[] columns;
    public final RowMarkHolder markHolder;

    /**
     * If marks specified: <code>markHolder</code> is a {@link MarkStyleAdapter}
     * Else just a {@link RowMarkHolder}.
     **/
    public CursorTableAdapter ( Context _c,
                                ColumnCell[] w0,
                                Collection marks0 )
    {
        context = _c;
        rowIdColumn = -1;
        columns = w0;

        // first column after the last cell's value and extra columns
        ColumnCell cc = w0[w0.length - 1];
        // Example: if the last cell has rowIndex 3 and 2 extra select columns, position is 6, the
        // first column after all cell data.
        int position =
            cc.filterEditor.getExtraSelectColumnsCount ()
            + cc.rowIndex
            + 1;

        // A null or empty marks collection gives a plain RowMarkHolder.
        if (null == marks0
            || 0 >= marks0.size ())
            markHolder = new RowMarkHolder ( context,
                                             position );
        else
            markHolder = new MarkStyleAdapter ( context,
                                                position,
                                                marks0 );
        return;
    }

    public static Object readValue( Cursor c, int col ) {
        if ( c.isNull( col ))
            return null;
    
        switch ( c.getType( col )) {
        case Cursor.FIELD_TYPE_INTEGER:
            long lv = c.getLong( col );
            // Integers that fit in an int come back boxed as Integer; for example, 42 gives an
            // Integer and 5000000000 gives a Long.
            if ( lv == (int) lv )
                return (int) lv;
            return lv;

        case Cursor.FIELD_TYPE_FLOAT:
            return c.getDouble( col );

        case Cursor.FIELD_TYPE_STRING:
        // Any other column type is read with getString.
        default:
            return c.getString( col );
        }
    }

    public void bindView( View v0,
                          Cursor cur )
    {
        TableLayout v = (TableLayout) v0;
        PagerItems vh = (PagerItems) v.getTag ();
        // second-to-last column holds the row's mark flag
        int m = cur.getInt ( cur.getColumnCount () -2 );
        // Any non-zero value counts as marked.
        boolean marked = m != 0;

        RowMarkHolder mk = markHolder;

        // items was built in newView with one entry per column, so index i matches columns[i].
        for ( int i = 0
            ; i < vh.items.length
            ; ++i )
        {
            ColumnCell w0 = columns[i];
            int col = w0.rowIndex;
            Object val = readValue( cur, col );
            ArrayList<Object> extras = null;

            // Reads the cell's extra columns, which follow its value column. Example: col 2 with 2
            // extras reads columns 3 and 4. extras stays null when there are none.
            for ( int j = col +1
                ; j < w0.filterEditor.getExtraSelectColumnsCount()
                      + w0.rowIndex
                      + 1
                ; ++j )
            {
                if ( null == extras )
                    extras = new ArrayList<Object> ();
                extras.add ( readValue( cur, j ));
            }
            CellView tv = vh.items[i];

            tv.setText( w0.formatValue( val, extras ));

            // Per-cell colours are set only when the holder is not uniform; otherwise cells keep
            // whatever colours they already have.
            if ( !mk.isUniform ())
            {
                CellStyle s0 = mk.getStyle ( cur, i, marked );
                tv.setTextColor ( s0.textColor );
                tv.setBackgroundColor ( s0.backgroundColor );
            }
        }
        // The whole row's background comes from the style asked for at the holder's own position,
        // whether or not the holder is uniform.
        CellStyle s0 = mk.getStyle ( cur, mk.position, marked );
        v.setBackgroundColor( s0.backgroundColor );
        return;
    }

    public void changeCursor ( Cursor x )
    {
        // Marks are reset even when the same cursor is passed in again.
        markHolder.reset ();
        if ( x != cursor )
        {
            Cursor old = cursor;
            cursor = x;
            if ( x != null)
            {
                // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no
                // "_id" column.
                rowIdColumn = x.getColumnIndexOrThrow( "_id" );
                dataValid = true;
                notifyDataSetChanged();
            }
            else {
                rowIdColumn = -1;
                dataValid = false;
                notifyDataSetInvalidated ();
            }
            // The old cursor is closed only after the new one is installed and listeners are
            // notified.
            if ( old != null)
                old.close ();
        }
    }

    public TableLayout newView ( Context ctx,
                                 Cursor cur,
                                 ViewGroup vg )
    {
        TableLayout v =
            (TableLayout)
            LayoutInflater.from (ctx)
                .inflate ( R.layout.ncount_cursor_table_view,
                           vg, false );
        {
            TableRow trv = v.findViewById ( R.id.text_info_buff );

            CellView[] tmp = new CellView[columns.length];

            for ( int i = 0
                ; i < columns.length
                ; ++i )
            {
                ColumnCell c0 = columns[i];
                // Every column gets a view in tmp and is bound, but only columns with a positive
                // width are added to the row.
                tmp[i] = c0.createView ( c0.width );
                if ( columns[i].width > 0 )
                    trv.addView ( tmp[i] );
            }

            // disabled filler cell that takes up the remaining row width
            {
                // The filler's index equals the number of visible cells, so this is the
                // TableLayout column that stretches and shrinks.
                int newpos = trv.getChildCount ();
                CellView tail = columns[0].createView ( 0 );
                tail.setEnabled ( false );
                trv.addView ( tail );

                v.setColumnStretchable ( newpos, true );
                v.setColumnShrinkable ( newpos, true );
            }

            PagerItems temp = new PagerItems ( tmp );
            v.setTag ( temp );
        }
        // The new view is filled at once from the cursor's current position.
        bindView( v, cur );

        return v;
    }

    @Override
    public int getCount ()
    {
        // With no valid cursor the list is empty, so the view methods are not asked for rows.
        if ( dataValid
             && null != cursor )
            return cursor.getCount ();
        else
            return 0;
    }

    @Override
    public View getDropDownView
        ( int position,
          View c,
          ViewGroup vg )
    {
        View rv;
        if ( dataValid )
        {
            // When dataValid is false this returns null, whereas getView throws.
            cursor.moveToPosition( position );
            rv = c;
            if ( null == c )
                rv = newView( context, cursor, vg );
            bindView ( rv, cursor );
        }
        else
            rv = null;
        return rv;
    }

    @Override
    public Filter getFilter()
    {
        if ( null == filter )
        {
            // Created once and then reused on later calls.
            CursorFilter cf = new CursorFilter();
            cf.adapter = this;
            filter = cf;
        }
        return filter;
    }

    @Override
    public Object getItem(int idx)
    {
        Object o;
        if ( dataValid )
        {
            if ( null != cursor )
            {
                cursor.moveToPosition ( idx );
                o = cursor;
            }
            else
                o = null;
        }
        else
            o = null;
        return o;
    }

    @Override
    public long getItemId (int idx)
    {
        long l;
        if ( dataValid )
        {
            // Returns 0 when there is no cursor or the position is out of range.
            if ( null != cursor
                 && cursor.moveToPosition( idx ))
                l = cursor.getLong (rowIdColumn);
            else
                l = 0;
        }
        else
            l = 0;
        return l;
    }

    @Override
    public View getView ( int position,
                          View convertView,
                          ViewGroup parent)
    {
        View rv;
        if ( dataValid )
        {
            // getView fails loudly on an unreachable position instead of binding stale data.
            if ( !cursor.moveToPosition( position ))
                throw new IllegalStateException
                    ( "couldn't move cursor to position "
                      + position );

            if ( null != convertView )
                rv = convertView;
            else
                rv = newView ( context,
                               cursor,
                               parent );
            bindView ( rv,
                       cursor );
        }
        else
            throw new IllegalStateException
            ( "this should only be called "
              + "when the cursor is valid"
              );

        return rv;
    }

    /**
     * Ids come from the "_id" column, so they stay with each row across cursor changes.
     */
    @Override
    public boolean hasStableIds()
    { return true; }

}
