/*
 * Saves bitmaps as image files in an "image" folder under the SD card path, working on one shared
 * background HandlerThread. getInstance starts that thread and a handler bound to its looper the
 * first time it is called, and throws if there is no SD card path. saveImage queues a CacheImage,
 * and on the worker thread handleMessage passes it to saveBitmap. saveBitmap skips files that
 * already exist and picks JPEG or PNG by the file name's suffix. stopImageIO drops queued saves,
 * ends the thread and clears both statics, so the next getInstance builds a new thread and
 * handler.
 */
package com.letv.tv.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.error.SdCardNotAvailableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageIOThread extends Handler {
	private static final String THREAD_NAME = "ImageIOThread";
	private static ImageIOThread mImageIOThread;
	private static HandlerThread mCacheThread;

	public static final int MSG_SAVE_BITMAP = 0;

	private String mImagePath;

	private static final String SUFFIX_JPG = ".jpg";
	private static final String SUFFIX_JPEG = ".jpeg";
	private static final String SUFFIX_PNG = ".png";

	private ImageIOThread(Looper looper) {
		super(looper);
		// The folder is fixed when the handler is built; getInstance has already thrown if the SD
		// card path was null.
		mImagePath = LeTvApp.getDEFAULT_SDCARD_PATH() + "image" + "/";
	}

	public static ImageIOThread getInstance()
			throws SdCardNotAvailableException {
		if (LeTvApp.getDEFAULT_SDCARD_PATH() == null) {
			throw new SdCardNotAvailableException("SD card is not available!");
		}
		if (mCacheThread == null) {
			mCacheThread = new HandlerThread(THREAD_NAME);
			mCacheThread.start();
		}
		if (mImageIOThread == null) {
			// HandlerThread.getLooper blocks until the thread just started has prepared its
			// looper, so the handler is never bound to a null looper.
			mImageIOThread = new ImageIOThread(mCacheThread.getLooper());
		}
		return mImageIOThread;
	}

    @Override
    public void handleMessage(Message msg) {
        try {
            // saveImage only posts CacheImage objects, so the cast holds; an IOException from
            // closing the stream is printed and the worker goes on with the next message.
            saveBitmap((CacheImage) msg.obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	public void stopImageIO() {
        // Drops saves that are still queued, so quitting does not wait on a backlog of writes.
        removeCallbacksAndMessages(null);
		try {
		    if (mCacheThread != null) {
		        // the looper must stop before the thread can end
		        mCacheThread.quit();
		        // join waits for any saveBitmap already running to finish; if this is interrupted,
		        // the statics are still cleared below.
		        mCacheThread.join();
		    }
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Clearing both statics makes the next getInstance start a fresh thread instead of reusing
		// a looper that has quit.
		mCacheThread = null;
		mImageIOThread = null;
	}

	public void saveImage(CacheImage cacheImage) {
		// A null image is ignored and nothing is queued.
		if (cacheImage != null) {
		    Message msg = obtainMessage(MSG_SAVE_BITMAP);
			msg.obj = cacheImage;
			sendMessage(msg);
		}
	}

	private void saveBitmap(CacheImage cacheImage) throws IOException {
		String fileName = cacheImage.fileName;
		if (fileName == null) {
			return;
		}
		Bitmap bm = cacheImage.imageBitmap;
		if (bm == null || bm.isRecycled()) {
			return;
		}
		File path = new File(mImagePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(mImagePath, fileName);
		// A name that already exists is never overwritten, so each file name is written at most
		// once.
		if (!file.exists()) {
			FileOutputStream out = null;
			boolean saved = false;
			try {
				out = new FileOutputStream(file);
				// "a.jpg" and "a.jpeg" become JPEG and "a.png" becomes PNG; for "a.gif" neither
				// branch runs, saved stays false, and the empty file just opened is deleted in
				// finally.
				if (fileName.endsWith(SUFFIX_JPG)
						|| fileName.endsWith(SUFFIX_JPEG)) {
					saved = bm.compress(Bitmap.CompressFormat.JPEG, LeTvSetting.IMAGE_QUALITY, out);
				} else if (fileName.endsWith(SUFFIX_PNG)) {
					saved = bm.compress(Bitmap.CompressFormat.PNG, LeTvSetting.IMAGE_QUALITY, out);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						// flush sits in its own try so that close and the cleanup still run if
						// flush throws.
						out.flush();
					} finally {
						out.close();
						// 未写成的文件不留下,下次再写
						if (!saved) {
							file.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Pairs a bitmap with the target file name. saveBitmap reads these package-private fields
	 * directly, and the name must carry the suffix that chooses the format.
	 */
	public static class CacheImage {
		Bitmap imageBitmap;
		String fileName;

		public CacheImage(Bitmap imageBitmap, String fileName) {
			super();
			this.imageBitmap = imageBitmap;
			this.fileName = fileName;
		}
	}
}
