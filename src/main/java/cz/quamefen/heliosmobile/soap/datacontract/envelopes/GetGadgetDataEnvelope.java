package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;

/**
 * GetGadgetListEnvelope shares this GadgetData content type; only the names differ.
 */
@o_2(name = "Envelope")
public class GetGadgetDataEnvelope {

	@n_2("Body/GetGadgetDataResponse")
	@d(name = "GetGadgetDataResult", required = true) 
	private GadgetData content;
	
	public GadgetData getContent() {
		return content;
	}

}
