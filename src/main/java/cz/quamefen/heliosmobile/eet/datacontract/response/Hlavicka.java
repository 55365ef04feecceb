package cz.quamefen.heliosmobile.eet.datacontract.response;

import L5.a_2;
import L5.o_2;

@o_2
public class Hlavicka {
    @a_2
    private String uuid_zpravy;

    @a_2(required = false)
    private String bkp;

    @a_2(required = false)
    private String dat_prij;

    @a_2(required = false)
    private String dat_odmit;

    public String getBkp() {
        return bkp;
    }

    /**
     * Returns the value of the field uuid_zpravy. Unlike bkp and the two dates, this field is not
     * declared with required = false.
     */
    public String getUuid() {
        return uuid_zpravy;
    }
}
