/*
 * Maps a SOAP Envelope, reading IdentifyDeviceResult under IdentifyDeviceResponse into
 * IdentifyData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;

@Root(name = "Envelope")
public class IdentifyDeviceEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/IdentifyDeviceResponse")
	@Element(name = "IdentifyDeviceResult", required = true)
	IdentifyData content;
	
	public IdentifyData getContent() {
		return content;
	}

}
