/*
 * A record row carrying an ObjectId. The row constructor derives the IDs from the row's slaveId,
 * while the pull-parser constructor reads ObjectId and leaves the rest to the inherited parse.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;

import org.simpleframework.xml.Root;

import app.datastore.RecordRow;
import app.datastore.ValueFilter;

import java.io.IOException;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class EntryRowData extends RecordRowData {

	@Attribute
	private int ObjectId;

	@Attribute(required = false)
	private int ClientNewObjectId;

	/**
	 * Not annotated, so Simple XML neither writes nor reads it.
	 */
	private int clientRowId;

	public EntryRowData(RecordRow rr, boolean u, boolean resend, ValueFilter vFilter) {
		// Read-only rows hand null to the superclass instead of the row.
		super(rr.readOnly ? null : rr, u, resend, vFilter);
		this.clientRowId = rr.slaveId;
		// Negative IDs take this branch even for read-only rows: slaveId -3 gives ObjectId 0 and
		// ClientNewObjectId -3. A read-only row with slaveId 7 gives ObjectId -7, and a writable
		// one gives 7.
		if (clientRowId < 0) {
			this.ObjectId = 0;
			this.ClientNewObjectId = clientRowId;
		} else if (rr.readOnly) {
			this.ObjectId = -clientRowId;
		} else {
			this.ObjectId = clientRowId;
		}
	}

	public EntryRowData() {
	}

	public EntryRowData(XmlPullParser xpp) throws IOException, XmlPullParserException {
		ObjectId = MapUtils.getIntAttribute(xpp, "ObjectId", true);
		parse(xpp);
	}

	public int getClientRowId() {
		return clientRowId;
	}

	public int getObjectId() {
		return ObjectId;
	}
}
