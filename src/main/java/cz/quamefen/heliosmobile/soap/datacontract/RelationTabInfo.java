/*
 * Describes one relation tab bound by Simple XML: its label, name, grouping, order, entry flag and
 * folders. The folders arrive either as plain folder numbers or as Folder elements with their own
 * label, order and grouping. getFoldersEx gives callers a single view of both by wrapping plain
 * numbers when no detailed entries exist.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import com.google.common.collect.FluentIterable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(strict = false)
public class RelationTabInfo {

	@Attribute
	private String Label;

	@Attribute
	private String Name;

	@Attribute(required = false)
	private boolean DontGroup;

	@Attribute(required = false)
	private int Order;

	@Attribute(required = false)
	private boolean FromEntry;

	@ElementList(entry = "Folder", required = false, empty = false)
	private ArrayList<Integer> Folders;

	@ElementList(entry = "Folder", required = false, empty = false)
	private ArrayList<TabFolderInfo> FoldersEx;


	/**
	 * isEmpty is called on FoldersEx, so it must be non-null. When it is empty, each plain number
	 * is wrapped with only its ID set. For example, Folders [12, 40] yield two entries with IDs 12
	 * and 40, a null Label, Order 0 and DontGroup false.
	 */
	public Iterable<TabFolderInfo> getFoldersEx() {
		if (FoldersEx.isEmpty())
			return FluentIterable.from(Folders).transform(TabFolderInfo::new);

		return FoldersEx;
	}

	public String getLabel() {
		return Label;
	}

	public String getName() {
		return Name;
	}

	public int getOrder() {
		return Order;
	}

	public boolean isDontGroup() {
		return DontGroup;
	}

	public boolean isFromEntry() {
		return FromEntry;
	}


	public RelationTabInfo() {
	}


	@Root(strict = false)
	public static class TabFolderInfo {

		@Attribute(name = "ID")
		private int id;

		@Attribute(required = false)
		private String Label;

		@Attribute(required = false)
		private int Order;

		@Attribute(required = false)
		private boolean DontGroup;


		public int getId() {
			return id;
		}

		public String getLabel() {
			return Label;
		}

		public int getOrder() {
			return Order;
		}

		public boolean isDontGroup() {
			return DontGroup;
		}


		public TabFolderInfo() {
		}

		/**
		 * Used by getFoldersEx to wrap a plain folder number; the other fields keep their
		 * defaults.
		 */
		public TabFolderInfo(int folderNum) {
			this.id = folderNum;
		}
	}
}
