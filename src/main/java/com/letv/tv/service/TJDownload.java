/*
 * Downloads one page of a channel's album list on a shared background HandlerThread. getPageData
 * records the caller's listener, drops any request not yet started, and queues the new one. On the
 * worker thread, handleMessage fetches the page through the tag DAO or the category search DAO,
 * chosen by SomePageData.isTag. It then reports the result or the exception to the listener
 * current at that moment. The thread and handler live in statics; stopTJThread ends the thread and
 * clears them so getInstance starts over.
 */
package com.letv.tv.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.ChannelCategorySearchDAO;
import com.letv.tv.dao.ChannelTagDAO;
import com.letv.tv.dao.model.ChannelPageAlbumModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;

import java.io.File;
import java.io.IOException;

public class TJDownload extends Handler implements LeTvSetting {
    private static final String THREAD_NAME = "TJDownload";
    private static HandlerThread mTJHandlerThread;
    private static TJDownload mTJThread;

    private final static int MSG_GET_TJ_DATA = 0;

    /**
     * The DAOs take the page size as a string, so it is converted once here.
     */
    private static final String PAGE_SIZE = String.valueOf(LeTvSetting.PAGE_SIZE);
    private OnGetPageDataCompletionListener mOnPageCompletionListener;

    /**
     * Holds the last flag given to getPageData; the listener gets the flag carried in each
     * message's arg1 instead, so a later call cannot change an earlier request's flag.
     */
    private boolean isChange = false;

    /**
     * Shared with handleMessage and reset for every message, so a past failure is never reported
     * with a later page.
     */
    Exception exception = null;


    private ChannelCategorySearchDAO channelCategorySearchDAO = new ChannelCategorySearchDAO();
    private ChannelTagDAO channelTagDAO = new ChannelTagDAO();


    private TJDownload(Context context, Looper looper) {
        super(looper);
    }

    /**
     * The first call starts a daemon HandlerThread; getLooper waits until its looper is ready.
     * Later calls return the same handler until stopTJThread clears it.
     */
    public static TJDownload getInstance(Context context) {
        if (mTJHandlerThread == null) {
            mTJHandlerThread = new HandlerThread(THREAD_NAME);
            mTJHandlerThread.setDaemon(true);
            mTJHandlerThread.start();
        }
        if (mTJThread == null) {
            mTJThread = new TJDownload(context, mTJHandlerThread.getLooper());
        }
        return mTJThread;
    }

