/*
 * Manages a panel of record links inside a given container. The constructor looks up its title,
 * message, info and list views and two style resources. showLinks fills the list with one button
 * per link, and showMessage turns the panel into a plain title with no links.
 */
package app.form;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.datastore.MessageBoxAction;
import app.gadget.ActionClickListener;
import cz.quamefen.heliosmobile.R;

import java.util.Collection;

/**
 * Fills the panel with the record links.
 */
public final class RecordLinksView {

    public final LinearLayout container;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView emptyView;
    public final LinearLayout linksContainer;

    public final int defaultStyle;
    public final int selectedStyle;
    public final LayoutInflater inflater;

    public final RecordBase owner;

    public RecordLinksView(RecordBase owner, LinearLayout container) {
        this.owner = owner;

        // container
        this.container = container;

        // load styles
        final TypedArray attributes = this.container.getContext().obtainStyledAttributes(R.styleable.Editor);
        // Two resource ids from the Editor styleable, 0 when an attribute is unset; recycle
        // releases the TypedArray right after reading.
        this.selectedStyle = attributes.getResourceId(44, 0);
        this.defaultStyle = attributes.getResourceId(120, 0);
        attributes.recycle();

        // initialize panel
        this.inflater = LayoutInflater.from(this.container.getContext());
        this.titleView = (TextView) container.findViewById(R.id.panel_link_title);
        this.messageView = (TextView) this.container.findViewById(R.id.panel_link_message);
        this.emptyView = (TextView) this.container.findViewById(R.id.panel_link_info);
        this.linksContainer = (LinearLayout) this.container.findViewById(R.id.panel_link_list);
    }

    /**
     * Shows a button for each link, or hides the list if there are none
     *
     * @param links links to show
     */
    public final void showLinks(Collection<MessageBoxAction> links) {
        LinearLayout list = this.linksContainer;
        int textId = 0;
        // The list is emptied on every call, so repeated calls replace the buttons instead of
        // adding to them.
        list.removeAllViews();
        TextView info = this.emptyView;
        if (links != null && links.size() != 0) {
            for (MessageBoxAction action : links) {
                Button btn = (Button) this.inflater.inflate(R.layout.gadget_formbar_folderlink, list, false);
                // Each button gets weight 1, so the buttons share the spare row width equally.
                LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.0F);
                btn.setLayoutParams(li);
                btn.setText(action.textResId);
                btn.setOnClickListener(new ActionClickListener(13, action));
                list.addView(btn);
            }

            list.setVisibility(View.VISIBLE);
            // Only the info text changes; its visibility is left as it was.
            textId = R.string.empty_list;
        } else {
            // Null and empty collections both hide the list.
            list.setVisibility(View.GONE);
            textId = R.string.user_has_no_links;
        }

        info.setText(textId);
    }

    public final void showMessage(CharSequence text) {
        this.titleView.setText(text);
        // Uses the default style as background. The info and message views are hidden and the
        // buttons removed, but the list's visibility is not changed.
        this.container.setBackgroundResource(defaultStyle);
        this.emptyView.setVisibility(View.GONE);
        this.messageView.setVisibility(View.GONE);
        this.linksContainer.removeAllViews();
    }
}
