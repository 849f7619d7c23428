// Stand-in for cn.bmob.v3.BmobACL of the Bmob Android SDK 3.5 (see BmobCloud): who may read and write
// a row, per user; kept with the row as {"<userObjectId>":{"read":true,"write":true}} and enforced by
// BmobCloud's queries and updates.
package cn.bmob.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-user read and write flags in a JSON map keyed by user objectId, refusing users without
 * an objectId; toJSON and fromJSON exchange copies of that map.
 */
public class BmobACL {

    private final JSONObject mAccess = new JSONObject();

    public void setReadAccess(BmobUser user, boolean allowed) {
        set(user, "read", allowed);
    }

    public void setWriteAccess(BmobUser user, boolean allowed) {
        set(user, "write", allowed);
    }

    private void set(BmobUser user, String right, boolean allowed) {
        if (user == null || user.getObjectId() == null) {
            throw new IllegalArgumentException("cannot set access for an unsaved user");
        }
        try {
            JSONObject entry = mAccess.optJSONObject(user.getObjectId());
            if (entry == null) {
                entry = new JSONObject();
                mAccess.put(user.getObjectId(), entry);
            }
            entry.put(right, allowed);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject toJSON() {
        try {
            return new JSONObject(mAccess.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static BmobACL fromJSON(JSONObject json) {
        BmobACL acl = new BmobACL();
        try {
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                acl.mAccess.put(key, new JSONObject(json.getJSONObject(key).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return acl;
    }
}
