/*
 * Relays a custom screen-size broadcast to a listener owned by an activity. The constructor stores
 * the activity and listener. onStart registers the inner receiver for ADJUST_SCREEN_ACTION and
 * onStop unregisters it, so the two calls must come in pairs: Android throws when a receiver that
 * was never registered is unregistered. Each matching broadcast reads its "isFull" extra and
 * forwards it to onAdjustScreenSize.
 */
package com.letv.tv.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

public class AdjustScreenUtil implements LeTvSetting {

	protected static final String ADJUST_SCREEN_ACTION = "com.letv.tv.adjust.screen";

	public interface OnAdjustScreenListener {
		public void onAdjustScreenSize(boolean isFullSize);
	}

	private OnAdjustScreenListener mAdjustScreenListener;

	private Activity mActivity;

	public AdjustScreenUtil(Activity activity, OnAdjustScreenListener listener) {
		this.mActivity = activity;
		mAdjustScreenListener = listener;
	}

	public void onStart() {
		IntentFilter pkgFilter = new IntentFilter();
		pkgFilter.addAction(ADJUST_SCREEN_ACTION);
		mActivity.registerReceiver(mIntentReceiver, pkgFilter);
	}

	public void onStop() {
		mActivity.unregisterReceiver(mIntentReceiver);
	}
	
	/**
	 * Held in a field so that onStop unregisters the same instance that onStart registered.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LeTvApp.LOG_PRINT) {
				Log.e("mIntentReceiver",
						"onReceive  >>>>>>>  intent.getAction() = "
								+ intent.getAction());
			}

			if (ADJUST_SCREEN_ACTION.equals(intent.getAction())) {
				// A broadcast that lacks the extra is treated as full size.
				boolean isFull = intent.getBooleanExtra("isFull", true);
				if (mAdjustScreenListener != null) {
					mAdjustScreenListener.onAdjustScreenSize(isFull);
				}
			}
		}
	};
}
