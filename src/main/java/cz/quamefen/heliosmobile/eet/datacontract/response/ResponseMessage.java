/*
 * Shares element text between Chyba and Varovani; toDescriptionString joins the subclass code and
 * the text with a dash.
 */
package cz.quamefen.heliosmobile.eet.datacontract.response;

import org.simpleframework.xml.Text;

public abstract class ResponseMessage {
    @Text
    protected String text;

    public abstract int getCode();

    public String toDescriptionString() {
        return getCode() + " - " + text;
    }
}
