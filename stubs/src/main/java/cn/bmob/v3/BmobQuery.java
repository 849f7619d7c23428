// Stand-in for cn.bmob.v3.BmobQuery of the Bmob Android SDK 3.5 (see BmobCloud): a query of one named
// table with where-conditions, order ("-createdAt": '-' for descending, keys separated by commas), skip
// and limit (10 rows unless set, at most 500, as the service does); it returns only the rows the
// current user may read.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BmobQuery<T> {

    private final String mTableName;
    private final List<BmobCloud.Condition> mConditions = new ArrayList<BmobCloud.Condition>();
    private String mOrder;
    private int mLimit = 10;
    private int mSkip = 0;

    public BmobQuery(String tableName) {
        mTableName = tableName;
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return where(key, "=", value);
    }

    public BmobQuery<T> addWhereGreaterThan(String key, Object value) {
        return where(key, ">", value);
    }

    public BmobQuery<T> addWhereLessThanOrEqualTo(String key, Object value) {
        return where(key, "<=", value);
    }

    private BmobQuery<T> where(String key, String op, Object value) {
        if (value instanceof BmobObject) {
            value = ((BmobObject) value).getObjectId();
        }
        mConditions.add(new BmobCloud.Condition(key, op, value));
        return this;
    }

    public BmobQuery<T> order(String order) {
        mOrder = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        mLimit = Math.max(0, Math.min(500, limit));
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        mSkip = Math.max(0, skip);
        return this;
    }

    /** The matching rows of the named table as JSON objects. */
    public void findObjectsByTable(final QueryListener<JSONArray> listener) {
        final JSONArray array = new JSONArray();
        final BmobException error = mTableName == null
                ? new BmobException(BmobException.OTHER, "findObjectsByTable needs the table name.")
                : !BmobCloud.sReachable
                ? new BmobException(BmobCloud.NETWORK_NOT_AVAILABLE, "the service can't be reached") : null;
        if (error == null) {
            for (JSONObject row : BmobCloud.query(mTableName, mConditions, mOrder, mSkip, mLimit)) {
                array.put(row);
            }
        }
        BmobCloud.deliver(new Runnable() {
            @Override
            public void run() {
                listener.done(error == null ? array : null, error);
            }
        });
    }
}