    /**
     * join blocks the calling thread until a download in progress returns, which is why
     * LeTvService calls this from its own thread.
     */
    public void stopTJThread() {
		removeCallbacksAndMessages(null);
        try {
            if (mTJHandlerThread != null) {
                // the looper must stop before the thread can end
                mTJHandlerThread.quit();
			    mTJHandlerThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		mTJHandlerThread = null; 
		mTJThread = null; 
	}

    public void getPageData(SomePageData mpd,
    		OnGetPageDataCompletionListener mOnCompletionListener,
    		boolean _isChange) {
		// A null request fails at once on the caller's thread rather than later on the worker.
		if (mpd == null) {
			throw new NullPointerException("翻页数据为空！");
		}
		isChange = _isChange;
		// The listener is one field for all requests, so a download already running reports to the
		// listener set here.
		setOnCompletionListener(mOnCompletionListener);
		Message msg = obtainMessage(MSG_GET_TJ_DATA);
		msg.obj = mpd;
		msg.arg1 = _isChange ? 1 : 0; // 本次请求的_isChange随消息带到下载线程
        // The new message is not queued yet, so only older waiting requests are removed; if pages
        // 2, 3 and 4 are asked for while page 1 downloads, only page 4 is fetched after it.
        removeMessages(MSG_GET_TJ_DATA);
		sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        ChannelPageAlbumModel channelPageAlbumModel;
        SomePageData mpd ;
        switch (msg.what) {
            case MSG_GET_TJ_DATA:
            	
            	mpd = (SomePageData)msg.obj;
                channelPageAlbumModel = null;
                // A failed download leaves the result null and sets exception; a successful one
                // gives a result and a null exception. Runtime exceptions are not caught here.
                exception = null;
                print("无sd卡，下载！");
                try {
                    channelPageAlbumModel = downLoadFromNet(mpd, null);
                } catch (EmptyResultDataAccessException e) {
                    exception = e;
                    e.printStackTrace();
                } catch (UnknownException e) {
                    exception = e;
                    e.printStackTrace();
                } catch (IOException e) {
                    exception = e;
                    e.printStackTrace();
                }

                if (mOnPageCompletionListener != null)
                    mOnPageCompletionListener.onCompletion(channelPageAlbumModel, mpd, msg.arg1 == 1, exception);
                break;
        }
    }

    protected ChannelPageAlbumModel downLoadFromNet(SomePageData mpd, String path)
            throws EmptyResultDataAccessException, UnknownException,
            IOException {
    	print("downLoadFromNet  path = " + mpd);
        ChannelPageAlbumModel channelPageAlbumModel; 
        // Tag pages are looked up by tagUrl, page and channel; other pages by search type, search
        // value, category id, page and channel.
        if (mpd.isTag) {
        	channelPageAlbumModel = channelTagDAO.getChannelTagList(mpd.tagUrl, mpd.pageNum, PAGE_SIZE, mpd.channelId);
        } else {
        	channelPageAlbumModel = channelCategorySearchDAO.getChannelCategorySearch(mpd.searchType, mpd.searchValue, mpd.categoryId, mpd.pageNum, PAGE_SIZE, mpd.channelId);
        }
        if (LeTvApp.getDEFAULT_SDCARD_PATH() != null && channelPageAlbumModel != null) {
        }

        return channelPageAlbumModel;
    }

    /**
     * Request parameters for one page; downLoadFromNet reads the package-private fields directly,
     * and the page number travels as a string.
     */
    public static class SomePageData {
        String searchType;
        String searchValue;
        String categoryId;
        String pageNum;
        String channelId;
        String tagUrl;
        boolean isTag;
        
        public SomePageData() {
        	
        }
        
        /**
         * Arguments are stored in the order given; isTag decides which of tagUrl or the search
         * fields downLoadFromNet uses.
         */
        public SomePageData(String _searchType, String _searchValue, String _categoryId, String page, String _channelId, String _tagUrl, boolean _isTag) {
        	searchType = _searchType;
        	searchValue = _searchValue;
        	categoryId = _categoryId;
        	pageNum = page;
        	channelId = _channelId;
        	tagUrl = _tagUrl;
        	isTag = _isTag;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public boolean isTag() {
            return isTag;
        }

        public void setTag(boolean isTag) {
            this.isTag = isTag;
        }

        public String getPageNum() {
            return pageNum;
        }

        public void setPageNum(String pageNum) {
            this.pageNum = pageNum;
        }

        public String getSearchType() {
            return searchType;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }

        public String getSearchValue() {
            return searchValue;
        }

        public void setSearchValue(String searchValue) {
            this.searchValue = searchValue;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getTagUrl() {
            return tagUrl;
        }

        public void setTagUrl(String tagUrl) {
            this.tagUrl = tagUrl;
        }
    }

    protected void print(String msg) {
        if (LeTvApp.LOG_PRINT) {
        }
    }

    /**
     * mkdirs creates any missing parent folders, and nothing is done when the path already exists.
     */
    private void createDir(String dirPath) {
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            print("createDir path = " + dirPath);
            dirFile.mkdirs();
        }
    }

    public void setOnCompletionListener(OnGetPageDataCompletionListener mOnCompletionListener) {
        this.mOnPageCompletionListener = mOnCompletionListener;
    }

    /**
     * Called once per downloaded request on the download thread, with a null result and an
     * exception when the download failed.
     */
    public interface OnGetPageDataCompletionListener {
        public void onCompletion(ChannelPageAlbumModel result, SomePageData mpd, boolean _isChange,
                Exception exception);
    }

}
