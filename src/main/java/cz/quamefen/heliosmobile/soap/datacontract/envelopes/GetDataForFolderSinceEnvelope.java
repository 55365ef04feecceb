package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

/**
 * Same GetData content as GetDataEnvelope, under folder-and-since response names.
 */
@o_2(name = "Envelope")
public class GetDataForFolderSinceEnvelope {

	@n_2("Body/GetDataForFolderSinceResponse")
	@d(name = "GetDataForFolderSinceResult", required = true)
	GetData content;
	
	public GetData getContent() {
		return content;
	}

}
