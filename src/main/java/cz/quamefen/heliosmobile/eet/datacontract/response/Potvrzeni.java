package cz.quamefen.heliosmobile.eet.datacontract.response;

import L5.a_2;
import L5.o_2;

@o_2
public class Potvrzeni {
    @a_2
    private String fik;

    @a_2(required = false)
    private boolean test;

    public String getFik() {
        return fik;
    }

    public boolean isTest() {
        return test;
    }

    @Override
    public String toString() {
        // For example, a test confirmation prints "[TEST]FIK:" directly followed by the fik.
        return (test ? "[TEST]" : "") + "FIK:" + fik;
    }
}
