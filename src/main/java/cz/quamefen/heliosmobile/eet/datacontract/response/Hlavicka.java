/*
 * Binds an XML element with Simple XML, where only uuid_zpravy is required; the three date and bkp
 * attributes may be absent, and getters expose just the uuid and bkp.
 */
package cz.quamefen.heliosmobile.eet.datacontract.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Hlavicka {
    @Attribute
    private String uuid_zpravy;

    @Attribute(required = false)
    private String bkp;

    @Attribute(required = false)
    private String dat_prij;

    @Attribute(required = false)
    private String dat_odmit;

    public String getBkp() {
        return bkp;
    }

    public String getUuid() {
        return uuid_zpravy;
    }
}
