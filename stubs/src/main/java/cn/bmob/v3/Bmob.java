// Stand-in for cn.bmob.v3.Bmob of the Bmob Android SDK 3.5 (see BmobCloud): the SDK's entry point,
// given the application context and the app's id once at start. The in-process service needs
// nothing more to work; the context is kept for getApplicationContext().
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

public class Bmob {

    private static Context sContext;

    public static void initialize(Context context, String applicationId) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("Bmob", "initialize, application id " + applicationId);
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
