/*
 * Wraps the Bmob SDK for user accounts: sign-up by user name or e-mail, login, binding a phone
 * number, a password reset through a cloud function, and a validity check that updates the current
 * user. register, registerByEmail, login and the password reset first check for an active network
 * and return false without sending anything when there is none; true only means the request went
 * out, and the result arrives later through an rx Subscriber or a listener. The single instance is
 * created by initial and kept in a static field; saveUserInfo writes the cloud user's objectId
 * into local preferences.
 */
package com.dorvenex.android.wristbanddemo.bmob;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.dorvenex.android.wristbanddemo.BuildConfig;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 使用Bmob当做云端数据库，（http://www.bmob.cn/）<br/>
 * 用户的注册、登录、密码重置<br/>
 */
public class BmobControlManager {
    private static final String TAG = "BmobControlManager";
    private static final boolean D = true;

    /**
     * 云端重置密码的云函数名称，参数 {"username": 用户名, "password": 新密码}
     */
    private static final String CLOUD_UPDATE_PSW = "updatePsw";

    private static BmobControlManager mInstance;

    private Context mContext;

    private BmobControlManager(Context context) {
        // Keeps the application context, so an Activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    /**
     * Called once by the application.
     */
    public static void initial(Context context) {
        // Each call replaces the instance.
        mInstance = new BmobControlManager(context);
    }

    /**
     * Returns null until initial() has run.
     */
    public static BmobControlManager getInstance() {
        return mInstance;
    }

    /**
     * The cloud log-in check (WristbandMainActivity) runs only in this work type.
     */
    public static boolean checkAPKWorkType() {
        // Fixed at build time by BuildConfig.
        return BuildConfig.APP_WORK_TYPE;
    }

    /**
     * 手机注册的用户名：区号 + 手机号
     */
    public static String getUserNameByCodeAndPhone(String areaCode, String phone) {
        // Both parts are trimmed and joined with no separator, e.g. "86 " and " 1234" give 861234;
        // a null part throws.
        return areaCode.trim() + phone.trim();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 以用户名注册。Returns false when the request could not be started (no network); the result
     * comes through the subscriber.
     */
    public boolean register(String userName, String psw, Subscriber<MyUser> subscriber) {
        if (D) Log.d(TAG, "register, userName: " + userName);
        MyUser user = new MyUser();
        user.setUsername(userName);
        user.setPassword(psw);
        // The user name is the plain name given, with no e-mail set.
        return signUp(user, subscriber);
    }

    /**
     * 以邮箱注册，邮箱同时是用户名，可用于登录和找回密码
     */
    public boolean registerByEmail(String email, String psw, Subscriber<MyUser> subscriber) {
        if (D) Log.d(TAG, "registerByEmail, email: " + email);
        MyUser user = new MyUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(psw);
        return signUp(user, subscriber);
    }

    private boolean signUp(MyUser user, Subscriber<MyUser> subscriber) {
        // Shared by both registrations; with no network the subscriber is never called.
        if (!isNetworkConnected()) {
            return false;
        }
        user.signUp(new UserListener(subscriber));
        return true;
    }

    /**
     * 登录，用户名（区号 + 手机号）或邮箱
     */
    public boolean login(String userName, String psw, Subscriber<MyUser> subscriber) {
        if (D) Log.d(TAG, "login, userName: " + userName);
        if (!isNetworkConnected()) {
            return false;
        }
        MyUser user = new MyUser();
        user.setUsername(userName);
        user.setPassword(psw);
        // Same result path as sign-up: the subscriber gets onNext then onCompleted, or onError.
        user.login(new UserListener(subscriber));
        return true;
    }

    /**
     * 保存用户信息：本地以云端用户的 objectId 作为用户 id（LoginManagerUtils.isLogin 以此判断）
     */
    public void saveUserInfo(MyUser myUser) {
        // Overwrites any earlier user id with the cloud objectId.
        SPWristbandConfigInfo.setUserId(mContext, myUser.getObjectId());
    }

    /**
     * 把手机号写入当前用户的手机号字段
     */
    public void bindPhoneNum(String userName) {
        MyUser user = BmobUser.getCurrentUser(MyUser.class);
        // With no logged-in user nothing is sent and no listener is called.
        if (user == null) {
            Log.w(TAG, "bindPhoneNum, no user logged in");
            return;
        }
        user.setMobilePhoneNumber(userName);
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // The outcome is only logged; callers are not told whether the number was saved.
                if (D) Log.d(TAG, "bindPhoneNum, done: " + e);
            }
        });
    }

    /**
     * 通过云函数重置密码。The listener is called with null on success.
     */
    public boolean updatePswByCloudMethod(String userName, String newPsw, final UpdatePswListener listener) {
        if (!isNetworkConnected()) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("username", userName);
            params.put("password", newPsw);
        } catch (JSONException e) {
            Log.w(TAG, e);
            // A JSON failure returns false without calling the listener.
            return false;
        }
        new AsyncCustomEndpoints().callEndpoint(CLOUD_UPDATE_PSW, params, new CloudCodeListener() {
            @Override
            public void done(Object o, BmobException e) {
                if (D) Log.d(TAG, "updatePswByCloudMethod, result: " + o + ", e: " + e);
                // The listener is dereferenced here, so it must not be null; it gets the error or
                // null.
                listener.onUpdatePswDone(e);
            }
        });
        return true;
    }

    /**
     * 检查当前登录是否仍然有效：更新当前用户，登录失效（例如在别处登录）时返回错误
     */
    public void checkUserValidByUpdate(UpdateListener listener) {
        MyUser user = BmobUser.getCurrentUser(MyUser.class);
        if (user == null) {
            // With no current user the error is delivered at once on the caller's thread, before
            // any network use.
            listener.done(new BmobException("no user logged in"));
            return;
        }
        user.update(listener);
    }

    /**
     * Nothing pushes log-in changes here; a conflict is found by checkUserValidByUpdate.
     */
    public void startLoginListen() {
        // Only logs; stopLoginListen likewise does nothing but log.
        if (D) Log.d(TAG, "startLoginListen");
    }

    public void stopLoginListen() {
        if (D) Log.d(TAG, "stopLoginListen");
    }

    /**
     * 用户操作的结果交给 rx 的 Subscriber
     */
    private static class UserListener extends SaveListener<MyUser> {
        private final Subscriber<MyUser> mSubscriber;

        UserListener(Subscriber<MyUser> subscriber) {
            mSubscriber = subscriber;
        }

        @Override
        public void done(MyUser myUser, BmobException e) {
            // A null exception means success; on failure onError is the only call, so onCompleted
            // never follows an error.
            if (e == null) {
                mSubscriber.onNext(myUser);
                mSubscriber.onCompleted();
            } else {
                mSubscriber.onError(e);
            }
        }
    }

    /**
     * 重置密码结果监听
     */
    public interface UpdatePswListener {
        void onUpdatePswDone(BmobException e);
    }
}
