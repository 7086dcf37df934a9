/*
 * Downloads one image over HTTP on a worker thread and hands it to a Handler's thread. run fetches
 * and decodes the bitmap, puts it into the shared soft-reference map keyed by URL and, when an
 * ImageIOThread is set and an SD card path exists, queues it for saving under the URI-encoded URL.
 * With a completion listener the bitmap goes to that listener; otherwise it is set on the
 * ImageView. setHandler and setImageCache must be called before run, because both are used without
 * null checks.
 */
package com.letv.tv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.service.ImageIOThread;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CacheTask implements Runnable, LeTvSetting{
	
	private static final String TAG = "CacheTask";
	private String mUrl;
	private Handler mHandler;
	private ImageView mImageView;
	private Bitmap mDefaultBitmap;
	private TPManager.LoadImageCompleteListener loadImage;
	private HashMap<String, SoftReference<Bitmap>> mImageCache;
	private ImageIOThread mIoThread;

	/**
	 * Falls back to the app-wide default bitmap.
	 */
	public CacheTask(String url, ImageView img) {
		mUrl = url;
		mImageView = img;
		mDefaultBitmap = LeTvApp.mDefaultBitmap;
	}
	
	public CacheTask(String url, ImageView img, Bitmap bitmap) {
		mUrl = url;
		mImageView = img;
		mDefaultBitmap = bitmap;
	}
	
	/**
	 * Listener variant: there is no ImageView, so run must deliver the result through loadImage.
	 */
	public CacheTask(String url, Bitmap bitmap, TPManager.LoadImageCompleteListener loadImageListener){
		mUrl = url;
		mDefaultBitmap = bitmap;
		loadImage = loadImageListener;
	}
	
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public Handler getHandler() {
		return mHandler;
	}
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	public ImageView getImageView() {
		return mImageView;
	}
	public void setImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}
	public Bitmap getDefaultBitmap() {
		return mDefaultBitmap;
	}
	public void setDefaultBitmap(Bitmap mDefaultBitmap) {
		this.mDefaultBitmap = mDefaultBitmap;
	}

	@Override
	public void run() {
		final Bitmap bitmap = getFromServer();
		// A failed download or decode yields null, and then nothing is posted, so the view keeps
		// what it already shows.
		if(bitmap != null) {
			if(loadImage != null){
				mHandler.post(new Runnable() {
					public void run() {
						loadImage.loadComplete(bitmap, mUrl);
					}
				});
			}else{
				showBitmap(bitmap);
			}
		}
	}
	
	
	public void setIOThread(ImageIOThread ioThread) {
		mIoThread = ioThread;
	}
	
	
	/**
	 * Posted so that the ImageView is touched only on the handler's thread. Clearing
	 * mDefaultBitmap drops this task's reference to the placeholder.
	 */
	protected void showBitmap(final Bitmap bitmap) {
		mHandler.post(new Runnable() {
			public void run() {
				mImageView.setImageBitmap(bitmap);
				mDefaultBitmap = null;
			}
		});
	}

	private Bitmap getFromServer(){
		Bitmap bm = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// The URL-to-URI conversion rejects malformed addresses; the catches below handle
			// those exceptions.
			HttpGet httpRequest = new HttpGet(new URL(mUrl).toURI());
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// Buffers the whole entity in memory before the decoder reads it.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
			cacheBitmap(bm);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each task creates its own client and shuts it down on every path, releasing its
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		return bm;
	}
	
	public HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return mImageCache;
	}

	public void setImageCache(
			HashMap<String, SoftReference<Bitmap>> mImageCache) {
		this.mImageCache = mImageCache;
	}
	
	protected void cacheBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			// The first bitmap cached for a URL wins; later downloads of the same URL do not
			// replace the entry.
			if(!mImageCache.containsKey(mUrl)) {
				mImageCache.put(mUrl, new SoftReference<Bitmap>(bitmap));
			}
			
			if(mIoThread != null){
				if(LeTvApp.getDEFAULT_SDCARD_PATH() != null) mIoThread.saveImage(new ImageIOThread.CacheImage(bitmap, getImageName(mUrl)));
			}
		}
	}
	
	public String getImageName(String url){
		return Uri.encode(url);
	}
}
