/*
 * Registers this device with the terminal service and reports app version downloads. terminalEnter
 * checks its five string inputs and reads the stored terminal UUID and identify code. It posts
 * them with the device details, then copies the values the server returns into the app's static
 * state and the default SharedPreferences. The other DAOs read the identify code back from that
 * app state. When nothing was stored yet, the loop sends a second request after the first has
 * saved the server's values. downloadAppVersionResult is a fire-and-forget GET that never throws.
 */
package com.letv.tv.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.PackageSetting;
import com.letv.tv.dao.model.TerminalEnterModel;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.JsonUtils;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.TerminalUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class TerminalManageDAO extends BaseDAO implements PackageSetting {
	// 缓存的key
	public static final String IDENTIFY_CODE = "identify_code";
	public static final String TERMINALUUID = "terminaluuid";
	/**
	 * This key holds a boolean; the other keys hold strings.
	 */
	public static final String IS_PLAY_FORMAT = "is_play_format";
	public static final String TERMINAL_SERIES = "terminalSeries";
	public static final String TERMINAL_UNIQUE = "terminalUnique";
	/**
	 * Also used as the JSON field name read from the terminalEnter response, so the stored key and
	 * the response field share one constant.
	 */
	public static final String BROAD_CAST_ID = "broadcastId";
	private String TAG = getClass().getSimpleName();

	/**
	 * Returns a model built from the last response it handled; blank inputs, network failures and
	 * verification failures each end in a different exception.
	 */
	public TerminalEnterModel terminalEnter(String _terminalBrand,
			String _terminalSeries, String _terminalUnique, String _mac,
			String _installVersion, Context _ctx) throws IOException,
			VerifyException, UnknownException {
		// These blank checks run before the try block, so their NullPointerExceptions reach the
		// caller directly instead of being wrapped in UnknownException.
		if (StringUtils.isBlank(_terminalBrand)) {
			throw new NullPointerException(
					"terminalEnter():the _terminalBrand is null");
		}
		if (StringUtils.isBlank(_terminalSeries)) {
			throw new NullPointerException(
					"terminalEnter():the _terminalSeries is null");
		}
		if (StringUtils.isBlank(_terminalUnique)) {
			throw new NullPointerException(
					"terminalEnter():the _terminalUnique is null");
		}
		if (StringUtils.isBlank(_mac)) {
			throw new NullPointerException("terminalEnter():the _mac is null");
		}
		if (StringUtils.isBlank(_installVersion)) {
			throw new NullPointerException(
					"terminalEnter():the _installVersion is null");
		}
		try {
			// 首次激活时再请求一次，以使用服务器返回的uuid和识别码
			int tryCount = 0;

			// Trace of tryCount: with nothing stored, the first pass sets it to 1 and the loop
			// repeats. On the second pass, stored values give 0 and blank ones give 2, and either
			// returns. With values stored from the start it becomes -1 and the first response is
			// returned. So at most two requests are made.
			do {
				String _clientUuid = getClientUUID(_terminalBrand,
						_terminalSeries, _terminalUnique);
				// Rebuilt on each pass, so the second pass looks up the identify code and UUID
				// again after the first pass has saved the server's.
				TerminalUtils mTerminalUtils = new TerminalUtils(_ctx);
				String _identifyCode = mTerminalUtils.getTerminalIdentifyCode();
				String _terminalUUid = mTerminalUtils.getTerminalUUID();

				if (StringUtils.isBlank(_terminalUUid)
						|| StringUtils.isBlank(_identifyCode)) {
					tryCount++;
					if (LeTvApp.LOG_PRINT) {
						Log.e(TAG, "\u9996\u6b21\u6fc0\u6d3b!!!!");
					}
				} else {
					tryCount--;
					if (LeTvApp.LOG_PRINT) {
						Log.e(TAG, "\u518d\u6b21\u6fc0\u6d3b!!!!");
					}
				}

				// identifyCode and terminalUuid are sent even when blank; on a first activation
				// they are whatever TerminalUtils returned.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("terminalUuid", _terminalUUid);
				hashMap.put("terminalBrand", _terminalBrand);
				hashMap.put("terminalSeries", _terminalSeries);
				hashMap.put("terminalUnique", _terminalUnique);
				hashMap.put("client", "android");
				hashMap.put("clientUuid", _clientUuid);
				hashMap.put("mac", _mac);
				hashMap.put("installVersion", _installVersion);
				hashMap.put("identifyCode", _identifyCode);

				Log.e("hashMap", "hashMap  = " + hashMap.toString());
				String result = TerminalUtils.getPostResponseOnCharset(
						"http://terminal.api.itv.example/cm-api/api/terminal/terminalEnter", hashMap, true,
						"UTF-8");

				Log.e("result", "result = " + result);
				// A VerifyException from either check is rethrown unchanged. A missing data object
				// raises a JSONException, which ends up as UnknownException.
				JSONObject resultObj = verifyResponse(result);
				verifyResponseForNewHeader(resultObj);
				JSONObject dataObj = resultObj.getJSONObject("data");

				// Missing fields fall back to defaults: status -100, empty strings, and for
				// playFormatIsTs the current app-wide format, so an absent flag keeps the present
				// setting.
				int status = JsonUtils.getInt(dataObj, "status", -100);
				String username = JsonUtils.getString(dataObj, "username", "");
				String versionUrl = JsonUtils.getString(dataObj, "versionUrl",
						"");
				String versionName = JsonUtils.getString(dataObj,
						"versionName", "");
				String message = JsonUtils.getString(dataObj, "message", "");
				String description = JsonUtils.getString(dataObj,
						"description", "");

				/** 播放格式是否为ts */
				boolean playformat = JsonUtils.getBoolean(dataObj,
						"playFormatIsTs", LeTvApp.getPlayFormat());
				/** 版本id */
				String versionId = JsonUtils.getString(dataObj, "versionId", "");
				/** 广播 */
				String broadcastId = JsonUtils.getString(dataObj,
						BROAD_CAST_ID, "");

				String identifyCode = JsonUtils.getString(dataObj,
						"identifyCode", "");
				String terminalUuid = JsonUtils.getString(dataObj,
						"terminalUuid", "");
				TerminalEnterModel mTerminalEnterModel = new TerminalEnterModel();
				mTerminalEnterModel.setStatus(status);
				mTerminalEnterModel.setUsername(username);
				mTerminalEnterModel.setVersionUrl(versionUrl);
				mTerminalEnterModel.setVersionName(versionName);
				mTerminalEnterModel.setVersionId(versionId);
				mTerminalEnterModel.setBroadcastId(broadcastId);
				mTerminalEnterModel.setMessage(message);
				mTerminalEnterModel.setDescription(description);

				// The model gets the returned UUID but not the identify code, which goes only to
				// app state and preferences.
				mTerminalEnterModel.setTerminalUuid(terminalUuid);

				// 保存数据
				LeTvApp.setPlayFormat(playformat);
				LeTvApp.setVersionName(versionName);
				LeTvApp.setTerminalUuid(terminalUuid);
				LeTvApp.setIdentifyCode(identifyCode);

				// This runs before the tryCount check, so the server's values are persisted before
				// a second pass reads them again.
				saveToSharedPreference(identifyCode, terminalUuid, playformat,
						_terminalUnique, _terminalSeries, broadcastId);

				if (tryCount != 1) {
					return mTerminalEnterModel;
				}
			} while (tryCount == 1);

			throw new RuntimeException();
		} catch (IOException e) {
			throw e;
		} catch (VerifyException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}

	/**
	 * All six values go through one editor and one commit, which writes synchronously, so they are
	 * stored before terminalEnter returns or loops.
	 */
	private void saveToSharedPreference(String identifyCode,
			String terminalUuid, boolean playformat, String _terminalUnique,
			String _terminalSeries, String _broadcastId) {
		SharedPreferences preferences = SharedPreferenceUtils
				.getDefaultPreference();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(IDENTIFY_CODE, identifyCode);
		editor.putString(TERMINALUUID, terminalUuid);
		editor.putBoolean(IS_PLAY_FORMAT, playformat);

		editor.putString(TERMINAL_UNIQUE, _terminalUnique); // 终端唯一标识
		editor.putString(TERMINAL_SERIES, _terminalSeries); // 机型信息
		editor.putString(BROAD_CAST_ID, _broadcastId); //广播id

		editor.commit();

	}

	/**
	 * Builds the client UUID from brand, series and unique id through StringUtils.getUUIDString;
	 * its checked exceptions surface from terminalEnter as UnknownException.
	 */
	private String getClientUUID(String tBrand, String tSeries, String tUnique)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		String uuId = StringUtils.getUUIDString(tBrand, tSeries, tUnique, 4,
				"0");
		return uuId;
	}

	/**
	 * Sends the current identify code and the version name that terminalEnter saved. The response
	 * is ignored, and any error is swallowed and logged only when LOG_PRINT is on.
	 */
	public void downloadAppVersionResult(Context _ctx) {
		try {
			TerminalUtils mTerminalUtils = new TerminalUtils(_ctx);
			HttpApi http = new HttpApiImpl();
			http.doHttpGet(String
							.format("http://terminal.api.itv.example/cm-api/api/version/downloadAppVersionResult?identifyCode=%s&versionName=%s",
									mTerminalUtils.getTerminalIdentifyCode(),
									LeTvApp.getVersionName()) + data_collect);
		} catch (Throwable t) {
			if (LeTvApp.LOG_PRINT) {
				Log.e(TAG, t.toString());
			}
		}
	}
}
