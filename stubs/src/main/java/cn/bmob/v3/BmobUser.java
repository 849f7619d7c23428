// Stand-in for cn.bmob.v3.BmobUser of the Bmob Android SDK 3.5 (see BmobCloud): a user of the "_User"
// table. signUp/login check with BmobCloud (unique names, password check) and make the user the
// current one, which getCurrentUser answers until logOut (as the SDK keeps it on the phone); update
// needs the current user's session to be still valid (it ends when the password is changed);
// resetPasswordByEmail asks for a reset mail. Results reach listeners on the main thread.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONObject;

public class BmobUser extends BmobObject {

    private String username;
    private transient String password;
    private String email;
    private String mobilePhoneNumber;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /** The object for listener of type T, filled from the user row. */
    @SuppressWarnings("unchecked")
    private <T> T result(JSONObject row, Class<T> type) {
        if (type != null && type.isInstance(this)) {
            fill(this, row);
            return (T) this;
        }
        if (type != null && BmobUser.class.isAssignableFrom(type)) {
            return fromJSON(type, row);
        }
        fill(this, row);
        return (T) this;
    }

    /** Signs this user up (username and password needed) and logs it in. */
    public <T> void signUp(final SaveListener<T> listener) {
        T user = null;
        BmobException error = null;
        try {
            user = result(BmobCloud.signUp(toJSON(), password), this.<T>typeOf(listener));
        } catch (BmobException e) {
            error = e;
        }
        deliver(listener, user, error);
    }

    /** Logs in with this user's username and password. */
    public <T> void login(final SaveListener<T> listener) {
        T user = null;
        BmobException error = null;
        try {
            user = result(BmobCloud.logIn(username, password), this.<T>typeOf(listener));
        } catch (BmobException e) {
            error = e;
        }
        deliver(listener, user, error);
    }

    private <T> Class<T> typeOf(SaveListener<T> listener) {
        return TypeArgs.of(listener, SaveListener.class);
    }

    private static <T> void deliver(final SaveListener<T> listener, final T result, final BmobException e) {
        if (listener != null) {
            BmobCloud.deliver(new Runnable() {
                @Override
                public void run() {
                    listener.done(e == null ? result : null, e);
                }
            });
        }
    }

    /** The logged-in user, or null. */
    public static BmobUser getCurrentUser() {
        return getCurrentUser(BmobUser.class);
    }

    /** The logged-in user as a type (the app's user class), or null. */
    public static <T> T getCurrentUser(Class<T> type) {
        JSONObject row = BmobCloud.currentUser();
        return row == null ? null : fromJSON(type, row);
    }

    public static void logOut() {
        BmobCloud.logOut();
    }

    /** Asks the service to mail a password-reset link to email. */
    public static void resetPasswordByEmail(String email, UpdateListener listener) {
        BmobException error = null;
        try {
            BmobCloud.requestPasswordResetByEmail(email);
        } catch (BmobException e) {
            error = e;
        }
        deliverDone(listener, error);
    }

    /** Writes this user's fields (not the password); it must be the current user, with a valid session. */
    public void update(UpdateListener listener) {
        update(getObjectId(), listener);
    }

    public void update(String objectId, UpdateListener listener) {
        BmobException error = null;
        try {
            fill(this, BmobCloud.updateCurrentUser(objectId, toJSON()));
        } catch (BmobException e) {
            error = e;
        }
        deliverDone(listener, error);
    }
}
