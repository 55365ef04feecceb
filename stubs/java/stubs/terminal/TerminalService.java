package stubs.terminal;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the card terminal app's payment service (a device app that can't be had here),
 * bound the way CardPaymentsProcessor binds it: interface cn.nexgo.smartconnect.ISmartconnectService
 * with code 5 (register), 6 (transaction request as JSON), 7 (cancel by id) and 8 (result of an
 * id), each followed by a callback binder. Every call is answered through the callback
 * (interface cn.nexgo.smartconnect.ISmartconnectCallback, first call code) with a JSON result.
 * The result of a request is computed from it: a sale of a positive amount is approved, any other
 * sale declined; a void of an approved, not yet voided sale is done, of a voided sale expired, of
 * an unknown one declined. Result codes: 0 approved, 1 declined, 2 in progress, 3 expired.
 * A test binds it in place of the terminal app's component (for example through Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent with onBind's binder).
 */
public class TerminalService extends Service {
    static final String DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectService";
    static final String CALLBACK_DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectCallback";
    static final String TERMINAL_ID = "STANDIN1";

    /** Results by transaction id. */
    private final Map<String, JSONObject> results = new HashMap<>();
    /** Ids of the sales that were voided. */
    private final Map<String, Boolean> voided = new HashMap<>();
    private int lastId;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 5 || code > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String argument = data.readString();
            IBinder callback = data.readStrongBinder();
            JSONObject answer;
            try {
                answer = answer(code, argument);
            } catch (JSONException e) {
                answer = error(2, "Invalid request: " + e.getMessage());
            }
            if (reply != null) {
                reply.writeNoException();
            }
            deliver(callback, answer);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    synchronized JSONObject answer(int code, String argument) throws JSONException {
        switch (code) {
            case 5: {
                String id = "T" + (++lastId);
                results.put(id, result(id, 2));
                return new JSONObject().put("transactionID", id);
            }
            case 6: {
                JSONObject request = new JSONObject(argument);
                String id = request.optString("transactionID");
                JSONObject stored = results.get(id);
                if (stored == null) {
                    return error(1, "Unknown transaction " + id);
                }
                if (stored.getInt("resultCode") != 2) {
                    return error(3, "Transaction " + id + " was already requested");
                }
                results.put(id, compute(id, request));
                return new JSONObject().put("transactionID", id);
            }
            case 7: {
                JSONObject stored = results.get(argument);
                if (stored == null) {
                    return error(1, "Unknown transaction " + argument);
                }
                if (stored.getInt("resultCode") == 2) {
                    stored.put("resultCode", 1);
                }
                return new JSONObject().put("transactionID", argument);
            }
            default: {
                JSONObject stored = results.get(argument);
                return stored != null ? stored : error(1, "Unknown transaction " + argument);
            }
        }
    }

    private JSONObject compute(String id, JSONObject request) throws JSONException {
        Date now = new Date();
        if ("VOID".equals(request.optString("type"))) {
            String saleId = request.optString("originalTransactionID");
            JSONObject sale = results.get(saleId);
            int resultCode;
            if (sale == null || sale.getInt("resultCode") != 0 || !"SALE".equals(sale.optString("type"))) {
                resultCode = 1;
            } else if (voided.containsKey(saleId)) {
                resultCode = 3;
            } else {
                voided.put(saleId, Boolean.TRUE);
                resultCode = 0;
            }
            return stamp(result(id, resultCode).put("type", "VOID").put("reference", saleId), now);
        }
        double amount = request.optDouble("amount", 0);
        String amountText = String.format(Locale.US, "%.2f", amount);
        JSONObject result = stamp(result(id, amount > 0 ? 0 : 1).put("type", "SALE").put("amount", amountText), now);
        if (request.has("reference")) {
            result.put("reference", request.getString("reference"));
        }
        if (amount > 0) {
            // Card details of the stand-in: an authorization code made from the id and the amount.
            String authCode = String.format(Locale.US, "%06d", Math.abs((id + amountText).hashCode()) % 1000000);
            result.put("authCode", authCode)
                    .put("cardNumber", "************" + String.format(Locale.US, "%04d", lastId % 10000))
                    .put("cardHolder", "STAND-IN CARD")
                    .put("cardType", "1")
                    .put("receipt", "SALE " + amountText + "\nAUTH " + authCode + "\nTERMINAL " + TERMINAL_ID);
        }
        return result;
    }

    private static JSONObject result(String id, int resultCode) throws JSONException {
        return new JSONObject().put("transactionID", id).put("resultCode", resultCode).put("terminalID", TERMINAL_ID);
    }

    private static JSONObject stamp(JSONObject result, Date now) throws JSONException {
        return result.put("date", new SimpleDateFormat("yyMMdd", Locale.US).format(now))
                .put("time", new SimpleDateFormat("HHmmss", Locale.US).format(now));
    }

    private static JSONObject error(int errorCode, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("errorCode", errorCode).put("errorMessage", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deliver(IBinder callback, JSONObject answer) throws RemoteException {
        if (callback == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            data.writeString(answer.toString());
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
