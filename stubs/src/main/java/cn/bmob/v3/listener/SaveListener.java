// Stand-in for cn.bmob.v3.listener.SaveListener of the Bmob Android SDK 3.5 (see cn.bmob.v3.BmobCloud):
// told, on the main thread, the result of a save, sign-up or log-in (the new objectId, or the user); e is null on success.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
