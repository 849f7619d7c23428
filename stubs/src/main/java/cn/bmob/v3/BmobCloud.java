// Stand-in for the Bmob cloud service behind the Bmob Android SDK 3.5 (cn.bmob.v3; the SDK served on
// Maven Central is a later, different API with an Android-only native library, and the service itself
// cannot be reached here). This is the in-process service the other cn.bmob.v3 stand-ins talk to:
//  - tables: rows (JSON objects with objectId, createdAt/updatedAt as "yyyy-MM-dd HH:mm:ss", ACL and
//    the object's fields) kept in this process, keyed by table name (the class' simple name, "_User"
//    for users, or the name the code gives);
//  - users: sign-up with unique username / e-mail / phone, log-in with a password check, session
//    tokens (all of a user's sessions end when the password changes);
//  - row-level ACLs: a query returns only the rows the current user may read;
//  - the cloud functions the app calls (see callFunction);
//  - results are handed to listeners on the main thread, as the SDK does.
// resetForTest() empties it between tests; setReachableForTest(false) fails table queries as with no network.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BmobCloud {
    private static final String TAG = "BmobCloud";

    static final String USER_TABLE = "_User";
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // error codes of the service
    static final int OBJECT_NOT_FOUND = 101;      // object not found / username or password incorrect
    static final int INVALID_JSON = 107;
    static final int USERNAME_PASSWORD_REQUIRED = 108;
    static final int USERNAME_TAKEN = 202;
    static final int EMAIL_TAKEN = 203;
    static final int EMAIL_NOT_FOUND = 205;
    static final int SESSION_INVALID = 206;
    static final int MOBILE_TAKEN = 209;
    static final int INVALID_EMAIL = 301;
    static final int NETWORK_NOT_AVAILABLE = 9016; // the phone can't reach the service

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** One stored row. */
    static final class Row {
        final long seq;
        final long createdMs;
        long updatedMs;
        final JSONObject data;

        Row(long seq, long createdMs, JSONObject data) {
            this.seq = seq;
            this.createdMs = createdMs;
            this.updatedMs = createdMs;
            this.data = data;
        }
    }

    private static final Map<String, List<Row>> sTables = new LinkedHashMap<String, List<Row>>();
    private static final Map<String, String> sPasswords = new HashMap<String, String>(); // objectId -> password
    private static final Map<String, Set<String>> sSessions = new HashMap<String, Set<String>>(); // objectId -> tokens
    private static long sSeq = 0;
    /** The logged-in user of this app (what the SDK keeps on the phone): its row and session token. */
    private static JSONObject sCurrentUser;
    private static String sCurrentToken;
    /** Whether the phone reaches the service (tests: setReachableForTest). */
    static boolean sReachable = true;

    private BmobCloud() {
    }

    /** Tests only: forgets every table, user, session and the current user. */
    public static synchronized void resetForTest() {
        sTables.clear();
        sPasswords.clear();
        sSessions.clear();
        sCurrentUser = null;
        sCurrentToken = null;
        sReachable = true;
    }

    /** Tests only: the phone loses (false) or gets back (true) its way to the service. */
    public static synchronized void setReachableForTest(boolean reachable) {
        sReachable = reachable;
    }

    // ------------------------------------------------------------------ delivery

    /** Runs r on the main thread, after the caller returns, as the SDK hands over results. */
    static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ------------------------------------------------------------------ rows

    static String formatDate(long ms) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(ms));
    }

    private static List<Row> table(String name) {
        List<Row> rows = sTables.get(name);
        if (rows == null) {
            rows = new ArrayList<Row>();
            sTables.put(name, rows);
        }
        return rows;
    }

    private static String newObjectId() {
        while (true) {
            StringBuilder sb = new StringBuilder(10);
            for (int i = 0; i < 10; i++) {
                sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
            }
            String id = sb.toString();
            boolean used = false;
            for (List<Row> rows : sTables.values()) {
                for (Row row : rows) {
                    if (id.equals(row.data.optString("objectId"))) {
                        used = true;
                    }
                }
            }
            if (!used) {
                return id;
            }
        }
    }

    /** Stores a copy of fields as a new row of tableName; returns the stored row (a copy). */
    static synchronized JSONObject insert(String tableName, JSONObject fields) {
        try {
            JSONObject data = new JSONObject(fields.toString());
            long now = System.currentTimeMillis();
            data.put("objectId", newObjectId());
            data.put("createdAt", formatDate(now));
            data.put("updatedAt", formatDate(now));
            Row row = new Row(++sSeq, now, data);
            table(tableName).add(row);
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Row findRow(String tableName, String objectId) {
        List<Row> rows = sTables.get(tableName);
        if (rows == null || objectId == null) {
            return null;
        }
        for (Row row : rows) {
            if (objectId.equals(row.data.optString("objectId"))) {
                return row;
            }
        }
        return null;
    }

    private static String currentUserId() {
        return sCurrentUser == null ? null : sCurrentUser.optString("objectId", null);
    }

    private static boolean mayAccess(JSONObject data, String right) {
        JSONObject acl = data.optJSONObject("ACL");
        if (acl == null) {
            return true;
        }
        JSONObject pub = acl.optJSONObject("*");
        if (pub != null && pub.optBoolean(right)) {
            return true;
        }
        String uid = currentUserId();
        JSONObject mine = uid == null ? null : acl.optJSONObject(uid);
        return mine != null && mine.optBoolean(right);
    }

    /** Overwrites the given fields of a row the current user may write; returns the row (a copy). */
    static synchronized JSONObject update(String tableName, String objectId, JSONObject fields) throws BmobException {
        Row row = findRow(tableName, objectId);
        if (row == null || !mayAccess(row.data, "read")) {
            throw new BmobException(OBJECT_NOT_FOUND, "object not found for " + objectId + ".");
        }
        if (!mayAccess(row.data, "write")) {
            throw new BmobException(OBJECT_NOT_FOUND, "object not found for " + objectId + ".");
        }
        try {
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
                    row.data.put(key, fields.get(key));
                }
            }
            row.updatedMs = System.currentTimeMillis();
            row.data.put("updatedAt", formatDate(row.updatedMs));
            return new JSONObject(row.data.toString());
        } catch (JSONException e) {
            throw new BmobException(INVALID_JSON, e.getMessage());
        }
    }

    // ------------------------------------------------------------------ queries

    /** One where-condition: key op value, op one of = > <=. */
    static final class Condition {
        final String key;
        final String op;
        final Object value;

        Condition(String key, String op, Object value) {
            this.key = key;
            this.op = op;
            this.value = value;
        }

        boolean matches(JSONObject data) {
            Object actual = data.opt(key);
            if (actual == null || actual == JSONObject.NULL || value == null) {
                return false;
            }
            int c = compare(actual, value);
            switch (op) {
                case "=":
                    return c == 0;
                case ">":
                    return c > 0;
                default:
                    return c <= 0;
            }
        }
    }

    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /**
     * The rows of tableName the current user may read that meet every condition, sorted by order
     * ("key1,-key2": '-' for descending; rows keep their insertion order otherwise), then skip and
     * limit applied. Copies.
     */
    static synchronized List<JSONObject> query(String tableName, List<Condition> conditions, String order,
                                               int skip, int limit) {
        List<Row> matching = new ArrayList<Row>();
        List<Row> rows = sTables.get(tableName);
        if (rows != null) {
            for (Row row : rows) {
                if (!mayAccess(row.data, "read")) {
                    continue;
                }
                boolean ok = true;
                for (Condition c : conditions) {
                    ok &= c.matches(row.data);
                }
                if (ok) {
                    matching.add(row);
                }
            }
        }
        if (order != null && order.trim().length() > 0) {
            final String[] keys = order.split(",");
            Collections.sort(matching, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    for (String k : keys) {
                        String key = k.trim();
                        boolean desc = key.startsWith("-");
                        if (desc) {
                            key = key.substring(1);
                        }
                        int c;
                        if (key.equals("createdAt")) {
                            c = a.createdMs != b.createdMs ? Long.compare(a.createdMs, b.createdMs) : Long.compare(a.seq, b.seq);
                        } else if (key.equals("updatedAt")) {
                            c = a.updatedMs != b.updatedMs ? Long.compare(a.updatedMs, b.updatedMs) : Long.compare(a.seq, b.seq);
                        } else {
                            Object va = a.data.opt(key);
                            Object vb = b.data.opt(key);
                            c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : BmobCloud.compare(va, vb));
                        }
                        if (c != 0) {
                            return desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = Math.max(0, skip); i < matching.size() && result.size() < limit; i++) {
            result.add(publicCopy(tableName, matching.get(i).data));
        }
        return result;
    }

    private static JSONObject publicCopy(String tableName, JSONObject data) {
        try {
            JSONObject copy = new JSONObject(data.toString());
            if (USER_TABLE.equals(tableName)) {
                copy.remove("password");
                copy.remove("sessionToken");
            }
            return copy;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ users

    private static void setPassword(String objectId, String password) {
        sPasswords.put(objectId, password);
    }

    private static boolean checkPassword(String objectId, String password) {
        return password != null && password.equals(sPasswords.get(objectId));
    }

    private static Row findUser(String key, String value) {
        List<Row> rows = sTables.get(USER_TABLE);
        if (rows == null || value == null || value.length() == 0) {
            return null;
        }
        for (Row row : rows) {
            if (value.equals(row.data.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    private static String newSession(String objectId) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        Set<String> tokens = sSessions.get(objectId);
        if (tokens == null) {
            tokens = new HashSet<String>();
            sSessions.put(objectId, tokens);
        }
        tokens.add(token);
        return token;
    }

    private static JSONObject becomeCurrent(Row row, String token) {
        JSONObject user = publicCopy(USER_TABLE, row.data);
        try {
            user.put("sessionToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sCurrentUser = user;
        sCurrentToken = token;
        return copy(user);
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs up a user (fields: username, email, mobilePhoneNumber, others) and logs it in. */
    static synchronized JSONObject signUp(JSONObject fields, String password) throws BmobException {
        String username = fields.optString("username", "");
        if (username.length() == 0 || password == null || password.length() == 0) {
            throw new BmobException(USERNAME_PASSWORD_REQUIRED, "username and password required.");
        }
        String email = fields.optString("email", "");
        if (email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BmobException(INVALID_EMAIL, "email Must be a valid email address");
        }
        if (findUser("username", username) != null) {
            throw new BmobException(USERNAME_TAKEN, "username '" + username + "' already taken.");
        }
        if (findUser("email", email) != null) {
            throw new BmobException(EMAIL_TAKEN, "email '" + email + "' already taken.");
        }
        String mobile = fields.optString("mobilePhoneNumber", "");
        if (findUser("mobilePhoneNumber", mobile) != null) {
            throw new BmobException(MOBILE_TAKEN, "mobilePhoneNumber '" + mobile + "' already taken.");
        }
        JSONObject stored = copy(fields);
        stored.remove("password");
        stored.remove("sessionToken");
        if (email.length() > 0) {
            try {
                stored.put("emailVerified", false);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        JSONObject inserted = insert(USER_TABLE, stored);
        String objectId = inserted.optString("objectId");
        setPassword(objectId, password);
        Log.i(TAG, "signUp: " + username + " -> " + objectId);
        return becomeCurrent(findRow(USER_TABLE, objectId), newSession(objectId));
    }

    /** Logs in by username. */
    static synchronized JSONObject logIn(String account, String password) throws BmobException {
        if (account == null || account.length() == 0 || password == null || password.length() == 0) {
            throw new BmobException(USERNAME_PASSWORD_REQUIRED, "username and password required.");
        }
        Row row = findUser("username", account);
        if (row == null || !checkPassword(row.data.optString("objectId"), password)) {
            throw new BmobException(OBJECT_NOT_FOUND, "username or password incorrect.");
        }
        String objectId = row.data.optString("objectId");
        Log.i(TAG, "logIn: " + account + " -> " + objectId);
        return becomeCurrent(row, newSession(objectId));
    }

    static synchronized JSONObject currentUser() {
        return sCurrentUser == null ? null : copy(sCurrentUser);
    }

    static synchronized void logOut() {
        sCurrentUser = null;
        sCurrentToken = null;
    }

    /** Updates the current user's own fields; needs a session that is still valid. */
    static synchronized JSONObject updateCurrentUser(String objectId, JSONObject fields) throws BmobException {
        String uid = currentUserId();
        Set<String> tokens = uid == null ? null : sSessions.get(uid);
        if (uid == null || !uid.equals(objectId) || tokens == null || !tokens.contains(sCurrentToken)) {
            throw new BmobException(SESSION_INVALID, "User cannot be altered without sessionToken Error.");
        }
        JSONObject changes = copy(fields);
        changes.remove("password");
        changes.remove("sessionToken");
        changes.remove("emailVerified");
        String email = changes.optString("email", "");
        Row byEmail = findUser("email", email);
        if (byEmail != null && !uid.equals(byEmail.data.optString("objectId"))) {
            throw new BmobException(EMAIL_TAKEN, "email '" + email + "' already taken.");
        }
        String mobile = changes.optString("mobilePhoneNumber", "");
        Row byMobile = findUser("mobilePhoneNumber", mobile);
        if (byMobile != null && !uid.equals(byMobile.data.optString("objectId"))) {
            throw new BmobException(MOBILE_TAKEN, "mobilePhoneNumber '" + mobile + "' already taken.");
        }
        JSONObject updated = update(USER_TABLE, uid, changes);
        try {
            updated.put("sessionToken", sCurrentToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sCurrentUser = updated;
        return copy(updated);
    }

    /** Asks for a password-reset mail; the service "sends" it by logging it. */
    static synchronized void requestPasswordResetByEmail(String email) throws BmobException {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BmobException(INVALID_EMAIL, "email Must be a valid email address");
        }
        Row row = findUser("email", email);
        if (row == null) {
            throw new BmobException(EMAIL_NOT_FOUND, "no user found with email '" + email + "'.");
        }
        Log.i(TAG, "password reset mail sent to " + email + " (user " + row.data.optString("username") + ")");
    }

    // ------------------------------------------------------------------ cloud functions

    /**
     * The cloud functions of the app's backend:
     * <ul>
     * <li>updateMultiSportDataV2, updateMultiSleepDataV2, updateMultiHrpDataV2, updateMultiBpDataV2 with
     * {"list":[{"uid":..,"date":yyyyMMdd,"data":[{..},..]},..]}: each member goes into the row of table
     * "Data" + yyyyMM with that uid and date (made, readable and writable by uid only, when missing);
     * its entries are merged into the row's JSON-string column Sport / Sleep / HeartRate / bloodPressure,
     * an entry replacing the one with the same offset / minute / time / minute. The uid must be the
     * logged-in user. Result: {"updated": number of entries}.</li>
     * <li>updatePsw with {"username":..,"password":..}: sets that user's password and ends the user's
     * sessions. Result: {"objectId":..,"updatedAt":..}.</li>
     * </ul>
     */
    static synchronized String callFunction(String name, JSONObject params) throws BmobException {
        if (name == null) {
            throw new BmobException(OBJECT_NOT_FOUND, "cloud function name is null.");
        }
        try {
            switch (name) {
                case "updateMultiSportDataV2":
                    return updateMulti(params, "Sport", "offset");
                case "updateMultiSleepDataV2":
                    return updateMulti(params, "Sleep", "minute");
                case "updateMultiHrpDataV2":
                    return updateMulti(params, "HeartRate", "time");
                case "updateMultiBpDataV2":
                    return updateMulti(params, "bloodPressure", "minute");
                case "updatePsw":
                    return updatePsw(params);
                default:
                    throw new BmobException(OBJECT_NOT_FOUND, "cloud function '" + name + "' not found.");
            }
        } catch (JSONException e) {
            throw new BmobException(INVALID_JSON, "invalid params: " + e.getMessage());
        }
    }

    private static String updateMulti(JSONObject params, String column, String key) throws JSONException, BmobException {
        if (params == null) {
            throw new BmobException(INVALID_JSON, "invalid params: no list");
        }
        JSONArray list = params.getJSONArray("list");
        String uid = currentUserId();
        int count = 0;
        for (int i = 0; i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            if (uid == null || !uid.equals(member.getString("uid"))) {
                throw new BmobException(SESSION_INVALID, "uid '" + member.optString("uid") + "' is not the logged-in user.");
            }
            int date = member.getInt("date");
            String tableName = "Data" + String.valueOf(date).substring(0, 6);
            Row row = null;
            List<Row> rows = sTables.get(tableName);
            if (rows != null) {
                for (Row r : rows) {
                    if (uid.equals(r.data.optString("uid")) && r.data.optInt("date") == date) {
                        row = r;
                    }
                }
            }
            if (row == null) {
                JSONObject fields = new JSONObject();
                fields.put("uid", uid);
                fields.put("date", date);
                JSONObject acl = new JSONObject();
                acl.put(uid, new JSONObject().put("read", true).put("write", true));
                fields.put("ACL", acl);
                row = findRow(tableName, insert(tableName, fields).getString("objectId"));
            }
            JSONArray stored = new JSONArray(row.data.optString(column, "[]"));
            JSONArray data = member.getJSONArray("data");
            for (int k = 0; k < data.length(); k++) {
                JSONObject entry = data.getJSONObject(k);
                boolean replaced = false;
                for (int s = 0; s < stored.length() && !replaced; s++) {
                    if (compare(stored.getJSONObject(s).opt(key), entry.opt(key)) == 0) {
                        stored.put(s, entry);
                        replaced = true;
                    }
                }
                if (!replaced) {
                    stored.put(entry);
                }
                count++;
            }
            row.data.put(column, stored.toString());
            row.updatedMs = System.currentTimeMillis();
            row.data.put("updatedAt", formatDate(row.updatedMs));
        }
        return new JSONObject().put("updated", count).toString();
    }

    private static String updatePsw(JSONObject params) throws JSONException, BmobException {
        String username = params == null ? null : params.optString("username", null);
        String password = params == null ? null : params.optString("password", null);
        if (username == null || password == null || password.length() == 0) {
            throw new BmobException(USERNAME_PASSWORD_REQUIRED, "username and password required.");
        }
        Row row = findUser("username", username);
        if (row == null) {
            throw new BmobException(OBJECT_NOT_FOUND, "no user found with username '" + username + "'.");
        }
        String objectId = row.data.optString("objectId");
        setPassword(objectId, password);
        sSessions.remove(objectId);
        row.updatedMs = System.currentTimeMillis();
        row.data.put("updatedAt", formatDate(row.updatedMs));
        Log.i(TAG, "updatePsw: password of " + username + " changed");
        return new JSONObject().put("objectId", objectId).put("updatedAt", row.data.getString("updatedAt")).toString();
    }
}
