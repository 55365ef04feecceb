package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;

/**
 * Shares GadgetData with GetGadgetDataEnvelope; only the response names differ.
 */
@o_2(name = "Envelope")
public class GetGadgetListEnvelope {

	@n_2("Body/GetGadgetListResponse")
	@d(name = "GetGadgetListResult", required = true) 
	private GadgetData content;
	
	public GadgetData getContent() {
		return content;
	}

}
