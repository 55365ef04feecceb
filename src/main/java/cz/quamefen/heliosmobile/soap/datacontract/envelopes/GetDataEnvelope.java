/*
 * Maps a SOAP Envelope, reading GetDataResult inside GetDataResponse into GetData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

@Root(name = "Envelope")
public class GetDataEnvelope {
	/**
	 * Required; a missing result makes the read fail.
	 */
	@Path("Body/GetDataResponse")
	@Element(name = "GetDataResult", required = true)
	GetData content;

	public GetData getContent() {
		return content;
	}
}
