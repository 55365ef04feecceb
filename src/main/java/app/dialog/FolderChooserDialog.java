/*
 * Lists the record templates of the folder named by FOLDER_ID and reports the one picked.
 * createAdapter looks up the current user's folder and builds one FolderItem per template id,
 * sorted by name. selectItem sends a FolderSelection made of FOLDER_ID, the chosen id and the
 * SYSTEM_VALUES_PROVIDER argument that TemplateChooserDialog supplies.
 */
package app.dialog;

import android.text.TextUtils;

import app.expression.SourceMode;
import app.folder2.SubjectDao;
import app.stock.IconListAdapter;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderChooserDialog extends ListDialogFragment {

    @Override
    public final IconListAdapter createAdapter()  {
        int folderId = this.getIntArg(0, "FOLDER_ID");
        VisibleFolderEntity folderWithRecordsTemplates = HeliosMobile.getCurrentUser().getFolder(folderId);
        // A folder the current user doesn't have throws instead of producing an empty list.
        if (folderWithRecordsTemplates == null) {
            throw new UnsupportedOperationException("Nelze zjistit vzorový záznam pro pořadače, které uživatel nemá nastavené k synchronizaci");
        } else {
            SubjectDao subjectDao = HeliosMobile.instance.session.getActiveFolderCache();
            FolderInfoEntity folder = folderWithRecordsTemplates.getFolder();
            ArrayList<FolderItem> items = new ArrayList();

            for (Integer id : (List<Integer>) folderWithRecordsTemplates.getRecordTemplateIds()) {
                // Names come from the active folder cache, looked up with the folder's effective
                // class number.
                String name = subjectDao.getDisplayName(id, folder.getEffectiveClassNumber());
                // A null or empty name falls back to the id as text; for example, id 57 is shown
                // as "57".
                if (TextUtils.isEmpty(name)) {
                    name = String.valueOf(id);
                }

                int intValue = id;
                String icon = folder.getIcon();
                FolderItem item = new FolderItem();
                item.id = intValue;
                item.name = name;
                item.iconName = icon;
                items.add(item);
            }

            // Sorting uses FolderItem.compareTo, which orders items by name.
            Collections.sort(items);
            return new IconListAdapter(this.getBaseActivity(), items);
        }
    }

    @Override
    public final void selectItem(int templateId) {
        // The int passed in is used directly as the template id.
        this.sendResult(new FolderSelection(this.getIntArg(0, "FOLDER_ID"), templateId, (SourceMode) getParcelableArg("SYSTEM_VALUES_PROVIDER")));
    }
}
