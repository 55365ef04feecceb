package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.InitializeData;

/**
 * The element names say GetInitialize, not InitializeData; keep them matching.
 */
@o_2(name = "Envelope")
public class InitializeDataEnvelope {

	@n_2("Body/GetInitializeResponse")
	@d(name = "GetInitializeResult", required = true)
	InitializeData content;
	
	public InitializeData getContent() {
		return content;
	}

}
