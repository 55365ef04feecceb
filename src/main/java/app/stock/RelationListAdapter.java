/*
 * Uses SelectableListAdapter's header, counting and click handling unchanged, but inflates rows
 * from single_line, shows add_str in the header, and returns selections with folder 0 instead of
 * asking labelFormatter.
 */
package app.stock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.datastore.ReadOnlyNodeSet;
import app.datastore.RecordId;
import app.folder2.SubjectDao;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;

public final class RelationListAdapter extends SelectableListAdapter {
  @Override
  public View createItemView( ViewGroup parent)
  {
    // inflateView still looks up R.id.button and sets its listener, so single_line must contain
    // that button.
    return inflateView( parent, R.layout.single_line);
  }

  @Override
  public View createHeaderView( ViewGroup parent)
  {
    View view = super.createHeaderView( parent);
    TextView tv = (TextView) view.findViewById( R.id.headerText);
    // The base header view is reused with its text replaced by add_str.
    tv.setText( R.string.add_str);

    return view;
  }

  @Override
  public RecordId getSelection( int position)
  {
    RelationEntryItem selection = (RelationEntryItem) getEntry( position);

    RecordId curr = selection.selection;
    // Folder 0 replaces the labelFormatter.getFolderId lookup the base class does.
    return new RecordId( curr.getValue(), 0, true);
  }

  public RelationListAdapter( Context context, ReadOnlyNodeSet data, SubjectDao labelFormatter, DynRelationEntity relType)
  {
    super( context, data, labelFormatter, relType);
  }
}
