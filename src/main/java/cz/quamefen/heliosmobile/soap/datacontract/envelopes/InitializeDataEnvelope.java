/*
 * Maps a SOAP Envelope, reading GetInitializeResult under GetInitializeResponse into
 * InitializeData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.InitializeData;

@Root(name = "Envelope")
public class InitializeDataEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/GetInitializeResponse")
	@Element(name = "GetInitializeResult", required = true)
	InitializeData content;
	
	public InitializeData getContent() {
		return content;
	}

}
