/*
 * Binds an element whose optional kod_varov attribute, 0 when absent, is the code; toString
 * formats it as EET_WARN(code) followed by the element text.
 */
package cz.quamefen.heliosmobile.eet.datacontract.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Varovani extends ResponseMessage {
    @Attribute(required = false)
    private int kod_varov;

    @Override
    public int getCode() {
        return kod_varov;
    }

    @Override
    public String toString() {
        return "EET_WARN(" + kod_varov + ") " + text;
    }
}
