/*
 * Maps a SOAP Envelope and returns the GetAttachmentResult text inside GetAttachmentResponse.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Envelope")
public class GetAttachmentEnvelope {
	/**
	 * Required, so a missing result fails the read.
	 */
	@Path("Body/GetAttachmentResponse")
	@Element(name = "GetAttachmentResult", required = true)
	String content;

	public String getContent() {
		return content;
	}
}
