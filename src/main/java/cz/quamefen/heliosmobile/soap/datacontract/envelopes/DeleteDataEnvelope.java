package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.DeleteDataResponse;

/**
 * DeletePreSyncDataEnvelope reuses DeleteDataResponse; only the element name differs.
 */
@o_2(name = "Envelope")
public class DeleteDataEnvelope {
	@n_2("Body")
	@d(name = "DeleteDataResponse", required = true)
	DeleteDataResponse content;

	public DeleteDataResponse getContent() {
		return content;
	}

}
