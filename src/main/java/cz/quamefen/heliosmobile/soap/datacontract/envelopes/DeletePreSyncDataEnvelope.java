package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.DeleteDataResponse;

/**
 * Same content type as DeleteDataEnvelope; only the response element name differs.
 */
@o_2(name = "Envelope")
public class DeletePreSyncDataEnvelope {
	@n_2("Body")
	@d(name = "DeletePreSyncDataResponse", required = true)
	DeleteDataResponse content;

	public DeleteDataResponse getContent() {
		return content;
	}

}
