/*
 * Workflow action extending IdName with comment and confirmation flags. It is filled either by
 * Simple from a non-strict root, where every attribute is optional, or by hand from an
 * XmlPullParser positioned on an Action start tag.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.IOException;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class WorkflowAction extends IdName {

	@Attribute(required = false)
	private boolean CommentEnabled;

	@Attribute(required = false)
	private boolean CommentRequired;
	
	@Attribute(required = false)
	private String CommentDescription;
	
	
	@Attribute(required = false)
	private boolean DontAskForConfirmation;
	
	@Attribute(required = false)
	private boolean DontCloseForm;

	
	/**
	 * No-argument constructor for Simple's reflective mapping.
	 */
	public WorkflowAction(){
		super();
	};
	
	/**
	 * Parser must sit on the Action start tag; absent boolean attributes read as false and an
	 * absent description as null.
	 */
	public WorkflowAction(XmlPullParser in) throws IOException, XmlPullParserException {
		super(in, false);

		CommentEnabled = MapUtils.getBooleanAttribute(in, "CommentEnabled", Boolean.FALSE);
		CommentRequired = MapUtils.getBooleanAttribute(in, "CommentRequired", Boolean.FALSE);
		CommentDescription = in.getAttributeValue(null, "CommentDescription");
		
		DontAskForConfirmation = MapUtils.getBooleanAttribute(in, "DontAskForConfirmation", Boolean.FALSE);
		DontCloseForm = MapUtils.getBooleanAttribute(in, "DontCloseForm", Boolean.FALSE);
		
		// Moves past the start tag. WorkflowActivity then requires the end tag for non-empty
		// Action elements.
		in.next();
	}

	public String getCommentDescription() {
		return CommentDescription;
	}
	
	public boolean isCommentEnabled() {
		return CommentEnabled;
	}
	
	public boolean isCommentRequired() {
		return CommentRequired;
	}
	
	public boolean isDontAskForConfirmation() {
		 return DontAskForConfirmation;
	 }
	 
	public boolean isDontCloseForm() {
		return DontCloseForm;
	}
}
