package app.dialog;

import android.text.TextUtils;

import app.stock.ListItem;

import java.text.Collator;

/**
 * List row for one record template, giving IconListAdapter an id, a title and an icon key, and
 * ordered by name.
 */
public final class FolderItem extends ListItem {
    public int id;
    public String iconName;
    public String name;

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final String getIconKey() {
        // A null or empty iconName falls back to the key "AndroidIconList".
        String iconName = this.iconName;
        return TextUtils.isEmpty(iconName) ? "AndroidIconList" : iconName;
    }

    @Override
    public final String getTitle() {
        return this.name;
    }

    @Override
    public final int compareTo(Object obj) {
        FolderItem folderItem = (FolderItem) obj;
        // Names are compared with the default-locale Collator, so the order follows locale rules
        // rather than raw character codes.
        Collator collator = Collator.getInstance();
        return collator.compare(this.name, folderItem.name);
    }
}
