/*
 * Resolves image URLs to bitmaps through three tiers in order: a process-wide map of soft
 * references, the SD card cache read through FileUtils, and an HTTP download. A hit in a slower
 * tier fills the faster tiers. Results go back through LetvImageLoader.CallBack rather than a
 * return value, and the shared instance comes from getInstance. The isLoadServerPic flag gates the
 * download tier: clearing it shuts down the current HTTP client, and the download method checks
 * the flag between steps so that a fetch in progress returns null.
 */
package com.letv.tv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.error.SdCardNotAvailableException;
import com.letv.tv.service.ImageIOThread;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片缓存类
 * 
 */
public class LetvImageCache implements LeTvSetting {

	private final String TAG = getClass().getSimpleName();

	private static LetvImageCache cache;

	/**
	 * Values are soft references, so the garbage collector may clear a bitmap under memory
	 * pressure, and such an entry then reads as null.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imgCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(); // 创建图片缓存

	/**
	 * If the SD card is unavailable, imageIOThread stays null here and addBitmapToSDCard tries to
	 * obtain it again on each save.
	 */
	private LetvImageCache() {
		try {
			imageIOThread = ImageIOThread.getInstance();
		} catch (SdCardNotAvailableException e) {
			e.printStackTrace();
		}
	}

	public static synchronized LetvImageCache getInstance() {
		if (cache == null) {
			cache = new LetvImageCache();
		}
		return cache;
	}

	private boolean isLoadServerPic = true;
	ImageIOThread imageIOThread;

	public boolean isLoadServerPic() {
		return isLoadServerPic;
	}

	public void setLoadServerPic(boolean isLoadServerPic) {
		this.isLoadServerPic = isLoadServerPic;
		if (!isLoadServerPic)
			killGetBitmapFromServer();
	}

	public void getBitmap(String imgUrl, final LetvImageLoader.CallBack cb) {
		try {
			// The normalized string is the key for both caches, while the download below uses the
			// raw imgUrl.
			String imgKey = Uri.parse(imgUrl).toString();

			Bitmap mBitmap = getBitmapFromMemoryCache(imgKey);
			if (mBitmap != null) {
				cb.showBitmap(mBitmap);
				return;
			}
			// Drops an entry whose soft reference was cleared before falling through to the card.
			imgCache.remove(imgKey);
			mBitmap = getBitmapFromSDCard(imgKey);
			if (mBitmap != null) {
				addBitmapToMemoryCache(imgKey, mBitmap);
				cb.showBitmap(mBitmap);
				return;
			} else if (!isLoadServerPic()) {
				if (LeTvApp.LOG_PRINT)
					Log.d(TAG, "Do not read the server resources.");
				cb.showDefault();
				return;
			}
			mBitmap = getBitmapFromServer(imgUrl);
			if (mBitmap != null) {
				addBitmapToMemoryCache(imgKey, mBitmap);
				addBitmapToSDCard(imgKey, mBitmap);
				cb.showBitmap(mBitmap);
				return;
			}
			cb.showDefault();
		} catch (Throwable e) {
			// Any Throwable in the lookup chain, such as a URL parse failure, ends in the default
			// image.
			cb.showDefault();
		}
	}

	private Bitmap getBitmapFromMemoryCache(String imgKey) {
		Bitmap bitmap = null;
		if (imgCache.containsKey(imgKey)) {
			SoftReference<Bitmap> mSoftReference = imgCache.get(imgKey);
			bitmap = mSoftReference.get();
		}
		return bitmap;
	}

	private void addBitmapToMemoryCache(String imgKey, Bitmap mBitmap) {
		if (!StringUtils.isBlank(imgKey) && mBitmap != null) {
			imgCache.put(imgKey, new SoftReference<Bitmap>(mBitmap));
		}
	}

	private void addBitmapToSDCard(String imgKey, Bitmap mBitmap) {
		try {
			if (imageIOThread == null)
				imageIOThread = ImageIOThread.getInstance();
			imageIOThread.saveImage(new ImageIOThread.CacheImage(mBitmap, imgKey));
		} catch (SdCardNotAvailableException e) {
			e.printStackTrace();
		}
	}

	private Bitmap getBitmapFromSDCard(String imgKey) {
		Bitmap bitmap = FileUtils.readBitmapCacheFromSDCard(imgKey);
		return bitmap;
	}

	private void killGetBitmapFromServer() {
		try {
			if (null != httpclient)
				httpclient.getConnectionManager().shutdown();
			httpclient = null;
			response = null;
			entity = null;
			bufHttpEntity = null;
			bm = null;
			httpRequest = null;
			if (LeTvApp.LOG_PRINT)
				Log.e(TAG, "killGetBitmapFromServer");
		} catch (Throwable t) {
		}
	}

	HttpGet httpRequest = null;
	HttpClient httpclient = null;
	HttpResponse response = null;
	HttpEntity entity = null;
	BufferedHttpEntity bufHttpEntity = null;
	Bitmap bm = null;

	/**
	 * Synchronized, so downloads run one at a time and the shared request, client and entity
	 * fields serve a single fetch. setLoadServerPic(false) takes no lock and may shut the client
	 * down from another thread mid-fetch.
	 */
	private synchronized Bitmap getBitmapFromServer(String imgUrl) {
		Bitmap bitmap = null;
		try {
			// A cleared isLoadServerPic at any of these checks makes the fetch return null, even
			// after the body has been decoded.
			if (!isLoadServerPic())
				return bitmap;
			httpRequest = new HttpGet(new URL(imgUrl).toURI());
			if (!isLoadServerPic())
				return bitmap;
			httpclient = new DefaultHttpClient();
			if (!isLoadServerPic()) {
				return bitmap;
			}
			response = httpclient.execute(httpRequest);
			if (!isLoadServerPic()) {
				return bitmap;
			}
			entity = response.getEntity();
			if (!isLoadServerPic()) {
				return bitmap;
			}
			bufHttpEntity = new BufferedHttpEntity(entity);
			if (!isLoadServerPic()) {
				return bitmap;
			}
			bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());

			if (!isLoadServerPic()) {
				return bitmap;
			}

			return bm;
		} catch (Throwable e) {
			Log.w(TAG, e.toString());
		} finally {
			// Runs on every exit, including the early returns, so each call's client is shut down
			// and the next call builds a new one.
			try {
				if (null != httpclient) {
					httpclient.getConnectionManager().shutdown();
				}
			} catch (Throwable e) {
				Log.w(TAG, e.toString());
			}
		}
		return bitmap;
	}
}
