package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

/**
 * The print result is a plain String, and this class parses nothing.
 */
@o_2(name = "Envelope")
public class PrintDataEnvelope {

	@n_2("Body/PrintDataResponse")
	@d(name = "PrintDataResult", required = true)
	String content;
	
	public String getContent() {
		return content;
	}

}
