/*
 * Shows a non-cancelable alert with a single OK button over the given activity. Each public method
 * passes a preset or given message to showDialog. All of them except the network variant finish
 * the activity when OK is pressed. The dialog that is returned is already showing.
 */
package com.letv.tv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.obbetia.onlinemovie.letv.csapp.R;

/**
 * 播放、启动时的出错提示框，确认后关闭当前页面
 */
public class DialogUtils {

	public static Dialog showDialogWhenPlayError(Activity activity) {
		return showDialog(activity, activity.getString(R.string.play_error), true);
	}

	public static Dialog showDialogWhenUrlError(Activity activity) {
		return showDialog(activity, activity.getString(R.string.no_play_url), true);
	}

	public static Dialog showDialogWhenNeedLogin(Activity activity) {
		return showDialog(activity, activity.getString(R.string.not_login), true);
	}

	public static Dialog showDialogWhenException(Activity activity, String message) {
		return showDialog(activity, message, true);
	}

	/**
	 * @param shutDown 确认后是否关闭当前页面
	 */
	public static Dialog showDialogWhenNetWorkError(Activity activity, boolean shutDown) {
		return showDialog(activity, activity.getString(R.string.network_unavailable), shutDown);
	}

	/**
	 * Because of setCancelable(false), the back key cannot dismiss the dialog. OK is the only way
	 * out, and it finishes the activity only when shutDown is true.
	 */
	private static Dialog showDialog(final Activity activity, String message, final boolean shutDown) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (shutDown) {
							activity.finish();
						}
					}
				}).setCancelable(false).show();
	}
}
