// Stand-in for cn.bmob.v3.listener.LogInListener of the Bmob Android SDK 3.5 (see cn.bmob.v3.BmobCloud):
// told, on the main thread, the user a log-in by account gave; e is null on success.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {

    public abstract void done(T user, BmobException e);
}
