// Stand-in for cn.bmob.v3.BmobQuery of the Bmob Android SDK 3.5 (see BmobCloud): a query of one table
// (given, or the simple name of the class the listener is for) with where-conditions, order
// ("-createdAt": '-' for descending, keys separated by commas), skip and limit (10 rows unless set, at
// most 500, as the service does); it returns only the rows the current user may read.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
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

    public BmobQuery() {
        this(null);
    }

    public BmobQuery(String tableName) {
        mTableName = tableName;
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return where(key, "=", value);
    }

    public BmobQuery<T> addWhereNotEqualTo(String key, Object value) {
        return where(key, "!=", value);
    }

    public BmobQuery<T> addWhereGreaterThan(String key, Object value) {
        return where(key, ">", value);
    }

    public BmobQuery<T> addWhereGreaterThanOrEqualTo(String key, Object value) {
        return where(key, ">=", value);
    }

    public BmobQuery<T> addWhereLessThan(String key, Object value) {
        return where(key, "<", value);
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

    private String tableFor(Class<?> type) {
        if (mTableName != null) {
            return mTableName;
        }
        if (type == null) {
            return null;
        }
        return BmobUser.class.isAssignableFrom(type) ? BmobCloud.USER_TABLE : type.getSimpleName();
    }

    /** The matching rows of the named table as JSON objects. */
    public void findObjectsByTable(final QueryListener<JSONArray> listener) {
        final JSONArray array = new JSONArray();
        final BmobException error = mTableName == null
                ? new BmobException(BmobException.OTHER, "findObjectsByTable needs the table name.") : null;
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

    /** The matching rows as objects of the listener's type. */
    public void findObjects(final FindListener<T> listener) {
        Class<T> type = TypeArgs.of(listener, FindListener.class);
        final List<T> result = new ArrayList<T>();
        BmobException err = null;
        if (type == null || tableFor(type) == null) {
            err = new BmobException(BmobException.OTHER, "the listener's type is not known.");
        } else {
            for (JSONObject row : BmobCloud.query(tableFor(type), mConditions, mOrder, mSkip, mLimit)) {
                result.add(BmobObject.fromJSON(type, row));
            }
        }
        final BmobException error = err;
        BmobCloud.deliver(new Runnable() {
            @Override
            public void run() {
                listener.done(error == null ? result : null, error);
            }
        });
    }

    /** The row with objectId as an object of the listener's type. */
    public void getObject(String objectId, final QueryListener<T> listener) {
        Class<T> type = TypeArgs.of(listener, QueryListener.class);
        T object = null;
        BmobException err = null;
        try {
            if (type == null || tableFor(type) == null) {
                throw new BmobException(BmobException.OTHER, "the listener's type is not known.");
            }
            object = BmobObject.fromJSON(type, BmobCloud.get(tableFor(type), objectId));
        } catch (BmobException e) {
            err = e;
        }
        final T result = object;
        final BmobException error = err;
        BmobCloud.deliver(new Runnable() {
            @Override
            public void run() {
                listener.done(result, error);
            }
        });
    }
}
