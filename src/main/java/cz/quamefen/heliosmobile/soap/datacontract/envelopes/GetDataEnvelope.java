package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.GetData;

/**
 * Four envelopes share GetData and differ only in response names.
 */
@o_2(name = "Envelope")
public class GetDataEnvelope {
	@n_2("Body/GetDataResponse")
	@d(name = "GetDataResult", required = true)
	GetData content;

	public GetData getContent() {
		return content;
	}
}
