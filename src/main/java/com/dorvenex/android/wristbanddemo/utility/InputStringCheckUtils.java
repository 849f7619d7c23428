package com.dorvenex.android.wristbanddemo.utility;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the account screens.
 */
public class InputStringCheckUtils {
	private static final int PSW_MIN_LENGTH = 6;
	private static final int PSW_MAX_LENGTH = 16;

	private static final Pattern EMAIL_PATTERN =
			Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * A password has 6 to 16 characters.
	 */
	public static boolean isValidPsw(String psw) {
		return psw != null && psw.length() >= PSW_MIN_LENGTH && psw.length() <= PSW_MAX_LENGTH;
	}
}
