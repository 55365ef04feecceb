/*
 * Maps a SOAP envelope's fault to an exception. Simple XML reads the reason text into reason and
 * passes the fault code through the annotated setCode, so a subclass that overrides setCode sees
 * the code during deserialization. getMessage and toString report these values instead of the
 * Throwable message.
 */
package cz.quamefen.heliosmobile.soap.base;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Envelope")
public class SoapFaultException extends Exception {

    private static final long serialVersionUID = 7164637857093500690L;

    private String code;

    @Element(name = "Text")
    @Path("Body/Fault/Reason")
    private String reason;

    public SoapFaultException() {
        super();
    }

    public SoapFaultException(String reason) {
        this(reason, null);
    }

    public SoapFaultException(String reason, Throwable cause) {
        // The cause is passed without a message; getMessage returns reason, which stays null in
        // the constructors that take no reason.
        super(cause);
        this.reason = reason;
    }

    public SoapFaultException(Throwable cause) {
        super(cause);
    }

    @Element(name = "Value")
    @Path("Body/Fault/Code")
    public String getCode() {
        return code;
    }

    @Element(name = "Value")
    @Path("Body/Fault/Code")
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return reason;
    }

    @Override
    public String toString() {
        return "[" + getCode() + "]:" + reason;
    }
}
