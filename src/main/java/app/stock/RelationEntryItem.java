package app.stock;

import android.text.TextUtils;

import app.datastore.RecordId;

import java.text.Collator;

/**
 * Entry in list of related records (used by {@link SelectableListAdapter}).
 */
public final class RelationEntryItem implements Comparable {
  public final RecordId selection;
  public String label;

  public RelationEntryItem( SelectableListAdapter outer, RecordId selection)
  {
    this.selection = selection;
    boolean labelIsEmpty;

    // With useDisplayName the name is tried last, after the reference.
    if( !outer.useDisplayName) {
      // first try to use normal name
      label = outer.labelFormatter.getName( selection.getValue(), selection.getNonsubClassId());
    }

    labelIsEmpty = TextUtils.isEmpty( label);

    // With useDisplayName, label is still null here, so labelIsEmpty is true and a found reference
    // is parenthesised too.
    if( outer.useDisplayName || labelIsEmpty) {
      // name was not possible, try using short identifier
      label = outer.labelFormatter.getReference( selection.getValue(), selection.getNonsubClassId());

      if( labelIsEmpty && !TextUtils.isEmpty( label)) {
        label = "(" + label + ")";
      }
    }

    if( outer.useDisplayName && TextUtils.isEmpty( label)) {
      label = outer.labelFormatter.getName( selection.getValue(), selection.getNonsubClassId());

      if( !TextUtils.isEmpty( label)) {
        label = "(" + label + ")";
      }
    }

    if( TextUtils.isEmpty( label)) {
      // last possibility => show raw code
      String codePrefix = (selection.getValue() > 0) ? "*" : "**";
      // use absolute value - negative value would duplicate the minus sign
      label = codePrefix + Math.abs( (long) selection.getValue());
    }
  }

  @Override
  public int compareTo( Object another)
  {
    // Locale-aware comparison of labels, used to sort the list.
    Collator collator = Collator.getInstance();
    RelationEntryItem item2 = (RelationEntryItem) another;
    return collator.compare( label, item2.label);
  }
}
