package cz.quamefen.heliosmobile.soap.datacontract.envelopes;

import L5.d;
import L5.n_2;
import L5.o_2;

/**
 * Content is a plain String, and this class parses nothing.
 */
@o_2(name = "Envelope")
public class GetAttachmentEnvelope {
	@n_2("Body/GetAttachmentResponse")
	@d(name = "GetAttachmentResult", required = true)
	String content;

	public String getContent() {
		return content;
	}
}
