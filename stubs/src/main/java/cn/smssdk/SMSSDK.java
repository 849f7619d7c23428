// Stand-in for cn.smssdk.SMSSDK of the MobTech SMSSDK (SMS verification codes; not served here):
// getVerificationCode makes a random 4-digit code for the country code and phone number and "sends"
// it by logging it (tag "SMSSDK": "sent code NNNN to +country phone"); submitVerificationCode checks
// a code against the last one sent to that number (valid 10 minutes, used once). Each end is told to
// the registered EventHandlers on the main thread (the SDK uses a worker thread; the app's handlers
// only post to its own Handler). Error statuses as the service's: 603 bad phone number, 466 empty
// code, 468 wrong code, 467 no code sent or expired.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SMSSDK {
    private static final String TAG = "SMSSDK";

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();
    /** "+country phone" -> {code, time sent}. */
    private static final Map<String, Object[]> sCodes = new HashMap<String, Object[]>();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            if (handler != null && !sHandlers.contains(handler)) {
                sHandlers.add(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            sHandlers.remove(handler);
        }
    }

    private static String key(String country, String phone) {
        String c = country == null ? "" : country.trim();
        if (c.startsWith("+")) {
            c = c.substring(1);
        }
        return "+" + c + " " + (phone == null ? "" : phone.trim());
    }

    private static boolean validNumber(String country, String phone) {
        return country != null && country.trim().replace("+", "").matches("\\d{1,4}")
                && phone != null && phone.trim().matches("\\d{5,15}");
    }

    /** Makes and "sends" a code for the number, unless sendHandler stops it. */
    public static void getVerificationCode(String country, String phone, OnSendMessageHandler sendHandler) {
        if (!validNumber(country, phone)) {
            fail(EVENT_GET_VERIFICATION_CODE, 603, "phone number format error");
            return;
        }
        if (sendHandler != null && sendHandler.onSendMessage(country, phone)) {
            Log.i(TAG, "sending to " + key(country, phone) + " stopped by the caller");
            return;
        }
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        synchronized (sCodes) {
            sCodes.put(key(country, phone), new Object[]{code, System.currentTimeMillis()});
        }
        Log.i(TAG, "sent code " + code + " to " + key(country, phone));
        tell(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Checks code against the last one sent to the number. */
    public static void submitVerificationCode(String country, String phone, String code) {
        if (code == null || code.trim().length() == 0) {
            fail(EVENT_SUBMIT_VERIFICATION_CODE, 466, "verification code is empty");
            return;
        }
        Object[] sent;
        synchronized (sCodes) {
            sent = sCodes.get(key(country, phone));
            if (sent != null && System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MS) {
                sCodes.remove(key(country, phone));
                sent = null;
            }
            if (sent != null && sent[0].equals(code.trim())) {
                sCodes.remove(key(country, phone));
            }
        }
        if (sent == null) {
            fail(EVENT_SUBMIT_VERIFICATION_CODE, 467, "no verification code was sent to this number, or it expired");
        } else if (!sent[0].equals(code.trim())) {
            fail(EVENT_SUBMIT_VERIFICATION_CODE, 468, "verification code error");
        } else {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            Log.i(TAG, "code verified for " + key(country, phone));
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        }
    }

    private static void fail(int event, int status, String detail) {
        String message;
        try {
            message = new JSONObject().put("status", status).put("detail", detail).toString();
        } catch (JSONException e) {
            message = detail;
        }
        Log.w(TAG, "event " + event + " failed: " + message);
        tell(event, RESULT_ERROR, new Throwable(message));
    }

    private static void tell(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<EventHandler> handlers;
                synchronized (sHandlers) {
                    handlers = new ArrayList<EventHandler>(sHandlers);
                }
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
