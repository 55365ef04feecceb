/*
 * Base for dialogs that show a single list and no buttons. The content is a ListView filled by the
 * subclass's createAdapter, and a click dismisses the dialog and hands the row id to selectItem
 * through ItemClickHandler mode 0. Because createButtons returns null, BaseDialogFragment hides
 * the horizontal line view.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.stock.IconListAdapter;
import cz.quamefen.heliosmobile.R;

import java.util.List;

public abstract class ListDialogFragment extends BaseDialogFragment {
    @Override
    public final List createButtons(LayoutInflater inflater, LinearLayout buttonLayout) {
        return null;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_listview, null, false);
        ListView listView = (ListView) view.findViewById(R.id.view_listview);
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new ItemClickHandler(0, this));
        return view;
    }

    public abstract IconListAdapter createAdapter();

    public abstract void selectItem(int i);
}
