/*
 * Maps a SOAP Envelope, reading RunFunctionResult under RunFunctionResponse into RecordData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

@Root(name = "Envelope")
public class RunFunctionEnvelope {
	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/RunFunctionResponse")
	@Element(name = "RunFunctionResult", required = true)
	RecordData content;
	
	public RecordData getContent() {
		return content;
	}

}
