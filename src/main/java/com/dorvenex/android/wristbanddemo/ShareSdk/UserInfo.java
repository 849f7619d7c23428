package com.dorvenex.android.wristbanddemo.ShareSdk;

/**
 * The user a third-party log-in registers (OnLoginListener.onRegister); nothing reads its fields.
 */
public class UserInfo {
}
