package cz.quamefen.heliosmobile.eet.datacontract.response;

import L5.q_2;

public abstract class ResponseMessage {
    @q_2
    protected String text;

    public abstract int getCode();

    public String toDescriptionString() {
        // Example: code 5 with text "x" gives "5 - x". A null text prints as "null".
        return getCode() + " - " + text;
    }
}
