/*
 * Workflow activity holding an id, name, hide flag and list of actions. It is filled by Simple or
 * by a pull-parser constructor that reads each Action child through WorkflowAction and skips other
 * children. Ordering, equality and hashing all use the id alone, and merging keeps the incoming
 * copy.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import app.merge.Mergeable;

import java.io.IOException;
import java.util.ArrayList;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class WorkflowActivity implements Comparable<WorkflowActivity>, Mergeable<WorkflowActivity> {
	
	/**
	 * Unlike the other attributes, ID is required, so Simple fails when it is absent.
	 */
	@Attribute(name = "ID")
	private int id;

	@Attribute(required = false)
	private String Name;
		
	@Attribute(required = false)
	private boolean HideFromWorklist;
	
	@ElementList(entry = "Action", inline = true, required = false)
	private ArrayList<WorkflowAction> Actions;
	
	public WorkflowActivity(){
		super();
	};

	/**
	 * Parser must sit on the activity start tag; the loop runs until an END_TAG, which closes this
	 * activity once each child is consumed.
	 */
	public WorkflowActivity(XmlPullParser in) throws IOException, XmlPullParserException {
		id = MapUtils.getIntAttribute(in, "ID", true);
		Name = in.getAttributeValue(null, "Name");
		HideFromWorklist = MapUtils.getBooleanAttribute(in, "HideFromWorklist", Boolean.FALSE);
		Actions = new ArrayList<WorkflowAction>();
		while (in.next() != XmlPullParser.END_TAG) {
			// Text and other non-start events between children are ignored.
			if (in.getEventType() != XmlPullParser.START_TAG) continue;
			String elementName = in.getName();
			// Read before building the action because WorkflowAction's constructor advances the
			// parser.
			final boolean isEmptyTag = in.isEmptyElementTag();
			if (elementName.equals("Action")) {
				Actions.add(new WorkflowAction(in));
				// A non-empty Action must be followed by its end tag, or require throws
				// XmlPullParserException.
				if (!isEmptyTag) in.require(XmlPullParser.END_TAG, null, "Action");
			} else {
				// Unknown child elements are skipped.
				MapUtils.skipSubtree(in);
			}
		}
		
	}
	
	public int compareTo(WorkflowActivity another) {
		// Ids 3 and 8 give -5, so lower ids sort first.
		return this.id - another.id;
	}

	@SuppressWarnings("unused")
	@Override
	public WorkflowActivity merge(WorkflowActivity another) {
		return another;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when ids match; any other type falls into the caught ClassCastException and gives
		// false.
		if (o == null) return false;
		boolean equals = false;
		try {
			WorkflowActivity oCast = (WorkflowActivity) o;
			equals = this.id == oCast.id;
		} catch (ClassCastException e) { }
		return equals;
	}
	
	public ArrayList<WorkflowAction> getActions() {
		// An activity read without actions has none, as the entities that copy them expect.
		return Actions != null ? Actions : new ArrayList<WorkflowAction>();
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return Name;
	}
	
	@Override
	public int hashCode() {
		// Returns the id, matching equals.
		return id;
	}

	public boolean isHideFromWorklist() {
		return HideFromWorklist;
	}
}
