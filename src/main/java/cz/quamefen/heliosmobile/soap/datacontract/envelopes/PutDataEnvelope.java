/*
 * Maps a SOAP Envelope, reading PutDataResult under PutDataResponse into RecordData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

@Root(name = "Envelope")
public class PutDataEnvelope {
	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/PutDataResponse")
	@Element(name = "PutDataResult", required = true)
	RecordData content;

	public RecordData getContent() {
		return content;
	}
}
