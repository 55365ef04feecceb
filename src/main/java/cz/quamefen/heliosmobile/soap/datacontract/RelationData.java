/*
 * One relation value of a row: the related record number plus an optional folder, display name,
 * reference and side. It is filled by Simple XML, by the pull-parser constructor, or from a
 * RecordId. nonsubClassId is not serialized. It must be set through setNonsubClassId or the
 * RecordId constructor before getNonsubClassId, getRecordPointer or loadFolder can give meaningful
 * results.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import app.datastore.RecordId;
import app.folder2.SubjectDao;

import cz.quamefen.heliosmobile.db.entities.AbstractFolderTemplateEntity;

import java.io.IOException;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class RelationData {

	@Attribute(required = false)
	private String Name;

	@Attribute
	private int Value;

	@Attribute(required = false)
	private Integer Folder;

	@Attribute(required = false)
	private String ValueName;

	@Attribute(required = false)
	private String ValueReference;

	@Attribute(required = false)
	private Boolean RightSide;

	/**
	 * -1 marks the value as unset; getNonsubClassId throws while it is negative.
	 */
	private int nonsubClassId = -1;

	private boolean attachment;


	public RecordId getRecordPointer() {
		return new RecordId(Value, nonsubClassId, false);
	}

	public void loadFolder(SubjectDao sd, AbstractFolderTemplateEntity folder) {
		// Folder is filled only for a non-zero Value whose nonsubClassId differs from the
		// folder's. For example, folder class 5 and record class 5 leave Folder unchanged.
		if (folder.getNonsubClassId() != nonsubClassId && Value != 0)
			Folder = sd.getFolderId(getRecordPointer());
	}

	public String getName() {
		return Name;
	}

	public int getNonsubClassId() {
		if (nonsubClassId < 0)
			throw new UnsupportedOperationException("Nebylo nastaveno NonsubClassId.");
		return nonsubClassId;
	}

	public int getValue() {
		return Value;
	}

	public String getValueName() {
		return ValueName;
	}

	public String getValueReference() {
		return ValueReference;
	}


	public boolean isAttachment() {
		return attachment;
	}

	public boolean isRightSide() {
		// A missing RightSide attribute reads as false.
		return RightSide == null ? false : RightSide;
	}

	public void setAttachment(boolean attachment) {
		this.attachment = attachment;
	}

	public void setNonsubClassId(int nonsubClassId) {
		this.nonsubClassId = nonsubClassId;
	}

	public void setValue(int newValue) {
		this.Value = newValue;
	}


	public RelationData() {
	}

	/**
	 * rp must not be null, because its value and nonsubClassId are read directly. Name stays null.
	 */
	public RelationData(RecordId rp, Boolean rightSide) {
		this(null, rp.getValue());
		this.nonsubClassId = rp.getNonsubClassId();
		this.RightSide = rightSide;
	}

	public RelationData(String name, int value) {
		Name = name;
		Value = value;
	}

	/**
	 * Reads every attribute from the current start tag, then advances exactly one event. Callers
	 * that require the Relation end tag depend on that single step.
	 */
	public RelationData(XmlPullParser parser) throws IOException, XmlPullParserException {
		Name = parser.getAttributeValue(null, "Name");
		Value = MapUtils.getIntAttribute(parser, "Value", true);
		Folder = MapUtils.getIntAttribute(parser, "Folder", false);
		RightSide = MapUtils.getBooleanAttribute(parser, "RightSide", null);
		ValueName = parser.getAttributeValue(null, "ValueName");
		ValueReference = parser.getAttributeValue(null, "ValueReference");
		parser.next();
	}
}
