/*
 * Maps a SOAP Envelope whose Body must hold DeletePreSyncDataResponse, read into the same
 * DeleteDataResponse type.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.DeleteDataResponse;

@Root(name = "Envelope")
public class DeletePreSyncDataEnvelope {
	/**
	 * A missing element makes the read fail.
	 */
	@Path("Body")
	@Element(name = "DeletePreSyncDataResponse", required = true)
	DeleteDataResponse content;

	public DeleteDataResponse getContent() {
		return content;
	}

}
