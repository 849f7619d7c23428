// Stand-in for cn.bmob.v3.listener.CloudCodeListener of the Bmob Android SDK 3.5 (see cn.bmob.v3.BmobCloud):
// told, on the main thread, the result of a cloud function; e is null on success.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class CloudCodeListener {

    public abstract void done(Object result, BmobException e);
}
