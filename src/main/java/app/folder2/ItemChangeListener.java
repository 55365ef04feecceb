package app.folder2;

/**
 * Listens for changes of items.
 */
public interface ItemChangeListener {

	void onItemChanged(int itemId, int folderId, boolean changed);

}
