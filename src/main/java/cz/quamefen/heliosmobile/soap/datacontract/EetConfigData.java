package cz.quamefen.heliosmobile.soap.datacontract;

import L5.o_2;

@o_2(strict = false)
public class EetConfigData {

    @L5.a_2
    private int BranchId;

    @L5.a_2
    private String Dic;

    @L5.a_2
    private String DeviceId;

    @L5.a_2(required = false)
    private String ReceiptHeader;

    @L5.a_2(required = false)
    private int Mode;

    @L5.a_2(required = false)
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
        // A zero or missing Timeout also gives 2000. Larger values pass through, e.g. 500 gives
        // 2000 and 5000 gives 5000.
        return Math.max(Timeout, 2000); // never below 2000
    }
}
