package com.dorvenex.android.wristbanddemo.ShareSdk;

import java.util.HashMap;

/**
 * Login callbacks; each returns a boolean to the caller.
 */
public interface OnLoginListener {

	public boolean onLogin(String account, HashMap<String, Object> res);
	public boolean onRegister(UserInfo info);

}
