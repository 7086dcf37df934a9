/*
 * Gathers terminal details: stored identity values from the default shared preferences, the device
 * model, the MAC address, the app's version name and code, and the active network type. It also
 * sends form POST requests with Apache Commons HttpClient and follows one redirect by hand. Most
 * methods are static; an instance only reads preferences and keeps the Context it was built with.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.letv.tv.PackageSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 获取终端一些信息的工具类
 * 
 */
public class TerminalUtils implements PackageSetting {

	private static final String TAG = TerminalUtils.class.getSimpleName();

	public TerminalUtils(Context context) {
		mContext = context;
	}

	public String getTerminalIdentifyCode() {
		// Returns an empty string when no identify code has been stored. The UUID getter below
		// does the same with its own key.
		String _identifyCode = SharedPreferenceUtils.getDefaultPreference().getString("identify_code", "");

		return _identifyCode;
	}

	public String getTerminalUUID() {
		String _terminalUUid = SharedPreferenceUtils.getDefaultPreference()
				.getString("terminaluuid", "");

		return _terminalUUid;
	}

	/**
	 * 终端品牌
	 */
	public static String TERMINAL_BRAND = "Obbetia";

	public String getTerminalBrand() {
		return TERMINAL_BRAND;
	}

	/**
	 * 终端型号系列
	 */
	public static String getTerminalSeries() {
		// If MODEL is empty, the result becomes "-" and the same field is then read again by
		// reflection. The dash remains only if that reflective read throws.
		String series = android.os.Build.MODEL;
		if (TextUtils.isEmpty(android.os.Build.MODEL)) {
			series = "-";
			try {
				Field _field = android.os.Build.class.getField("MODEL");
				Object _obj = _field.get(new android.os.Build());
				series = (String) _obj;
			} catch (Exception e) {
				// do nothing
			}
		}
		return series;
	}

	/**
	 * 终端唯一标识
	 */
	public String getTerminalUnique() {
		return SystemUtil.getMacAddress();
	}

	private final String PREFERENCE_NAME = "terminal";
	private final String PREFERENCE_TERMINAL_UUID = "uuid";
	private final String PREFERENCE_TERMINAL_IDENTIFYCODE = "identifyCode";
	private Context mContext;

	/**
	 * Sends params as a form body and returns the response text. It returns an empty string if the
	 * request fails before a body is read, because exceptions are swallowed. A non-null reqCharset
	 * sets the charset of the request content.
	 */
	public static String getPostResponseOnCharset(String url, Map<String, String> params, boolean isReturnStream,
			String reqCharset) {
		String body = "";
		HttpClient client = new HttpClient();
		// Only the connection timeout is set here, at 30 seconds.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
		PostMethod postMethod = new PostMethod(url);
		if (null != reqCharset) {
			postMethod.getParams().setContentCharset(reqCharset);
		}

		// A null or empty map sends no request body.
		if (null != params && 0 != params.size()) {
			NameValuePair[] nvp = new NameValuePair[params.size()];
			int i = 0;
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> en = it.next();
				String key = en.getKey();
				String value = en.getValue();
				NameValuePair postData = new NameValuePair(key, value);
				nvp[i++] = postData;
			}
			postMethod.setRequestBody(nvp);
		}
		try {
			int status = client.executeMethod(postMethod);
			String respCharset = postMethod.getResponseCharSet();
			// This line logs on every call, regardless of LeTvApp.LOG_PRINT.
			Log.e(TAG, "url:" + url + ",status:" + status + ",charset : " + respCharset);
			postMethod.addRequestHeader("Connection", "close");
			// In stream mode the body is read in 1024-byte chunks and always decoded as UTF-8,
			// whatever the response charset; if reading fails, body stays empty. Otherwise
			// HttpClient decodes the body with the response charset.
			if (isReturnStream) {
				InputStream in = null;
				ByteArrayOutputStream baos = null;
				try {
					in = postMethod.getResponseBodyAsStream();
					baos = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int len;
					while ((len = in.read(b)) > 0) {
						baos.write(b, 0, len);
					}
					body = new String(baos.toByteArray(), "UTF-8");
				} catch (Exception e) {

				} finally {
					try {
						if (null != in) {
							in.close();
						}
						if (null != baos) {
							baos.close();
						}
					} catch (Exception e) {
					}
				}
			} else {
				body = postMethod.getResponseBodyAsString();
			}

			// 处理重定向页面
			if (status == 302 || status == 301 || status == 303 || status == 307) {
				Header locationHeader = postMethod.getResponseHeader("location");
				if (locationHeader != null) {
					String newuri = locationHeader.getValue();
					if ((newuri == null) || (newuri.equals(""))) {
						newuri = "/";
					}
					GetMethod redirect = new GetMethod(newuri);
					try {
						status = client.executeMethod(redirect);
						body = redirect.getResponseBodyAsString();
					} finally {
						redirect.releaseConnection();
					}
				}
			}
		} catch (HttpException e) {
		} catch (IOException e) {
		} finally {
			// The connection is released on every path, including failures.
			postMethod.releaseConnection();
		}
		return body;
	}

	/**
	 * 获取Mac地址
	 * 
	 * @return
	 */
	public static String getMac() {
		return SystemUtil.getMacAddress();
	}

	/**
	 * 返回当前程序版本名
	 */
	public static String getAppVersionName(Context context) {
		// Returns "-" when the package has no version name, and an empty string if the lookup
		// throws.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "-";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 返回当前程序版本号
	 */
	public static String getAppVersionCode(Context context) {
		// Falls back to "1" when the package lookup throws.
		int versionCode = 1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return String.valueOf(versionCode);
	}

	/**
	 * 获取网络信息
	 * 
	 * @param context
	 * @return 网络类型，当前无网络连接时返回"-"
	 */
	public static String getNetType(Context context) {
		String network = "";
		try {
			// With no active network, getActiveNetworkInfo returns null, the dereference throws,
			// and the catch yields "-". Otherwise the type name is returned in lower case, for
			// example "wifi".
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			network = networkInfo.getTypeName().toLowerCase();
			if (!network.equals("wifi")) {
				network = networkInfo.getTypeName().toLowerCase();
			}
		} catch (Exception e) {
			network = "-";
		}

		return network;
	}

}
