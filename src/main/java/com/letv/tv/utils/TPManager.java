/*
 * Loads bitmaps for image views by looking in three places in turn: a URL-keyed map of soft
 * references, then a decoded file in the SD card image folder, then a CacheTask run on a thread
 * pool. One instance, built when the class is initialised, owns the pool and a Handler. The cache
 * map and the ImageIOThread are static and are handed to every queued task, so downloads share the
 * same cache. addTask tags each ImageView with its URL, and showBitmap draws only while that tag
 * still matches. loadImage returns the bitmap to the caller instead.
 */
package com.letv.tv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.error.SdCardNotAvailableException;
import com.letv.tv.service.ImageIOThread;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TPManager implements LeTvSetting {

	public interface LoadImageCompleteListener {
		public void loadComplete(Bitmap image, String url);
	}

	private static final String TAG = "TPManager";
	/**
	 * 线程池核心大小及最大大小
	 */
	private static final int SIZE = 3, MAX_SIZE = 5;
	/**
	 * 线程池
	 */
	private ThreadPoolExecutor mPool;
	/**
	 * 单例
	 */
	private static TPManager instance = new TPManager();
	/**
	 * 将图片保存到sdcard上
	 */
	private static ImageIOThread ioThread;
	/**
	 * 图片软引用
	 */
	private static HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * 从线程中发送消息
	 */
	private Handler mHandler = new Handler();

	public static HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return mImageCache;
	}

	/**
	 * Recycles the cached bitmap of each given URL and removes its entry. Entries whose soft
	 * reference was already cleared are removed too, and a null array does nothing.
	 */
	public void recycle(String... imageUrls) {
		if (imageUrls != null) {
			int len = imageUrls.length;
			for (int i = 0; i < len; i++) {
				SoftReference<Bitmap> sReference = mImageCache.get(imageUrls[i]);
				if (sReference != null) {
					Bitmap nextBitmap = sReference.get();
					if (nextBitmap != null && !nextBitmap.isRecycled()) {
						nextBitmap.recycle();
					}
				}
				mImageCache.remove(imageUrls[i]);
			}
		}
	}

	/**
	 * Recycles every bitmap the cache still holds, then empties the map, so no URL is found in
	 * memory afterwards.
	 */
	public void recycle() {
		Iterator<?> iter = mImageCache.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, SoftReference<Bitmap>> entry = (Map.Entry<String, SoftReference<Bitmap>>) iter.next();
			SoftReference<Bitmap> sReference = entry.getValue();
			if (sReference != null) {
				Bitmap nextBitmap = sReference.get();
				if (nextBitmap != null && !nextBitmap.isRecycled()) {
					nextBitmap.recycle();
				}
			}
		}
		mImageCache.clear();
	}

	private TPManager() {
		try {
			// If the SD card is unavailable, the exception is ignored and ioThread stays null, and
			// later tasks receive that null.
			ioThread = ImageIOThread.getInstance();
		} catch (SdCardNotAvailableException e) {
		}
		mPool = new ThreadPoolExecutor(SIZE, MAX_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static TPManager getInstance() {
		return instance;
	}

	/**
	 * Stops the pool (already queued tasks still finish) and the IO thread, then empties the
	 * cache. Once mPool is null, later loads log an error and fall back to the default bitmap.
	 */
	public void shutdownPool() {
		if (mPool != null) {
			mPool.shutdown();
			mPool = null;
		}
		if (ioThread != null) {
			ioThread.stopImageIO();
			ioThread = null;
		}
		if (mImageCache != null) {
			mImageCache.clear();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param cache
	 */
	public Bitmap loadImage(CacheTask cache) {
		String url = cache.getUrl();
		Bitmap bitmap = getFromMemory(url);
		if (bitmap == null) {
			// Removes an entry whose soft reference was cleared before the lookup falls back to
			// the SD card.
			mImageCache.remove(url);
			bitmap = getFromSdcard(cache);
			if (bitmap == null) {
				if (mPool != null) {
					cache.setHandler(mHandler);
					cache.setIOThread(ioThread);
					cache.setImageCache(mImageCache);
					mPool.execute(cache);
				} else {
					if (LeTvApp.LOG_PRINT) {
						Log.e(TAG, "Pool,添加下载任务失败！");
					}
				}
				// The caller gets the task's default bitmap while the download runs, and also when
				// no pool exists.
				bitmap = cache.getDefaultBitmap();
			}
		}
		return bitmap;
	}

	public void addTask(CacheTask cache) {
		String url = cache.getUrl();
		ImageView imageView = cache.getImageView();
		// The tag records which URL this view currently wants, so a view reused for another URL
		// ignores older results in showBitmap.
		imageView.setTag(url);
		Bitmap bitmap = getFromMemory(url);
		if (bitmap != null) {
			showBitmap(cache, bitmap);
		} else {
			mImageCache.remove(url);
			bitmap = getFromSdcard(cache);
			if (bitmap != null) {
				showBitmap(cache, bitmap);
			} else {
				showBitmap(cache, cache.getDefaultBitmap());
				if (mPool != null) {
					cache.setHandler(mHandler);
					cache.setIOThread(ioThread);
					cache.setImageCache(mImageCache);
					mPool.execute(cache);
				} else {
					if (LeTvApp.LOG_PRINT) {
						Log.e(TAG, "Pool,添加下载任务失败！");
					}

				}
			}
		}
	}

	/**
	 * 从内存中读取图片，
	 * 
	 * @param url
	 * @return 要读取的图片，如果不存在或被回收，返回NULL
	 */
	private Bitmap getFromMemory(String url) {
		SoftReference<Bitmap> sReference = mImageCache.get(url);
		if (sReference == null) {
			return null;
		}
		return sReference.get();
	}

	public void cacheToMemory(String url, Bitmap bitmap) {
		mImageCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * 从sdcard读取图片，
	 * 
	 * @param cache
	 * @return 要读取的图片，如果不存在，返回NULL
	 */
	private Bitmap getFromSdcard(CacheTask cache) {
		if (LeTvApp.getDEFAULT_SDCARD_PATH() != null) {
			String imageName = cache.getImageName(cache.getUrl());
			String imagePath = LeTvApp.getDEFAULT_SDCARD_PATH() + "image/" + imageName;
			File file = new File(imagePath);
			if (file.exists()) {
				// decodeFile can return null for an unreadable file. That null is still cached,
				// and the next lookup removes it as a cleared entry.
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				cacheToMemory(cache.getUrl(), bitmap);
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 显示已存在的图片
	 * 
	 * @param cache
	 * @param bitmap
	 */
	protected void showBitmap(CacheTask cache, Bitmap bitmap) {
		ImageView imageView = cache.getImageView();
		String url = (String) imageView.getTag();
		// Draws only if the view's tag still names this task's URL, so a late result for a reused
		// view is dropped.
		if (url.equals(cache.getUrl())) {
			imageView.setImageBitmap(bitmap);
		}
	}

}
