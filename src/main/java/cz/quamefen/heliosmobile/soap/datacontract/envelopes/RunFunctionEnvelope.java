package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

/**
 * Shares RecordData content with PutDataEnvelope and InvokeWfActionEnvelope.
 */
@o_2(name = "Envelope")
public class RunFunctionEnvelope {
	@n_2("Body/RunFunctionResponse")
	@d(name = "RunFunctionResult", required = true)
	RecordData content;
	
	public RecordData getContent() {
		return content;
	}

}
