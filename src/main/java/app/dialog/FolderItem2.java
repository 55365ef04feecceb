/*
 * Adapts a folder entity to a list item: icon, id and title all come straight from the entity.
 */
package app.dialog;

import app.stock.ListItem;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

public final class FolderItem2 extends ListItem {

	public final FolderInfoEntity folderInfo;

	public FolderItem2(FolderInfoEntity fe) {

		folderInfo = fe;
	}

	@Override
	public final String getIconKey() {

		return folderInfo.getIcon();
	}

	@Override
	public final int getId() {

		return folderInfo.getFolderId();
	}

	@Override
	public final String getTitle() {

		return folderInfo.getFolderName();
	}

	@Override
	public final int compareTo(Object o) {

		// Orders by the folder's order value, e.g. 3 against 5 gives -2, so lower values sort
		// first.
		return (folderInfo.getOrder() - ((FolderItem2) (o)).folderInfo.getOrder());
	}

}
