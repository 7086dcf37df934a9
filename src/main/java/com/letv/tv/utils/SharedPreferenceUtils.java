/*
 * Keeps one static handle to the app's default SharedPreferences, set by init or by the
 * constructor and read through getDefaultPreference.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared Preference utils
 * 
 */
public class SharedPreferenceUtils {
	private static SharedPreferences mSharedPreferences;
	private static Context mContext;

	public SharedPreferenceUtils(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void init(Context context) {
		mContext = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * preference
	 * 
	 * @return
	 */
	public static SharedPreferences getDefaultPreference() {
		// The lazy fallback relies on mContext, which only init stores; the constructor sets the
		// preferences but not the context.
		if (mSharedPreferences == null) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		return mSharedPreferences;
	}
}
