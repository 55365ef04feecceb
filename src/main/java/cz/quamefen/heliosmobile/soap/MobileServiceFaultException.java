/*
 * Extends the SOAP fault with a parsed error code and optional detail data from the fault's Detail
 * element. Deserializing the code runs setCode, which fills codeEnum. getLoginField depends on
 * that value, and getMessage depends on getLoginField, so the code must be set before either gives
 * a useful result.
 */
package cz.quamefen.heliosmobile.soap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import app.soap.LoginField;
import app.soap.MobileServiceErrorCode;

import cz.quamefen.heliosmobile.soap.base.SoapFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

/**
 * Exception vyvolaná z neúspěšného SOAP požadavku.
 */
@Root(strict = false)
public class MobileServiceFaultException extends SoapFaultException {

    private static final long serialVersionUID = 8608219594690303389L;

    /**
     * Set only in setCode; null when the code does not end in "-Fault".
     */
    private MobileServiceErrorCode codeEnum;

    @Element(required = false)
    @Path("Body/Fault/Detail")
    private LoginField LoginField;

    @Element(required = false)
    @Path("Body/Fault/Detail")
    private RecordData Record;

    public MobileServiceFaultException() {
        super();
    }

    public MobileServiceFaultException(String reason) {
        super(reason);
    }

    public MobileServiceFaultException(String reason, Throwable cause) {
        super(reason, cause);
    }

    public MobileServiceFaultException(Throwable cause) {
        super(cause);
    }

    /**
     * Volitelné parsovaný chybový kód.
     *
     * @return výčtový protějšek ke chybovému kódu (nebo null)
     */
    public MobileServiceErrorCode getCodeEnum() {
        return codeEnum;
    }

    public RecordData getRecord() {
        return Record;
    }

    /**
     * @return klíč k přihlašovacímu poli s chybou (pouze pro chyby přihlášení)
     */
    public LoginField getLoginField() {
        if (getCodeEnum() != MobileServiceErrorCode.Login)
            return null;

        // Without a Detail element, the key is taken from a trailing parenthesis: "Wrong password
        // (Password)" gives "Password". A found value is cached in the field, and an unknown key
        // leaves it null.
        if (LoginField == null) {
            String msg = super.getMessage();
            if (msg != null && msg.endsWith(")")) {
                int i = msg.lastIndexOf("(");
                if (i >= 0) {
                    String key = msg.substring(i + 1, msg.length() - 1);
                    try {
                        LoginField = LoginField.valueOf(key);
                    } catch (IllegalArgumentException e) {
                        /* ok - key not found */
                    }
                }
            }
        }
        return LoginField;
    }

    @Override
    public void setCode(String code) {
        // Strips an optional "s:" prefix and the six-character "-Fault" suffix: "s:Login-Fault"
        // has length 13, so substring(2, 7) gives "Login".
        codeEnum = (code == null || !code.endsWith("-Fault")) ? null : MobileServiceErrorCode
                .valueOf(code.substring(code.startsWith("s:") ? 2 : 0, code.length() - 6));
        super.setCode(code);
    }

    @Override
    public String getCode() {
        // Rebuilt from codeEnum, so the "s:" prefix is dropped, and a code that was not parsed
        // reads "-??-Fault".
        StringBuilder sb = new StringBuilder().append(codeEnum == null ? "-??" : codeEnum).append("-Fault");
        return sb.toString();
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // When a login field is known, the text from the last "(" onward is cut: "Wrong password
        // (Password)" becomes "Wrong password " with its trailing space.
        if (getLoginField() != null) {
            int i = msg.lastIndexOf("(");
            if (i >= 0)
                msg = msg.substring(0, i);
        }
        return msg;
    }
}
