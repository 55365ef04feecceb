package cz.quamefen.heliosmobile.soap.datacontract;

import L5.a_2;
import L5.o_2;

import java.io.IOException;

import maps.MapUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@o_2(strict = false)
public class WorkflowAction extends IdName {

	@a_2(required = false)
	private boolean CommentEnabled;

	@a_2(required = false)
	private boolean CommentRequired;
	
	@a_2(required = false)
	private String CommentDescription;
	
	
	@a_2(required = false)
	private boolean DontAskForConfirmation;
	
	@a_2(required = false)
	private boolean DontCloseForm;

	
	public WorkflowAction(){
		super();
	};
	
	/**
	 * Reads attributes while the parser is on the start tag, then advances one event. Absent flags
	 * default to false, and an absent CommentDescription is null.
	 */
	public WorkflowAction(XmlPullParser in) throws IOException, XmlPullParserException {
		super(in, false);

		CommentEnabled = MapUtils.getBooleanAttribute(in, "CommentEnabled", Boolean.FALSE);
		CommentRequired = MapUtils.getBooleanAttribute(in, "CommentRequired", Boolean.FALSE);
		CommentDescription = in.getAttributeValue(null, "CommentDescription");
		
		DontAskForConfirmation = MapUtils.getBooleanAttribute(in, "DontAskForConfirmation", Boolean.FALSE);
		DontCloseForm = MapUtils.getBooleanAttribute(in, "DontCloseForm", Boolean.FALSE);
		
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
