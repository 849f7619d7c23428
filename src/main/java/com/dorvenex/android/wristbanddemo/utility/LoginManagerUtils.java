/*
 * Login-state helpers backed by SPWristbandConfigInfo: a user counts as logged in when a user id
 * is stored, and logging off clears stored settings and data while keeping a few flags.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;

public class LoginManagerUtils {

	public static boolean isLogin(Context mContext){
		boolean isLogin = false;
		String userId = SPWristbandConfigInfo.getUserId(mContext);
		// Only a null user id means logged out.
		if(userId != null){
			isLogin = true;
		}
		return isLogin;
	}

	public static void doLoginOffPregress(Context context){
		// 停止连接
		WristbandManager.getInstance().close();

		// These values are read before deleteAll wipes the stored settings and are written back
		// after it, so they survive log-off; the BP value is not among them.
		boolean isFirstSplash = SPWristbandConfigInfo.getFirstSplashStartFlag(context);
    	boolean isFirstApp = SPWristbandConfigInfo.getFirstAppStartFlag(context);
    	boolean isFirstOTA = SPWristbandConfigInfo.getFirstOTAStartFlag(context);
    	int isHrp = SPWristbandConfigInfo.getHRP(context);

		SPWristbandConfigInfo.deleteAll(context);

		SPWristbandConfigInfo.setFirstSplashStartFlag(context, isFirstSplash);
		SPWristbandConfigInfo.setFirstAppStartFlag(context, isFirstApp);
		SPWristbandConfigInfo.setFirstOtaStartFlag(context, isFirstOTA);
		SPWristbandConfigInfo.setHRP(context, isHrp);

		GlobalGreenDAO.getInstance().deleteAllSportData();
		GlobalGreenDAO.getInstance().deleteAllSleepData();
		GlobalGreenDAO.getInstance().deleteAllHrpData();
		GlobalGreenDAO.getInstance().deleteAllBpData();


		BmobControlManager.getInstance().stopLoginListen();
	}

	public static void doLoginOffPregressDifferent(Context context){
		// Unlike doLoginOffPregress, nothing is deleted and the connection is not closed: the five
		// values are written back as read, and the login listener is stopped.
		boolean isFirstSplash = SPWristbandConfigInfo.getFirstSplashStartFlag(context);
    	boolean isFirstApp = SPWristbandConfigInfo.getFirstAppStartFlag(context);
    	boolean isFirstOTA = SPWristbandConfigInfo.getFirstOTAStartFlag(context);
    	int isHrp = SPWristbandConfigInfo.getHRP(context);
    	int isBp = SPWristbandConfigInfo.getBP(context);


		SPWristbandConfigInfo.setFirstSplashStartFlag(context, isFirstSplash);
		SPWristbandConfigInfo.setFirstAppStartFlag(context, isFirstApp);
		SPWristbandConfigInfo.setFirstOtaStartFlag(context, isFirstOTA);
		SPWristbandConfigInfo.setHRP(context, isHrp);
		SPWristbandConfigInfo.setBP(context, isBp);

		BmobControlManager.getInstance().stopLoginListen();
	}
}
