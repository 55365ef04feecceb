/*
 * Turns an initialization and a user into directory names once, at construction. Static helpers
 * name an initialization's directory and remove a file tree recursively, children first.
 */
package storage;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Base of the file stores kept per initialization and user (attachments, gadget pages): holds the
 * names of their directories and deletes directory trees.
 */
public abstract class EntityHolder {

	/** Directory name of the initialization, or null without one. */
	public final String entity;

	/** Directory name of the user, or null without one. */
	public final String user;

	protected EntityHolder(InitializeEntity initialization, UserEntity user) {
		this.entity = initialization == null ? null : directoryName(initialization);
		// The user's id and username are joined with parentheses, e.g. id 7 and username "user"
		// give "7(user)".
		this.user = user == null ? null : user.getUserId() + "(" + user.getUsername() + ")";
	}

	/**
	 * Directory name of an initialization, e.g. init id 5 gives "init_id0005" (the prefix of its
	 * users' database files).
	 */
	public static String directoryName(InitializeEntity initialization) {
		// The pattern pads the id to at least four digits and has no grouping, so larger ids keep
		// all their digits, e.g. 12345 gives init_id12345.
		return "init_id" + new DecimalFormat("0000").format(initialization.getInitId());
	}

	/**
	 * Deletes a file, or a directory with everything in it. A missing file is no error.
	 *
	 * @return false when something could not be deleted
	 */
	public static boolean deleteDirectory(File file) {
		boolean deleted = true;
		// listFiles returns null for a plain file or for a path that is missing or unreadable,
		// which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleted &= deleteDirectory(child);
		// Children go first because a non-empty directory cannot be deleted. A path that no longer
		// exists counts as deleted, and any child that failed makes the whole result false even if
		// this file went.
		return (file.delete() || !file.exists()) && deleted;
	}
}
