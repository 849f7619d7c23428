// Stand-in for cn.bmob.v3.listener.QueryListener of the Bmob Android SDK 3.5 (see cn.bmob.v3.BmobCloud):
// told, on the main thread, the result of a query for one object or of findObjectsByTable; e is null on success.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class QueryListener<T> {

    public abstract void done(T result, BmobException e);
}
