/*
 * Declares only the constants that both ends of the binder share: the two interface descriptors
 * and the transaction codes. The callback's code is the first user transaction code,
 * IBinder.FIRST_CALL_TRANSACTION, while the service's codes run from 5 to 8.
 */
package app.smartconnect;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The card terminal app's bound service (interface cn.nexgo.smartconnect.ISmartconnectService):
 * register (code 5), send a transaction request (code 6), cancel a transaction (code 7) and ask
 * for a transaction's result (code 8), each with a JSON string or transaction id and a callback
 * binder. The service answers through the callback (interface CALLBACK_DESCRIPTOR, code
 * CALLBACK_RESULT) with the JSON of a TransactionResultEntity.
 */
public interface SmartconnectService extends IInterface {
    String DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectService";
    String CALLBACK_DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectCallback";
    int TRANSACTION_REGISTER = 5;
    int TRANSACTION_REQUEST = 6;
    int TRANSACTION_CANCEL = 7;
    int TRANSACTION_INQUIRE = 8;
    int CALLBACK_RESULT = IBinder.FIRST_CALL_TRANSACTION;
}
