/*
 * Holds configuration read by Simple XML from attributes. BranchId, Dic and DeviceId are required;
 * a missing ReceiptHeader stays null, and a missing Mode or Timeout stays 0.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class EetConfigData {

    @Attribute
    private int BranchId;

    @Attribute
    private String Dic;

    @Attribute
    private String DeviceId;

    @Attribute(required = false)
    private String ReceiptHeader;

    @Attribute(required = false)
    private int Mode;

    @Attribute(required = false)
    private int Timeout;

    public EetConfigData() {
    }

    public int getBranchId() {
        return BranchId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDic() {
        return Dic;
    }

    public int getMode() {
        return Mode;
    }

    public String getReceiptHeader() {
        return ReceiptHeader;
    }

    public int getTimeout() {
        // A missing timeout (0) gives 2000, while 5000 is returned as is.
        return Math.max(Timeout, 2000); // never below 2000
    }
}
