package cz.quamefen.heliosmobile.eet.datacontract.response;

import L5.a_2;
import L5.o_2;

@o_2
public class Varovani extends ResponseMessage {
    @a_2(required = false)
    private int kod_varov;

    @Override
    public int getCode() {
        // kod_varov is a primitive int, so it reads 0 whenever it was never set.
        return kod_varov;
    }

    @Override
    public String toString() {
        return "EET_WARN(" + kod_varov + ") " + text;
    }
}
