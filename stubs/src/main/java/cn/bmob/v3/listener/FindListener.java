// Stand-in for cn.bmob.v3.listener.FindListener of the Bmob Android SDK 3.5 (see cn.bmob.v3.BmobCloud):
// told, on the main thread, the objects a query found; e is null on success.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {

    public abstract void done(List<T> result, BmobException e);
}
