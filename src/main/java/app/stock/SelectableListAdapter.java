/*
 * Shows the records linked in a ReadOnlyNodeSet as rows sorted by label, optionally after one
 * header row, and reports clicks to a SelectionListener. getHeaderCount decides whether the header
 * exists, and every position lookup subtracts it. Items are built once in the constructor as
 * RelationEntryItem objects, which read labelFormatter and useDisplayName. Row clicks become
 * FileSelection objects, header clicks and long clicks go to onHeaderToggled, and row buttons
 * reach onButtonClicked through an ActionClickListener of kind 0.
 */
package app.stock;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.datastore.ReadOnlyNodeSet;
import app.datastore.RecordId;
import app.datastore.RecordIdPair;
import app.folder2.SubjectDao;
import app.table.FileSelection;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class SelectableListAdapter extends BaseStyledAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  /**
   * When set, the header is removed and row buttons are hidden on the next bind.
   */
  public boolean hideButtons;
  public SelectionListener listener;
  public final SubjectDao labelFormatter;
  public final boolean useDisplayName;
  public final boolean showHeader;
  public ArrayList items;

  public SelectableListAdapter( Context context, ReadOnlyNodeSet data, SubjectDao labelFormatter, DynRelationEntity relType)
  {
    super( context);

    this.labelFormatter = labelFormatter;
    // These fields are set before buildItems because each RelationEntryItem reads labelFormatter
    // and useDisplayName while building its label.
    useDisplayName = relType.isReference();
    showHeader = relType.isMany();
    items = buildItems( data);
  }

  public final ArrayList buildItems( ReadOnlyNodeSet data)
  {
    ArrayList ret = new ArrayList();

    // The links come from a HashSet, so their order is undefined until the sort below.
    for( RecordIdPair pair : (HashSet<RecordIdPair>) data.links) {
      // reverse takes the first record of each pair instead of the second.
      RecordId id = data.reverse ? pair.first : pair.second;
      ret.add( new RelationEntryItem( this, id));
    }

    // Sorts by label through RelationEntryItem.compareTo, which uses the default locale's
    // Collator.
    Collections.sort( ret);
    return ret;
  }

  public View createItemView( ViewGroup parent)
  {
    return inflateView( parent, R.layout.single_line_btn);
  }

  public final View inflateView( ViewGroup parent, int layoutId)
  {
    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View view = inflater.inflate( layoutId, parent, false);
    RowHolder2 holder = new RowHolder2();

    holder.title = (TextView) view.findViewById( R.id.textView);
    holder.button = (Button) view.findViewById( R.id.button);
    // One listener per inflated row, bound to its holder, so it follows the holder's position as
    // the row is recycled.
    holder.button.setOnClickListener( new ActionClickListener( this, 0, holder));

    view.setTag( holder);

    return view;
  }

  public View createHeaderView( ViewGroup parent)
  {
    LayoutInflater inflater = (LayoutInflater) ((Activity) context).getLayoutInflater();
    return inflater.inflate( R.layout.add_new, parent, false);
  }

  public final RelationEntryItem getEntry( int position)
  {
    position -= getHeaderCount();
    // A negative index after subtracting the header means the header row, which has no entry.
    return (position >= 0) ? (RelationEntryItem) items.get( position) : null;
  }

  public final int getHeaderCount()
  {
    // With hideButtons there is no header. Otherwise there is one when showHeader is set or the
    // list is empty: with showHeader false, 0 items give a count of 1 and 3 items give 3.
    return hideButtons ? 0 : (showHeader || items.size() <= 0) ? 1 : 0;
  }

  @Override
  public int getCount()
  {
    return items.size() + getHeaderCount();
  }

  @Override
  public Object getItem( int position)
  {
    return getEntry( position);
  }

  @Override
  public long getItemId( int position)
  {
    RelationEntryItem item = getEntry( position);

    // The header row gets id -1; rows use the record's long form.
    return (item == null) ? -1 : item.selection.toLong();
  }

  @Override
  public int getViewTypeCount()
  {
    return 2;
  }

  @Override
  public int getItemViewType( int position)
  {
    return (position == 0 && getHeaderCount() > 0) ? 0 : 1;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent)
  {
    View view;
    int headerCount = getHeaderCount();

    // initialize view if necessary
    if( convertView == null || convertView.getTag() == null) {
      // The header view is never tagged, so it is inflated again on each bind; item views keep
      // their RowHolder2 tag.
      view = (position == 0 && headerCount > 0) ? createHeaderView( parent) : createItemView( parent);
    }
    else {
      view = convertView;
    }

    // read data
    if( position > 0 || headerCount == 0) {
      RowHolder2 holder = (RowHolder2) view.getTag();
      RelationEntryItem entry = (RelationEntryItem) items.get( position - headerCount);

      // fill in view
      holder.title.setText( entry.label);
      // The stored position includes the header offset: with a header, the first item is at 1 and
      // its button reports 1.
      holder.position = position;
      holder.button.setVisibility( hideButtons ? View.GONE : View.VISIBLE);
    }

    if( hideButtons) {
      view.setBackgroundResource( styles.backgroundForPosition(position));
    }
    else {
      view.setBackgroundResource( styles.backgroundForPosition( position));
    }

    return view;
  }

  public RecordId getSelection( int position)
  {
    RelationEntryItem selection = (RelationEntryItem) getEntry( position);

    RecordId curr = selection.selection;
    // The folder is looked up through labelFormatter; RelationListAdapter overrides this with
    // folder 0.
    int folderId = labelFormatter.getFolderId( curr);
    return new RecordId( curr.getValue(), folderId, true);
  }

  @Override
  public void onItemClick( AdapterView parent, View view, int position, long id)
  {
    if( getHeaderCount() > 0 && position == 0) {
      if( listener != null) {
        listener.onHeaderToggled( false);
      }
    }
    else {
      // The item id is the stored record's long, while the selection array holds the rebuilt
      // record with its looked-up folder.
      RecordId itemId = new RecordId( false, getItemId( position));
      FileSelection selection = new FileSelection( //
          new long[]{ (getSelection( position)).toLong()}, //
          0, //
          itemId, //
          0 //
      );

      // Without a listener the selection is built and then dropped.
      if( listener != null) {
        listener.onItemSelected( selection);
      }
    }
  }

  @Override
  public boolean onItemLongClick( AdapterView parent, View view, int position, long id)
  {
    if( getHeaderCount() > 0 && position == 0) {
      if( listener != null) {
        listener.onHeaderToggled( true);
      }

      // A long click on the header is consumed; on rows it returns false, so the long press is not
      // consumed.
      return true;
    }
    else {
      return false;
    }
  }
}
