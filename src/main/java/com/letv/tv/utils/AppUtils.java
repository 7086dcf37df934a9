/*
 * Static helpers for reading the app version, converting between dip and pixels, building a device
 * identifier, creating progress dialogs, saving a login result to a file, and running a combined
 * scale-and-slide animation. The only shared state is DEVICE_ID, which getIEMI fills and returns
 * on later calls. The version lookups and getIEMI turn any failure into a RuntimeException rather
 * than returning a default.
 */
package com.letv.tv.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.LoginResultModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.io.IOException;

public class AppUtils implements LeTvSetting {

	private static final String TAG = "AppUtils";

	/**
	 * Cached device identifier: null until getIEMI stores either the telephony device id or a hash
	 * of the wifi MAC address.
	 */
	private static String DEVICE_ID = null;
	
	public static int getVersionCode(Context ctx) {
		try {
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);

			return packInfo.versionCode;
		} catch (Throwable t) {
			// A failure to look up the app's own package surfaces as an unchecked exception, so
			// callers never see a made-up version.
			throw new RuntimeException(t);
		}
	}

	public static String getVersionName(Context ctx) {
		try {
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);

			return packInfo.versionName;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 10 dip at density 1.5 gives 15.5 and
		// becomes 15, while 3 dip gives 4.5 + 0.5 = 5.0 and becomes 5.
		int pix = (int) (dip * density + 0.5f);
		return pix;
	}
	
	public static int pxToDip(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 15 px at density 1.5 gives 10 + 0.5 and becomes
		// 10.
		return (int) (px / scale + 0.5f);
	}
	
	public static String getOSVersionInfo() {
		return Build.VERSION.RELEASE;
	}

	public static String getIEMI(Context ctx) {
		try {
			if (ctx == null) {
				throw new NullPointerException(
						"getIEMI(Context context):The context is null");
			}

			// Once a value is cached, the telephony and wifi lookups are skipped.
			if (DEVICE_ID != null) {
				return DEVICE_ID;
			}
			
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

            DEVICE_ID = telephonyManager.getDeviceId();
            if(Constants.isDebugEnabled)
            	Log.d(TAG, "Trying to get imei");
			if (!StringUtils.isBlank(DEVICE_ID)) {
				return DEVICE_ID;
			}

			// Fallback when the device id is blank: the wifi MAC address, hashed by
			// StringUtils.md5Helper, becomes the identifier. Missing connection info or a blank
			// MAC address throws, and the outer catch wraps that in a RuntimeException.
			if (StringUtils.isBlank(DEVICE_ID)) {
				if(Constants.isDebugEnabled)
					Log.d(TAG, "Trying to get mac address");
				WifiManager wifiManager = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);

				WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				if (wifiInfo == null) {
					throw new NullPointerException(
							"getIEMI(Context context):wifiManager.getConnectionInfo() ==> null");
				}

				String macAddr = wifiInfo.getMacAddress();
				if (StringUtils.isBlank(macAddr)) {
					throw new NullPointerException(
							"getIEMI(Context context):wifiInfo.getMacAddress() ==> null");
				}

				DEVICE_ID = StringUtils.md5Helper(macAddr);
			}

			return DEVICE_ID;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	public static ProgressDialog getProgressDialog(Context ctx, String message,
			boolean cancelable) {
		ProgressDialog mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(cancelable);

		return mProgressDialog;
	}
	
	public static void saveUserinfo(Context mContext, LoginResultModel model) {
		// The model is written to the file "tmp" in the app's private files directory. Write
		// failures are only printed, so the caller is not told that the save failed.
		File file = new File(mContext.getFilesDir(), "tmp");
		try {
			SerializableUtils.write(model, file);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Dialog showLoadingDialog(Context context) {
		// Returns a dialog that is already showing, indeterminate and untitled, with the shared
		// loading message.
		return ProgressDialog.show(context, null, context.getString(R.string.dialog_loading_msg), true);
	}
	
	/**
	 * Scales showView around its own centre and moves it by the given pixel deltas, both over the
	 * same time in milliseconds. setFillAfter(false) returns the view to its laid-out size and
	 * position when the set ends. Any earlier animation is cleared first so the new set starts
	 * from its beginning.
	 */
	public static void scaleAndTranslateAni(View showView, View hideView, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, long time, 
			float scaleFromX, float scaleToX, float scaleFromY, float scaleToY, Animation.AnimationListener l) {
		// With false, each child animation keeps its own interpolator.
		AnimationSet aniSet = new AnimationSet(false);
		ScaleAnimation ani;
		ani = new ScaleAnimation(scaleFromX, scaleToX, 
				scaleFromY, scaleToY,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);  
		ani.setDuration(time);
		TranslateAnimation translateAni = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAni.setDuration(time);
		aniSet.addAnimation(ani);
		aniSet.addAnimation(translateAni);
		aniSet.setFillAfter(false);
		aniSet.setAnimationListener(l);
		showView.clearAnimation();
		showView.startAnimation(aniSet);
	}
	
}
