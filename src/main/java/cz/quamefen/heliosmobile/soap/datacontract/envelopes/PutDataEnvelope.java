package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

/**
 * Shares RecordData content with InvokeWfActionEnvelope and RunFunctionEnvelope.
 */
@o_2(name = "Envelope")
public class PutDataEnvelope {
	@n_2("Body/PutDataResponse")
	@d(name = "PutDataResult", required = true)
	RecordData content;

	public RecordData getContent() {
		return content;
	}
}
