/*
 * On a login success broadcast, reads the LoginResultModel from the success_mode_key extra and
 * sets it on UserLoginHelper at once. It then persists the model with AppUtils.saveUserinfo on a
 * new thread, so onReceive returns without waiting for the write.
 */
package com.letv.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.utils.AppUtils;
import com.letv.tv.utils.UserLoginHelper;

public class LoginResultReceiver extends BroadcastReceiver implements LeTvSetting {
	private static final boolean DEBUG = true;

	private static final String TAG = "LoginResultReceiver";
	
	public static final String LOGIN_SUCCESS = "com.letv.tv.login.success";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (LOGIN_SUCCESS.equals(intent.getAction())) {
			final LoginResultModel model = (LoginResultModel) intent.getSerializableExtra("success_mode_key");
			UserLoginHelper.setLoginResultModel(model);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					AppUtils.saveUserinfo(context, model);
				}
			}).start();
		}
	}
}
