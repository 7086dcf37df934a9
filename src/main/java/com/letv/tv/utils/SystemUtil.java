/*
 * Collects static helpers for formatting a seconds count as a clock string, judging whether a
 * cached timestamp is more than six hours old, querying connectivity, showing toasts on the UI
 * thread, and reading the device's MAC and IP addresses. getMacAddress depends on callCmd, which
 * runs a shell command and returns the first output line that contains a filter string. The other
 * methods stand alone.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.LoginActivty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Locale;

/**
 * System utils
 * 
 */
public class SystemUtil implements LeTvSetting {
	private static final String TAG = SystemUtil.class.getSimpleName();

	public static String ForMatterTime(String mTime) {
		return null;
	}

	/**
	 * user login page
	 * 
	 * @param context
	 */
	private static void UserLogin(Context context) {
		Intent intent = new Intent(context, LoginActivty.class);
		context.startActivity(intent);
	}

	/**
	 * user loading info
	 * 
	 * @param context
	 */
	private static void UserLoading(Context context) {
		// Opens the same login screen as UserLogin, with an extra named "Login" set to "Login".
		Intent intent = new Intent(context, LoginActivty.class);
		intent.putExtra("Login", "Login");
		context.startActivity(intent);
	}

	/**
	 * format time(when the time is at least 60 minutes , show format is
	 * xx:xx:xx , else xx:xx )
	 * 
	 * @param mTime time in seconds
	 * @return
	 */
	public static String ForMatterTime(int mTime) {
		// Example: 3725 is 1 hour, 2 minutes and 5 seconds and formats as 1:02:05. An input of 125
		// has no hours and formats as 02:05. Hours are not wrapped, so 90000 gives 25:00:00.
		int totalSeconds = mTime;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * 
	 * check the time is out of date
	 * 
	 */
	public static boolean isOutOfDate(DateFormat sdf, String time) throws ParseException {
		Date cacheDate = sdf.parse(time);
		long diff = new Date().getTime() - cacheDate.getTime();
		// Integer division truncates toward zero. A time 6 h 59 min old gives 6 and is still
		// fresh, 7 h gives 7 and is stale, and a time less than an hour in the future gives 0 and
		// counts as fresh.
		long hours = diff / (1000 * 60 * 60);

		if (hours < 0 || hours > 6) {
			return true;
		}
		return false;
	}

	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return null;
		}
		return activeNetInfo;
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean netSataus = false;
		ConnectivityManager cwjManager;
		cwjManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	public static void warnNetworkUnvailable(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void warnNetworkUnvailable(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * show toast(when not on the UI thread , it is posted to the UI thread)
	 * 
	 * @param ctx
	 * @param resId
	 * @param duration
	 */
	public static void showToast(final Context ctx, final int resId, final int duration) {
		// Compares against the thread id that LeTvApp records for the UI thread; calls from any
		// other thread post the toast to the main Looper instead.
		if (LeTvApp.getUiThreadID() == Thread.currentThread().getId()) {
			Toast.makeText(ctx, resId, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(ctx, resId, duration).show();
				}
			});
		}
	}

	/**
	 * get mac address of network
	 * 
	 * @return
	 */
	public static String getMacAddress() {
		// callCmd returns null when no output line matches and the empty string when the command
		// fails; either result triggers the busybox ifconfig fallback.
		String result = callCmd("getprop", "net.local.mac");

		if (TextUtils.isEmpty(result)) {
			result = callCmd("busybox ifconfig", "HWaddr");
		}

		// Both commands came back blank, so the method throws instead of returning.
		if (StringUtils.isBlank(result)) {
			throw new RuntimeException("getMacAddress() ==> result IS NULL");
		}

		String Mac;
		// For an ifconfig line, keeps the text after "HWaddr", drops its final character, strips
		// spaces, and joins the colon-separated pieces into one string. A line containing neither
		// marker is returned unchanged.
		if (result.length() > 0 && result.contains("HWaddr")) {
			Mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
			if (Mac.length() > 1) {
				Mac = Mac.replaceAll(" ", "");
				result = "";
				String[] tmp = Mac.split(":");
				for (int i = 0; i < tmp.length; ++i) {
					result += tmp[i];
				}
			}
		}
		if (result.length() > 0 && result.contains("net.local.mac")) {
			// Applies the same clean-up, starting 17 characters past the position where
			// net.local.mac begins.
			Mac = result.substring(result.indexOf("net.local.mac") + 17, result.length() - 1);
			if (Mac.length() > 1) {
				Mac = Mac.replaceAll(" ", "");
				result = "";
				String[] tmp = Mac.split(":");
				for (int i = 0; i < tmp.length; ++i) {
					result += tmp[i];
				}
			}
		}
		return result;
	}

	/**
	 * get local ip address
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in interface enumeration order, which
					// may be IPv4 or IPv6. Returns null when there is none or the enumeration
					// fails.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			if (LeTvApp.LOG_PRINT)
				Log.e(TAG, ex.toString());
		}
		return null;
	}

	/**
	 * callCmd For shell
	 * 
	 * @param cmd
	 * @param filter
	 * @return
	 */
	public static String callCmd(String cmd, String filter) {
		// Stays the empty string if exec or reading throws. Becomes null if the output ends with
		// no line containing filter, because line is null after the loop.
		String result = "";
		String line = "";
		try {
			// Runtime.exec splits cmd on whitespace, so "busybox ifconfig" runs busybox with
			// ifconfig as its argument.
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// skip lines until one contains the filter
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
			}

			result = line;
			br.close();
			proc.destroy();
			if (LeTvApp.LOG_PRINT)
				Log.i(TAG, "MAC : " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
