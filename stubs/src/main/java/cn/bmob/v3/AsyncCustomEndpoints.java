// Stand-in for cn.bmob.v3.AsyncCustomEndpoints of the Bmob Android SDK 3.5 (see BmobCloud): calls a
// cloud function of the app's backend, run by BmobCloud.callFunction (the four updateMulti*DataV2
// uploads into the month tables, and updatePsw); the listener gets the function's JSON result string.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

import org.json.JSONObject;

public class AsyncCustomEndpoints {

    public void callEndpoint(String cloudCodeName, JSONObject params, final CloudCodeListener listener) {
        String value = null;
        BmobException err = null;
        try {
            value = BmobCloud.callFunction(cloudCodeName, params);
        } catch (BmobException e) {
            err = e;
        }
        final String result = value;
        final BmobException error = err;
        if (listener != null) {
            BmobCloud.deliver(new Runnable() {
                @Override
                public void run() {
                    listener.done(result, error);
                }
            });
        }
    }
}
