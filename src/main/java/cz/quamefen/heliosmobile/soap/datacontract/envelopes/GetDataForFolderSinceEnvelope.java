/*
 * Maps a SOAP Envelope, reading GetDataForFolderSinceResult under its response element into
 * GetData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

@Root(name = "Envelope")
public class GetDataForFolderSinceEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/GetDataForFolderSinceResponse")
	@Element(name = "GetDataForFolderSinceResult", required = true)
	GetData content;
	
	public GetData getContent() {
		return content;
	}

}
