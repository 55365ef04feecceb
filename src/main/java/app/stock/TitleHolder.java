package app.stock;

import android.widget.TextView;

/**
 * Holder for existing items in list (used in {@link IconListAdapter}).
 */
public final class TitleHolder {

  /**
   * Stored as the row view's tag, so reused rows skip findViewById.
   */
  public final TextView title;

  public TitleHolder( TextView title)
  {
    this.title = title;
  }
}
