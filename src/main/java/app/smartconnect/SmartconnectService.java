package app.smartconnect;

import android.os.IInterface;

/**
 * The card terminal app's bound service (interface cn.nexgo.smartconnect.ISmartconnectService):
 * register (code 5), send a transaction request (code 6) and cancel a transaction (code 7), each
 * with a JSON string or transaction id and a callback binder.
 */
public interface SmartconnectService extends IInterface {
    String DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectService";
}
