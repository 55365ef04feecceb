/*
 * Holds one folder's records and workflow activities for a class number, filled by Simple XML or
 * by the pull-parser constructor. Folders sort by FolderId. merge folds a second instance with the
 * same class number and folder ID into this one and empties the source. getRecordsEx turns each
 * record into a RecordSortKey tied to this folder.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import org.simpleframework.xml.Root;

import app.data.DataHelper;

import app.merge.Mergeable;

import java.io.IOException;
import java.util.ArrayList;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class FolderData implements Comparable<FolderData>, Mergeable<FolderData> {

	@Attribute
	private int FolderId;

	@Attribute(required = false)
	private long Timestamp;

	@Attribute
	private int ClassNumber;

	@ElementList(entry = "Record", empty = false)
	private ArrayList<RecordData> Records;

	@Attribute(required = false)
	private Integer RecordTemplate;

	@Attribute(required = false)
	private String RecordTemplates;

	@Attribute(required = false)
	private String OtherRecordTemplates;

	@ElementList(required = false, entry = "Activity", empty = false)
	private ArrayList<WorkflowActivity> Workflow;

	public FolderData() {
	}

	public FolderData(XmlPullParser xpp) throws IOException, XmlPullParserException {
		// The parser must sit on a Folder start tag.
		xpp.require(XmlPullParser.START_TAG, null, "Folder");

		ClassNumber = MapUtils.getIntAttribute(xpp, "ClassNumber", true);
		FolderId = MapUtils.getIntAttribute(xpp, "FolderId", true);

		// Timestamp falls back to 0 when absent; RecordTemplate and the two template strings are
		// optional.
		Timestamp = MapUtils.getTimestampAttribute(xpp, false, 0L);
		RecordTemplate = MapUtils.getIntAttribute(xpp, "RecordTemplate", false);
		RecordTemplates = xpp.getAttributeValue(null, "RecordTemplates");
		OtherRecordTemplates = xpp.getAttributeValue(null, "OtherRecordTemplates");
		// The lists start empty, so getRecordCount works even when the XML has no Records or
		// Workflow element.
		Records = new ArrayList<RecordData>();
		Workflow = new ArrayList<WorkflowActivity>();

		while (xpp.next() != XmlPullParser.END_TAG) {
			if (xpp.getEventType() != XmlPullParser.START_TAG)
				continue;

			String xmlElement = xpp.getName();

			switch (xmlElement) {
			case "Records":
				ArrayList<RecordData> records = Records;
				// Reads Record children until the Records end tag, skipping text and other
				// elements. isEmpty is taken before RecordData moves the parser.
				while (xpp.next() != XmlPullParser.END_TAG) {
					if (xpp.getEventType() != XmlPullParser.START_TAG)
						continue;

					String xmlRecord = xpp.getName();
					boolean isEmpty = xpp.isEmptyElementTag();

					if (xmlRecord.equals("Record")) {
						records.add(new RecordData(xpp));

						if (!isEmpty)
							xpp.require(XmlPullParser.END_TAG, null, "Record");
					} else {
						MapUtils.skipSubtree(xpp);
					}
				}
				// Continues the outer loop, so a handled container is not also skipped below.
				continue;

			case "Workflow":
				ArrayList<WorkflowActivity> workflow = Workflow;
				while (xpp.next() != XmlPullParser.END_TAG) {
					if (xpp.getEventType() != XmlPullParser.START_TAG)
						continue;

					String xmlActivity = xpp.getName();
					boolean isEmpty = xpp.isEmptyElementTag();

					if (xmlActivity.equals("Activity")) {
						workflow.add(new WorkflowActivity(xpp));

						if (!isEmpty)
							xpp.require(XmlPullParser.END_TAG, null, "Activity");
					} else {
						MapUtils.skipSubtree(xpp);
					}
				}
				continue;
			}

			// Any other child of Folder is skipped whole.
			MapUtils.skipSubtree(xpp);
		}
	}

	@Override
	public int compareTo(FolderData other) {
		// Orders by FolderId difference: folders 3 and 5 give -2, so folder 3 sorts first.
		return FolderId - other.FolderId;
	}

	public int getClassNumber() {
		return ClassNumber;
	}

	public int getFolderId() {
		return FolderId;
	}

	public String getOtherRecordTemplates() {
		return OtherRecordTemplates;
	}

	public int getRecordCount() {
		return Records.size();
	}

	public String getRecordTemplates() {
		// Prefers the template list; otherwise a single RecordTemplate of 12 gives "12", and
		// neither gives null.
		if (RecordTemplates != null)
			return RecordTemplates;

		return (RecordTemplate == null) ? null : String.valueOf(RecordTemplate);
	}

	public ArrayList<RecordData> getRecords() {
		return Records;
	}

	public ArrayList<RecordSortKey> getRecordsEx(int classNumber) {
		ArrayList<RecordSortKey> exporters = new ArrayList<RecordSortKey>();

		for (RecordData folder : getRecords())
			exporters.add(folder.createRecordEx(this, classNumber));

		return exporters;
	}

	public long getTimestamp() {
		return Timestamp;
	}

	public ArrayList<WorkflowActivity> getWorkflow() {
		return Workflow;
	}

	@Override
	public FolderData merge(FolderData src) {
		// Merging is allowed only for the same class number and folder ID; otherwise it throws.
		if (ClassNumber != src.ClassNumber || FolderId != src.FolderId)
			throw new UnsupportedOperationException("Neplatný merge FolderData");

		Records = (ArrayList) DataHelper.mergeSorted(Records, src.Records);
		Workflow = (ArrayList) DataHelper.mergeSorted(Workflow, src.Workflow);
		// Keeps the later timestamp: 100 merged with 150 gives 150.
		if (src.Timestamp > Timestamp)
			Timestamp = src.Timestamp;
		// Takes the source's template even when it is null.
		RecordTemplate = src.RecordTemplate;

		/* vyprázdnit sloučený zdroj */
		src.ClassNumber = 0;
		// The source's lists become null and its numbers 0, so it carries nothing after the merge.
		src.FolderId = 0;
		src.Records = null;
		src.Workflow = null;
		src.Timestamp = 0;
		src.RecordTemplate = 0;

		// Returns this folder, now holding both contents.
		return this;
	}

}
