/*
 * Builds multi-select folder filters. One constructor converts folder entities into FilterItems
 * that carry the folder id as their numeric value plus a resolved icon id, and passes null as the
 * field. The other takes ready-made items together with a template field, and both hand everything
 * to MultiSelectFilterEditor.
 */
package app.filter2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui2.FolderIconResolver;

import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Field editor used to edit list of folder items.
 */
public final class FolderListFilter extends MultiSelectFilterEditor {

    public FolderListFilter(final Context context,
                            final Fragment fm,
                            final String customTitle, final List<FolderInfoEntity> items) {
        super(null, context, fm, customTitle, toFilterItems(context, items));
    }

    public FolderListFilter(final FolderTemplateItemEntity field, final Context context,
                            final Fragment fm,
                            final String customTitle, final ArrayList<FilterItem> filterItems) {
        super(field, context, fm, customTitle, filterItems);
    }

    /**
     * A single resolver serves the whole list. Input order is kept, and an empty list yields an
     * empty item list.
     */
    private static ArrayList<FilterItem> toFilterItems(final Context context, final List<FolderInfoEntity> items) {
        final ArrayList<FilterItem> filterItems = new ArrayList<>();
        final FolderIconResolver iconResolver = new FolderIconResolver(context, 1);
        for (final FolderInfoEntity item : items) {
            filterItems.add(new FilterItem(item, iconResolver));
        }
        return filterItems;
    }

}
