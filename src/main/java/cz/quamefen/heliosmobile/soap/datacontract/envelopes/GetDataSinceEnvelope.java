/*
 * Maps a SOAP Envelope, reading GetDataSinceResult under GetDataSinceResponse into GetData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

@Root(name = "Envelope")
public class GetDataSinceEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/GetDataSinceResponse")
	@Element(name = "GetDataSinceResult", required = true)
	GetData content;
	
	public GetData getContent() {
		return content;
	}

}
