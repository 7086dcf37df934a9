/*
 * Loads images into ImageViews on one background thread and hands the results to the UI thread.
 * addTask records the latest URL for each view and wakes the worker. The worker waits on locker
 * while nothing is pending, takes one entry, resolves it synchronously through LetvImageCache, and
 * posts either the bitmap or the app's default bitmap to mainHandler. mainHandler binds to the
 * Looper of the thread that first calls getInstance, so that first call must come from a thread
 * with a Looper, normally the UI thread.
 */
package com.letv.tv.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片加载线程
 * 
 */
public class LetvImageLoader implements Runnable, LeTvSetting {
	private final String TAG = getClass().getSimpleName();

	private static LetvImageLoader loader;
	/**
	 * Keyed by view, so a second request for the same view replaces its pending URL and only the
	 * newest one is loaded.
	 */
	private ConcurrentHashMap<ImageView, String> taskMap = new ConcurrentHashMap<ImageView, String>(); // 加载任务列表
	private Thread thread = null;
	private boolean isStop = false;

	private Handler mainHandler = new Handler();

	private Object locker = new Object();

	private LetvImageLoader() {
		if (thread == null || !thread.isAlive() || thread.isInterrupted()) {
			thread = new Thread(this, "ImgLoaderThread");
			thread.setDaemon(false);
			if (LeTvApp.LOG_PRINT)
				Log.i(TAG, "图片渲染线程启动...");
			thread.start();
		}
	}

	public static synchronized LetvImageLoader getInstance() {
		if (loader == null) {
			loader = new LetvImageLoader();
		}
		return loader;
	}

	public void addTask(String url, ImageView mImageView) {
		if (!StringUtils.isBlank(url) && mImageView != null) {
			synchronized (locker) {
				taskMap.put(mImageView, url);
				locker.notifyAll();
			}
		}
	}

	/**
	 * Clears pending tasks only; a fetch that is already running still delivers its result.
	 */
	public void stopAllTask() {
		synchronized (locker) {
			taskMap.clear();
		}
	}

	@Override
	public void run() {
		while (!isStop) {
			try {
				synchronized (locker) {
					// The loop re-checks the map after each wake-up, so a spurious wake-up keeps
					// the worker waiting.
					while (taskMap.size() == 0) {
						locker.wait();
					}
				}
				// Entries are taken outside the lock in map iteration order, not in the order they
				// were added.
				if (taskMap.keySet().iterator().hasNext()) {
					final ImageView mImageView = taskMap.keySet().iterator().next();
					String url = taskMap.remove(mImageView);
					getBitmapByUrl(url, new CallBack() {

						@Override
						public void showBitmap(final Bitmap bm) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									if (mImageView != null) {
										try {
											mImageView.setImageBitmap(bm);
										} catch (Throwable e) {
											if (Constants.isWarnEnabled)
												Log.w(TAG, e.toString());
										}
									}
								}
							});
						}

						@Override
						public void showDefault() {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									Bitmap bm = LeTvApp.mDefaultBitmap;
									if (bm != null) {
										try {
											mImageView.setImageBitmap(bm);
										} catch (Throwable e) {
											Log.w(TAG, e.toString());
										}
									}
								}
							});
						}
					});
				}
			} catch (InterruptedException e) {
			} catch (Throwable t) {
				if (LeTvApp.LOG_PRINT)
					Log.w(TAG, t.toString());
			}
		}
	}

	private void getBitmapByUrl(String urlstr, CallBack cb) {
		LetvImageCache.getInstance().getBitmap(urlstr, cb);
	}

	/**
	 * 接口，数据回传
	 */
	public interface CallBack {
		public void showBitmap(final Bitmap bm);

		public void showDefault();
	}
}
