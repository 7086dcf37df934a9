/*
 * Starts PlayActivity from several sources by putting either individual fields or a single model
 * object into the Intent. Every path adds the same login extras: the user name and login time of
 * the current login result, both null when nobody is logged in. Every path also adds the channel
 * code and a "from" value that names the source. Only the field-based play checks its input.
 */
package com.letv.tv.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.dao.model.SocialPlayModel;
import com.obbetia.onlinemovie.letv.csapp.R;

public class TvUtils implements LeTvSetting {

	private static final String TAG = TvUtils.class.getSimpleName();

	public static void play(Activity mContext, String iptvAlbumId, String videoName, String imageUrl, boolean isAlbum,
			String from) {
		// Sets the play position to "0" and the series number to null.
		play(mContext, iptvAlbumId, videoName, imageUrl, "0", null, isAlbum, from);
	}

	/**
	 * An empty album id or video name shows a short toast and starts nothing. The image URL, play
	 * time and series number are not checked.
	 */
	public static void play(Activity mContext, String iptvAlbumId, String videoName, String imageUrl, String playTime,
			String seriesNum, boolean isAlbum, String from) {
		if (LeTvApp.LOG_PRINT) {
			Log.e(TAG, "albumId" + iptvAlbumId);
			Log.e(TAG, "videoName" + videoName);
			Log.e(TAG, "imageUrl" + imageUrl);
		}
		if (TextUtils.isEmpty(iptvAlbumId) || TextUtils.isEmpty(videoName)) {
			Toast.makeText(mContext, R.string.not_enough_message, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(mContext, PlayActivity.class);
			intent.putExtra("iptvAlbumId", iptvAlbumId);
			intent.putExtra("videoName", videoName);
			intent.putExtra("isAlbum", isAlbum);
			intent.putExtra("imageurl", imageUrl);
			intent.putExtra("play_time", playTime);
			intent.putExtra("seriesNum", seriesNum);
			// Only this field-based path adds the play_format extra; the model-based paths do not.
			intent.putExtra("play_format", LeTvApp.getPlayFormat());
			intent.putExtra("from", from);

			LoginResultModel userRegisterModel = UserLoginHelper.getLoginResultModel();
			intent.putExtra("username", userRegisterModel == null ? null : userRegisterModel.getUsername());
			intent.putExtra("login_time", userRegisterModel == null ? null : userRegisterModel.getLoginTime());
			intent.putExtra("channel_code", LeTvApp.getChannelCode());
			mContext.startActivity(intent);
		}
	}

	public static void play(Activity mContext, String iptvAlbumId, String videoName, String imageUrl) {
		// Treats the target as an album and marks the source with FROM_USER_CENTER.
		play(mContext, iptvAlbumId, videoName, imageUrl, true, FROM_USER_CENTER);
	}

	public static void playFromSearch(Activity activity, AlbumListItemModel albumListItemModel) {
		play(activity, albumListItemModel, FROM_SEARCH);
	}

	public static void play(Activity activity, AlbumListItemModel albumListItemModel, String from) {
		Intent intent = new Intent(activity, PlayActivity.class);
		// The model is added as a single extra whose key is its class name.
		intent.putExtra("AlbumListItemModel", albumListItemModel);

		LoginResultModel userRegisterModel = UserLoginHelper.getLoginResultModel();
		intent.putExtra("username", userRegisterModel == null ? null : userRegisterModel.getUsername());
		intent.putExtra("login_time", userRegisterModel == null ? null : userRegisterModel.getLoginTime());
		intent.putExtra("channel_code", LeTvApp.getChannelCode());

		intent.putExtra("from", from);
		activity.startActivity(intent);
	}

	public static void playFromChannelDetail(Activity activity, ChannelDetailPlayInfoModel channelDetailPlayInfoModel,
			String streamCode, String subjectId) {
		// The caller's model is changed in place before it is packed, so the caller's object keeps
		// the new stream code and subject id afterwards.
		channelDetailPlayInfoModel.setStreamCode(streamCode);
		channelDetailPlayInfoModel.setSubjectId(subjectId);

		Intent intent = new Intent(activity, PlayActivity.class);
		intent.putExtra("ChannelDetailPlayInfoModel", channelDetailPlayInfoModel);

		LoginResultModel userRegisterModel = UserLoginHelper.getLoginResultModel();
		intent.putExtra("username", userRegisterModel == null ? null : userRegisterModel.getUsername());
		intent.putExtra("login_time", userRegisterModel == null ? null : userRegisterModel.getLoginTime());
		intent.putExtra("channel_code", LeTvApp.getChannelCode());

		intent.putExtra("from", FROM_DETAIL);
		activity.startActivity(intent);
	}

	/**
	 * Uses the same login and channel extras as the other paths, with FROM_HISTORY as the source.
	 */
	public static void playFromAlienHistoryRecord(Activity activity, PlayRecordModel playRecordModel) {
		Intent intent = new Intent(activity, PlayActivity.class);
		intent.putExtra("PlayRecordModel", playRecordModel);

		LoginResultModel userRegisterModel = UserLoginHelper.getLoginResultModel();
		intent.putExtra("username", userRegisterModel == null ? null : userRegisterModel.getUsername());
		intent.putExtra("login_time", userRegisterModel == null ? null : userRegisterModel.getLoginTime());
		intent.putExtra("channel_code", LeTvApp.getChannelCode());

		intent.putExtra("from", FROM_HISTORY);
		activity.startActivity(intent);
	}

	/**
	 * Uses the same login and channel extras as the other paths, with FROM_ALIEN as the source.
	 */
	public static void playFromAlienCharacteristic(Activity activity, SocialPlayModel socialPlayModel) {
		Intent intent = new Intent(activity, PlayActivity.class);
		intent.putExtra("SocialPlayModel", socialPlayModel);

		LoginResultModel userRegisterModel = UserLoginHelper.getLoginResultModel();
		intent.putExtra("username", userRegisterModel == null ? null : userRegisterModel.getUsername());
		intent.putExtra("login_time", userRegisterModel == null ? null : userRegisterModel.getLoginTime());
		intent.putExtra("channel_code", LeTvApp.getChannelCode());

		intent.putExtra("from", FROM_ALIEN);
		activity.startActivity(intent);
	}
}
