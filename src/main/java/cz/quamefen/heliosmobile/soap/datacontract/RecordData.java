/*
 * Holds one record exchanged with the server as XML. It is filled either by Simple XML annotations
 * or by the pull-parser constructor, which reads the Record element's attributes and then its
 * Master, Entries, Workflow and RecordsToSync children. loadRelationFolders needs a non-null
 * Master, because it resolves relation folders for the master row with the primary tab group and
 * then for each entry with the secondary tab group. Records are ordered by RecordNumber, and
 * merging keeps the incoming copy.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.merge.Mergeable;

import app.datastore.DataRecord;
import app.folder2.RecordStore;
import app.sync.FolderRecords;

import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.io.IOException;
import java.util.ArrayList;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "Record", strict = false)
public class RecordData implements Comparable<RecordData>, Mergeable<RecordData> {

	@Attribute
	private int RecordNumber;

	@Attribute(required = false)
	private String Reference;

	@Attribute(required = false)
	private String Name;

	@Attribute
	private long Timestamp;

	@Attribute(required = false)
	private boolean Deleted;

	@Element(required = false)
	private MasterRowData Master;

	@ElementList(required = false, entry = "Entry")
	private ArrayList<EntryRowData> Entries;

	/**
	 * The entry name Actvity appears both here and in the pull-parser constructor, so a change to
	 * it must be made in both places.
	 */
	@ElementList(required = false, entry = "Actvity", empty = false)
	private ArrayList<WorkflowActivity> Workflow;

	/**
	 * This field has no annotation, so Simple XML leaves it null and only the pull-parser
	 * constructor fills it.
	 */
	private ArrayList<FolderRecords> RecordsToSync;


	public ArrayList<EntryRowData> getEntries() {
		return Entries;
	}

	public MasterRowData getMaster() {
		return Master;
	}


	public String getName() {
		return Name;
	}

	public int getRecordNumber() {
		return RecordNumber;
	}

	public ArrayList<FolderRecords> getRecordsToSync() {
		return RecordsToSync;
	}

	public String getReference() {
		return Reference;
	}

	public long getTimestamp() {
		return Timestamp;
	}

	public ArrayList<WorkflowActivity> getWorkflow() {
		return Workflow;
	}

	public boolean isDeleted() {
		return Deleted;
	}

	public void setName(String aName) {
		Name = aName;
	}

	public void setRecordNumber(int recordNumber) {
		RecordNumber = recordNumber;
	}

	public void setReference(String reference) {
		Reference = reference;
	}

	public void setTimestamp(long aTimestamp) {
		Timestamp = aTimestamp;
	}


	public RecordData() {
	}

	public RecordData(int recordNumber, MasterRowData aMaster, ArrayList<EntryRowData> aEntries) {
		RecordNumber = recordNumber;
		Master = aMaster;
		Entries = aEntries;
	}

	/**
	 * The parser must be positioned on the Record start tag. Attributes are read there, then
	 * children are consumed until Record's own END_TAG. Workflow and RecordsToSync start as empty
	 * lists even when their elements are absent, while Master and Entries stay null unless their
	 * elements appear.
	 */
	public RecordData(XmlPullParser p) throws IOException, XmlPullParserException {
		RecordNumber = MapUtils.getIntAttribute(p, "RecordNumber", true);
		Reference = p.getAttributeValue(null, "Reference");
		Name = p.getAttributeValue(null, "Name");
		Timestamp = MapUtils.getTimestampAttribute(p, true, null);
		Deleted = MapUtils.getBooleanAttribute(p, "Deleted", false);
		Workflow = new ArrayList<>();
		RecordsToSync = new ArrayList<>();

		// Each child start tag is dispatched by its name; text and other events fall through the
		// continue.
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() != XmlPullParser.START_TAG) continue;

			String key, name;

			switch (p.getName()) {
				case "Master":
					Master = new MasterRowData(p);
					break;

				case "Entries":
					// A second Entries element replaces the list built so far instead of adding to
					// it.
					Entries = new ArrayList<>();

					while (p.next() != XmlPullParser.END_TAG) {
						if (p.getEventType() != XmlPullParser.START_TAG) continue;

						key = p.getName();
						// The empty-tag flag must be read before EntryRowData consumes the tag.
						// For a non-empty Entry, require throws unless the parser was left on the
						// Entry end tag.
						boolean isEmptyElementTag = p.isEmptyElementTag();

						if (key.equals("Entry")) {
							Entries.add(new EntryRowData(p));
							if (!isEmptyElementTag)
								p.require(XmlPullParser.END_TAG, null, "Entry");

						} else {
							// Unknown children inside Entries are handed to MapUtils.skipSubtree,
							// so the inner loop keeps its place among the siblings.
							MapUtils.skipSubtree(p);
						}
					}
					break;

				case "Workflow":
					// New activities are appended to the list created above, so repeated Workflow
					// elements accumulate instead of replacing each other.
					ArrayList<WorkflowActivity> workflow = Workflow;

					while (p.next() != XmlPullParser.END_TAG) {
						if (p.getEventType() != XmlPullParser.START_TAG) continue;

						key = p.getName();
						boolean isEmptyElementTag = p.isEmptyElementTag();

						if (key.equals("Actvity")) {

							workflow.add(new WorkflowActivity(p));
							if (!isEmptyElementTag)
								p.require(XmlPullParser.END_TAG, null, "Actvity");

						} else {
							MapUtils.skipSubtree(p);
						}
					}
					break;

				case "RecordsToSync":
					// Folder children become FolderRecords, which are appended to the list created
					// at the start of the constructor.
					ArrayList<FolderRecords> recordsToSync = RecordsToSync;

					while (p.next() != XmlPullParser.END_TAG) {
						if (p.getEventType() != XmlPullParser.START_TAG) continue;

						name = p.getName();
						boolean isEmptyElementTag = p.isEmptyElementTag();

						if (name.equals("Folder")) {
							recordsToSync.add(new FolderRecords(p));
							if (!isEmptyElementTag)
								p.require(XmlPullParser.END_TAG, null, "Folder");

						} else {
							MapUtils.skipSubtree(p);
						}
					}
					break;

				default:
					MapUtils.skipSubtree(p);
			}
		}
	}

	public RecordSortKey createRecordEx(DataRecord dr) {
		return new RecordSortKey(this, dr);
	}

	public RecordSortKey createRecordEx(FolderData fd, int maxEntries) {
		return new RecordSortKey(this, fd, maxEntries);
	}

	@Override
	public int compareTo(RecordData o) {
		// The result is the difference of the record numbers. For example, records 7 and 3 give 4,
		// so record 3 sorts first.
		return RecordNumber - o.RecordNumber;
	}

	/**
	 * fie.initFormTabGroups is called before the master and again before each entry. Only then are
	 * primaryTabGroup and secondaryTabGroup read. A null Entries list skips the entry pass.
	 */
	public void loadRelationFolders(RecordStore rs) {
		FolderInfoEntity fie = rs.folderInfo;

		fie.initFormTabGroups();
		Master.loadRelationFolders(rs, fie.primaryTabGroup);
		Master.loadDynRelationFolders(rs, fie);
		if (Entries != null) {
			for (EntryRowData erd : Entries) {
				fie.initFormTabGroups();
				erd.loadRelationFolders(rs, fie.secondaryTabGroup);
				erd.loadDynRelationFolders(rs, fie);
			}
		}
	}

	/**
	 * MapUtils.openXmlTag prepares a parser from content and replaceSoap, and the constructor then
	 * reads one record from that position.
	 */
	public static RecordData pullParse(String content, String replaceSoap) throws IOException, XmlPullParserException {

		XmlPullParser p = MapUtils.openXmlTag(content, replaceSoap);

		return new RecordData(p);
	}

	@Override
	public RecordData merge(RecordData o) {
		return o;
	}
}
