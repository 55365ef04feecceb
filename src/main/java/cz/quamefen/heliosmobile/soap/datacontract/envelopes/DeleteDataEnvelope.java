/*
 * Maps a SOAP Envelope whose Body must hold a DeleteDataResponse, returned by getContent.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.DeleteDataResponse;

@Root(name = "Envelope")
public class DeleteDataEnvelope {
	/**
	 * required=true makes a missing element fail the read.
	 */
	@Path("Body")
	@Element(name = "DeleteDataResponse", required = true)
	DeleteDataResponse content;

	public DeleteDataResponse getContent() {
		return content;
	}

}
