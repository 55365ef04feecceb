/*
 * Maps a SOAP Envelope, reading GetDataForFolderResult under GetDataForFolderResponse into
 * GetData.
 */
package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

@Root(name = "Envelope")
public class GetDataForFolderEnvelope {

	/**
	 * Required, so an absent result element makes deserialization fail.
	 */
	@Path("Body/GetDataForFolderResponse")
	@Element(name = "GetDataForFolderResult", required = true)
	GetData content;
	
	public GetData getContent() {
		return content;
	}

}
