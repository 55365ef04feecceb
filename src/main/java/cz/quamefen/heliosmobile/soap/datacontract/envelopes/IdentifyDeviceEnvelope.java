package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;

/**
 * The IdentifyData result is exposed as-is, with no checks here.
 */
@o_2(name = "Envelope")
public class IdentifyDeviceEnvelope {

	@n_2("Body/IdentifyDeviceResponse")
	@d(name = "IdentifyDeviceResult", required = true)
	IdentifyData content;
	
	public IdentifyData getContent() {
		return content;
	}

}
