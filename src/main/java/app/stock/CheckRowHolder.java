/*
 * Keeps a gadget row's title and checkbox so CheckboxListAdapter can rebind recycled rows without
 * searching the view again.
 */
package app.stock;

import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckRowHolder {

  public final TextView title;
  public final CheckBox checkBox;

  public CheckRowHolder( TextView title, CheckBox checkBox)
  {
    this.title = title;
    this.checkBox = checkBox;
  }
}
