/*
 * Maps the device's current locale to a small numeric language code. getCurrentLanguage walks a
 * fixed chain of is* checks. Each check re-reads the locale from the Context's resource
 * configuration and tests its language code, and in two cases its country, by suffix. The first
 * check that passes decides the code, from 1 to 30, and 0 means no check matched. No state is kept
 * between calls, so the result follows whatever configuration the Context holds when it is called.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class LanguageManager {

	private static final String TAG = "LanguageManager";
	/**
	 * Gates only the result log in getCurrentLanguage; isZh_rCN and isZh_rTW log on every call
	 * whatever this is set to.
	 */
	private static final boolean D = true;

	/**
	 * Package-private, so only callers in this package can get the code. Each branch calls its own
	 * is* method, so one call may read the configuration up to 30 times, and the two Chinese
	 * checks add a log line each time they run.
	 */
	static byte getCurrentLanguage(Context context){
		// Stays 0 when no branch matches, for example for the language code "ko", which no check
		// covers, or for "zh" with a country other than CN or TW.
		byte currentLanguage = 0;

		// Order matters because the first true check wins; every code up to 30 fits in a byte.
		if(isEn(context)){
			currentLanguage = 1;
		}else if(isZh_rCN(context)){
			currentLanguage = 2;
		}else if(isZh_rTW(context)){
			currentLanguage = 3;
		}else if(isFr(context)){
			currentLanguage = 4;
		}else if(isIt(context)){
			currentLanguage = 5;
		}else if(isEs(context)){
			currentLanguage = 6;
		}else if(isPt(context)){
			currentLanguage = 7;
		}else if(isDe(context)){
			currentLanguage = 8;
		}else if(isRu(context)){
			currentLanguage = 9;
		}else if(isHu(context)){
			currentLanguage = 10;
		}else if(isSv(context)){
			currentLanguage = 11;
		}else if(isDa_rDK(context)){
			// isDa_rDK tests only the language, so any "da" locale gets 12 whatever its country.
			currentLanguage = 12;
		}else if(isNb(context)){
			currentLanguage = 13;
		}else if(isNl(context)){
			currentLanguage = 14;
		}else if(isFi(context)){
			currentLanguage = 15;
		}else if(isPl(context)){
			currentLanguage = 16;
		}else if(isEl(context)){
			currentLanguage = 17;
		}else if(isIn(context)){
			currentLanguage = 18;
		}else if(isBn(context)){
			currentLanguage = 19;
		}else if(isMs(context)){
			currentLanguage = 20;
		}else if(isTh(context)){
			currentLanguage = 21;
		}else if(isVi(context)){
			currentLanguage = 22;
		}else if(isJa(context)){
			currentLanguage = 23;
		}else if(isTr(context)){
			currentLanguage = 24;
		}else if(isCs(context)){
			currentLanguage = 25;
		}else if(isRo(context)){
			currentLanguage = 26;
		}else if(isSk(context)){
			currentLanguage = 27;
		}else if(isBg(context)){
			currentLanguage = 28;
		}else if(isAr(context)){
			currentLanguage = 29;
		}else if(isIw(context)){
			currentLanguage = 30;
		}

		if(D) Log.e(TAG, "currentLanguage = " + currentLanguage);

		return currentLanguage;
	}

	/**
	 * Every single-language check follows this pattern: read the locale from the Context's current
	 * resource configuration and test whether its language code ends with the given two letters;
	 * the country is ignored.
	 */
	public static boolean isEn(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		// The test is endsWith, not equals, so a code only has to end with these letters; for a
		// two-letter code the two tests agree, and an empty language code fails every check.
		return (locale.getLanguage().endsWith("en"));
	}

	/**
	 * Matches any Chinese locale regardless of country; getCurrentLanguage uses the two
	 * country-specific checks below instead of this one.
	 */
	public static boolean isZh(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("zh"));
	}

	/**
	 * Both language and country must match by suffix; Locale.getCountry returns an empty string
	 * when the locale has no country, so a plain "zh" locale passes neither this check nor
	 * isZh_rTW.
	 */
	public static boolean isZh_rCN(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		Log.e(TAG, "isZh_rCN,language = " + language + ",country = " + country);
		return (language.endsWith("zh") && country.endsWith("CN"));
	}

	public static boolean isZh_rTW(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		Log.e(TAG, "isZh_rTW,language = " + language + ",country = " + country);
		return (language.endsWith("zh") && country.endsWith("TW"));
	}

	public static boolean isFr(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("fr"));
	}

	public static boolean isIt(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("it"));
	}

	public static boolean isEs(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("es"));
	}

	public static boolean isPt(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("pt"));
	}

	public static boolean isDe(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("de"));
	}

	public static boolean isRu(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("ru"));
	}

	public static boolean isHu(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("hu"));
	}

	public static boolean isSv(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("sv"));
	}

	public static boolean isDa_rDK(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("da"));
	}

	public static boolean isNb(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("nb"));
	}

	public static boolean isNl(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("nl"));
	}

	public static boolean isFi(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("fi"));
	}

	public static boolean isPl(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("pl"));
	}

	public static boolean isEl(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("el"));
	}

	public static boolean isIn(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("in"));
	}

	public static boolean isBn(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("bn"));
	}

	public static boolean isMs(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("ms"));
	}

	public static boolean isTh(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("th"));
	}

	public static boolean isVi(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("vi"));
	}

	public static boolean isJa(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("ja"));
	}

	public static boolean isTr(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("tr"));
	}

	public static boolean isCs(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("cs"));
	}

	public static boolean isRo(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("ro"));
	}

	public static boolean isSk(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("sk"));
	}

	public static boolean isBg(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("bg"));
	}

	public static boolean isAr(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("ar"));
	}

	/**
	 * Last check in the chain; a match here yields 30, the highest code getCurrentLanguage
	 * returns.
	 */
	public static boolean isIw(Context mContext) {   
		Configuration config = mContext.getResources().getConfiguration();   
		Locale locale = config.locale;   
		return (locale.getLanguage().endsWith("iw"));
	}
}
