/*
 * Binds an element whose required fik attribute and optional test flag, false when absent, are
 * exposed by getters; toString prefixes [TEST] for test responses.
 */
package cz.quamefen.heliosmobile.eet.datacontract.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Potvrzeni {
    @Attribute
    private String fik;

    @Attribute(required = false)
    private boolean test;

    public String getFik() {
        return fik;
    }

    public boolean isTest() {
        return test;
    }

    @Override
    public String toString() {
        return (test ? "[TEST]" : "") + "FIK:" + fik;
    }
}
