/*
 * Maps a SOAP Envelope and returns the PrintDataResult text inside PrintDataResponse.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Envelope")
public class PrintDataEnvelope {

	/**
	 * Required, so a missing result fails the read.
	 */
	@Path("Body/PrintDataResponse")
	@Element(name = "PrintDataResult", required = true)
	String content;
	
	public String getContent() {
		return content;
	}

}
