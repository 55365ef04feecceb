package cz.quamefen.heliosmobile.eet.datacontract.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Chyba extends ResponseMessage {
    @Attribute
    private int kod;

    @Attribute(required = false)
    private boolean test;

    @Override
    public int getCode() {
        return kod;
    }

    public boolean isTest() {
        return test;
    }

    /**
     * Finds out whether the error is in fact a positive test run message.
     *
     * @return true if positive test run message, false otherwise
     */
    public boolean isTextConfirmation() {
        // Both conditions are needed, because kod 0 on its own is not treated as a success. The
        // text must match exactly, so any change in wording makes a successful test run read as an
        // error.
        return kod == 0 && SUCCESSFUL_TEST_TEXT.equals(text);
    }

    @Override
    public String toString() {
        // Test responses get a "[TEST]" prefix with no space, e.g. "[TEST]EET_ERR(0) " followed by
        // the text.
        return (test ? "[TEST]" : "") + "EET_ERR(" + kod + ") " + text;
    }

    /**
     * The text that accompanies a kod=0 error on a successful test run.
     */
    private static final String SUCCESSFUL_TEST_TEXT = "Datovou zpravu evidovane trzby v overovacim modu se podarilo zpracovat";
}
