/*
 * Maps a SOAP Envelope, reading GetGadgetListResult into the same GadgetData type used for gadget
 * data.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;

@Root(name = "Envelope")
public class GetGadgetListEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/GetGadgetListResponse")
	@Element(name = "GetGadgetListResult", required = true) 
	private GadgetData content;
	
	public GadgetData getContent() {
		return content;
	}

}
