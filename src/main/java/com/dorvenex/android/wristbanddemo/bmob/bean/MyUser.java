package com.dorvenex.android.wristbanddemo.bmob.bean;

import cn.bmob.v3.BmobUser;

/**
 * 云端用户（_User 表）
 */
public class MyUser extends BmobUser {
}
