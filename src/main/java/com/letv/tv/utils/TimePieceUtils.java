/*
 * Counts playback ticks per resolution on a daemon HandlerThread. A START_TIMER message increments
 * time and reposts itself one second later, so time counts the ticks since the last reset.
 * Resolutions and their tick counts are joined with "_" into two parallel strings. startNewTimer
 * resets both, changeRate closes the current piece, and getFinalTimer closes the last piece and
 * returns both strings.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

/**
 * 记录一次播放过程中用户的互动分辨率切换<br>
 * 或类似操作，以_为分隔符记录时间片<br>
 * 
 * 
 */
public class TimePieceUtils extends Handler implements LeTvSetting {

	private static final String TAG = "TimePieceUtils";

	private static final String GAP = "_";

	protected void print(String message) {
		if (LeTvApp.LOG_PRINT) {
			Log.e(TAG, message);
		}

	}

	private static final String THREAD_NAME = TAG;

	private static TimePieceUtils mTimePieceUtils;

	private static final int START_TIMER = 0;
	private static final int DELAY_MILLIS = 1000;

	private static HandlerThread mTJHandlerThread;
	private String rate;

	/**
	 * 时间片
	 */
	private String playedtime;

	/**
	 * 时间片计数（秒）
	 */
	private int time = 0;

	private TimePieceUtils(Context context, Looper looper) {
		super(looper);
		rate = "";
		playedtime = "";
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static TimePieceUtils getInstance(Context context) {
		if (mTJHandlerThread == null) {
			mTJHandlerThread = new HandlerThread(THREAD_NAME);
			mTJHandlerThread.setDaemon(true);
			mTJHandlerThread.start();
		}
		if (mTimePieceUtils == null) {
			// The handler thread and the single instance are created on the first call; the
			// Context is not stored.
			mTimePieceUtils = new TimePieceUtils(context, mTJHandlerThread.getLooper());
		}
		return mTimePieceUtils;
	}

	/**
	 * 开始新的计时
	 * 
	 * @param newRate
	 */
	public void startNewTimer(String newRate) {
		removeMessages(START_TIMER);
		rate = newRate;
		playedtime = "";
		time = 0;
		sendEmptyMessage(START_TIMER);
	}

	/**
	 * 互动换清晰度
	 * 
	 * @param newRate
	 */
	public void changeRate(String newRate) {
		account();
		// A blank new rate is recorded as "-", so rate and playedtime keep the same number of
		// pieces.
		rate += GAP + (StringUtils.isBlank(newRate) ? "-" : newRate);
		sendEmptyMessage(START_TIMER);
	}

	/**
	 * 记录上一次播放时长
	 */
	private void account() {
		removeMessages(START_TIMER);
		if (StringUtils.isBlank(playedtime)) {
			playedtime = time + "";
		} else {
			playedtime += GAP + time;
		}
		time = 0;
	}

	/**
	 * 获取播放期间所有的时间片<br>
	 * 必须handler或activity停止
	 * 
	 * @return 0清晰度 1播放时长
	 */
	public String[] getFinalTimer() {
		// For example, startNewTimer("a") followed by four ticks, then changeRate("b") followed by
		// two ticks, then this call returns {"a_b", "4_2"}. Ticking stops here because account
		// removes pending messages.
		account();
		return new String[] { rate, playedtime };
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case START_TIMER:
			time++;
			sendEmptyMessageDelayed(START_TIMER, DELAY_MILLIS);
			break;
		default:
			break;
		}

	}

}
