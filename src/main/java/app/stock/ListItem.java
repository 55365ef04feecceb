package app.stock;

/**
 * Entry shown by IconListAdapter; getId becomes the adapter's item id.
 */
public abstract class ListItem implements Comparable {
  public abstract int getId();
  public abstract String getTitle();
  /** Vrací klíč ikony pro položku seznamu.
   */
  public abstract String getIconKey();

}
