/*
 * Maps a SOAP Envelope, reading GetGadgetDataResult under GetGadgetDataResponse into GadgetData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;

@Root(name = "Envelope")
public class GetGadgetDataEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/GetGadgetDataResponse")
	@Element(name = "GetGadgetDataResult", required = true) 
	private GadgetData content;
	
	public GadgetData getContent() {
		return content;
	}

}
