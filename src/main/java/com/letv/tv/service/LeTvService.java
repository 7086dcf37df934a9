/*
 * Android Service that loads the app's startup data on a daemon thread and hands page requests on
 * to the TJDownload singleton. onCreate starts the loader, which first tries a saved login, loads
 * the home live list only on a box build, then fetches the channel menu and each channel's tags
 * and categories into app-wide setters. If the menu fetch fails or no category data comes back, it
 * posts FATAL_QUIT to mHandler, which shows a system alert whose button stops everything and kills
 * the process. Network errors outside that path show a toast through mServiceHandler instead.
 * Binding returns CacheService so a client can reach this service and set its listeners. stopAll
 * stops the loader and the download thread off the caller's thread.
 */
package com.letv.tv.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.PackageSetting;
import com.letv.tv.dao.AlbumListDAO;
import com.letv.tv.dao.ChannelTagAndCategoryDAO;
import com.letv.tv.dao.HomeLiveDAO;
import com.letv.tv.dao.MenuDAO;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.model.AlbumListModel;
import com.letv.tv.dao.model.CategoryModel;
import com.letv.tv.dao.model.ChannelCategoryAndTagModel;
import com.letv.tv.dao.model.ChannelModel;
import com.letv.tv.dao.model.HomeLiveModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.DBUtils;
import com.letv.tv.utils.FileUtils;
import com.letv.tv.utils.LetvDESUtils;
import com.letv.tv.utils.SerializableUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeTvService extends Service implements LeTvSetting, PackageSetting {
    private static final String TAG = LeTvService.class.getSimpleName();

    /**
     * Message code that mHandler turns into the load-failed alert and process exit.
     */
    private static final int FATAL_QUIT = 1000;
    /**
     * getPageCount asks for page one with this size only to read the count in the reply.
     */
    private static final int TEST_PAGE_SIZE = 1;
    private final int FIRST_PAGE = 1;
    private final Binder mDownLoadBinder = new CacheService();
    // 暂停缓存线程标志
    private boolean mIsStopDefaultThread = false;

    private OnChannelAndCategoryCompletionListener mOnChannelCompletionListener;
    private TJDownload.OnGetPageDataCompletionListener mOnGetPageCompletionListener;
    private TJDownload mTJ;
    private Thread mThread;

    public static final String STATUS_DOWNLOADING = "1";
    public static final String STATUS_NO_COMPLETED = "0";
    public static final String STATUS_COMPLETED = "2";
    /**
     * Set by autoLogin to "tmp" in the app's files folder and reused by loginAndSave to write the
     * refreshed login back.
     */
    private File saveFile;

    /**
     * Both handlers are created in the constructor, so they run on the thread that builds the
     * service; the loader thread posts to them so dialogs and toasts are not shown from a thread
     * without a looper.
     */
    private Handler mServiceHandler;
    private Handler mHandler;

    /**
     * The layout is inflated from the service context, because no Activity is available here. The
     * OK button stops the loader and downloads, stops the service and then kills this process. The
     * title tells the user the client failed to load and to retry later.
     */
    private void notifyLoadFailAndQuit() {
        View view = View.inflate(this, R.layout.alert_window_single_btn, null);
        TextView title = (TextView) view.findViewById(R.id.alert_title);
        title.setText("客户端加载失败，请稍后重试");
        Button okBtn = (Button) view.findViewById(R.id.alert_ok);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAll();
                stopSelf();
                Process.killProcess(Process.myPid());
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A service context has no window token, so the dialog needs the system alert window type
        // before show.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    public LeTvService() {
        mServiceHandler = new Handler();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FATAL_QUIT:
                        notifyLoadFailAndQuit();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        print(" LeTvService   onBind");
        // Hands TJDownload whatever page listener this service holds at this moment, which may
        // still be null if none was set.
        mTJ.setOnCompletionListener(mOnGetPageCompletionListener);
        return mDownLoadBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The loader is a daemon so it does not hold the process open; it does not use mTJ, which
        // is assigned only after it starts.
        mThread = new Thread(mLoadChannelAndCategory);
        mThread.setDaemon(true);
        mThread.start();
        mTJ = TJDownload.getInstance(this);
        print(" LeTvService   onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        print(" LeTvService   onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAll();
        print(" LeTvService   onDestroy");
    }

    public void getPageDataByTJ(TJDownload.SomePageData mpd,
                                TJDownload.OnGetPageDataCompletionListener mOnCompletionListener,
                                boolean _isChange) {
        // The per-call listener replaces TJDownload's current listener and receives this request's
        // result on the download thread.
        mTJ.getPageData(mpd, mOnCompletionListener, _isChange);
    }

    private HomeLiveModel getHomeLiveList() throws EmptyResultDataAccessException, UnknownException,
            IOException {
        HomeLiveDAO homeLiveDAO = new HomeLiveDAO();
        return homeLiveDAO.getLiveContentList();
    }

    /**
     * Runs on mThread; results are stored through setters on the application class rather than
     * returned.
     */
    private Runnable mLoadChannelAndCategory = new Runnable() {

        @Override
        public void run() {

            try {
                // Login runs first, and autoLogin swallows its own errors, so a failed login never
                // stops the menu load.
                autoLogin();
                if (LeTvApp.IS_LETV_BOX) {
                    LeTvApp.setHomeLiveModel(getHomeLiveList());
                }
                List<ChannelModel> channelModels = new MenuDAO().getMenu();
                // An error in this fetch posts FATAL_QUIT rather than reaching the outer catch
                // that only shows a toast.
                try {
                    channelModels = new MenuDAO().getMenu();
                    LeTvApp.setChannelModels(channelModels);
                } catch (EmptyResultDataAccessException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FATAL_QUIT);
                } catch (UnknownException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FATAL_QUIT);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FATAL_QUIT);
                }
                if (channelModels != null) {
                    int length = channelModels.size();

                    ChannelModel channelModel;
                    ChannelTagAndCategoryDAO channelTagAndCategoryDAO = new ChannelTagAndCategoryDAO();
                    // Gets one entry per channel in menu order, with null for a channel whose
                    // fetch failed, so index i lines up with channel i.
                    List<ChannelCategoryAndTagModel> categoryModels = new ArrayList<ChannelCategoryAndTagModel>();
                    for (int i = 0; i < length; i++) {
                        channelModel = channelModels.get(i);
                        ChannelCategoryAndTagModel categoryModel = null;
                        try {
                            categoryModel = channelTagAndCategoryDAO.getChannelTagAndCategory(channelModel.getId());
                        } catch (EmptyResultDataAccessException e) {
                            e.printStackTrace();
                        } catch (UnknownException e) {
                            e.printStackTrace();
                        } catch (IOException mIoException) {
                            mIoException.printStackTrace();
                        }
                        categoryModels.add(categoryModel);
                        print("categoryModels   -----  " + categoryModels.size());

                        // The stop check comes after the add, so each loop that runs adds at least
                        // one entry; with 5 channels and a stop during the second, the list holds
                        // 2 entries.
                        if (mIsStopDefaultThread || Thread.currentThread().isInterrupted()) {
                            break;
                        }
                    }
                    LeTvApp.setAllCategoryModels(categoryModels);
                    // The list is never null here; it is empty only when the menu had no channels,
                    // and that case is treated as fatal.
                    if (categoryModels == null || categoryModels.size() == 0) {
                        mHandler.sendEmptyMessage(FATAL_QUIT);
                    } else {
                        // The listener is called on the loader thread, not the main thread.
                        if (mOnChannelCompletionListener != null)
                            mOnChannelCompletionListener.onChannelInitCompleted();
                        if (LeTvApp.getDEFAULT_SDCARD_PATH() != null) {
                            // Warns by toast when free SD space is under SDCARD_MIN_AVAILALE_SIZE;
                            // with enough space the branches below only return early when a stop
                            // was asked for.
                            if (FileUtils.getAvailaleSize() >= SDCARD_MIN_AVAILALE_SIZE) {
                                if (!mIsStopDefaultThread) {
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                showToast(R.string.sdcard_space_small);
                            }
                        } else {
                            print(getString(R.string.sdcard_not_exist));
                        }
                    }

                }
            } catch (EmptyResultDataAccessException e) {
                e.printStackTrace();
                notifyWhenNetError();
            } catch (UnknownException e) {
                e.printStackTrace();
                notifyWhenNetError();
            } catch (IOException e) {
                e.printStackTrace();
                notifyWhenNetError();
            }
        }
    };


    /**
     * Reads a serialized LoginResultModel from "tmp", decrypts its stored password and logs in
     * again through loginAndSave. Any exception, including a missing or unreadable file or a
     * failed login, is printed and ignored. If the user is still not logged in afterwards, it
     * falls back to autoLoginMethod.
     */
    private void autoLogin() {
        LoginResultModel loginResult = null;
        String encryptPwd;
        try {
            saveFile = new File(getFilesDir(), "tmp");
            if (saveFile.exists()) {
                loginResult = (LoginResultModel) SerializableUtils.read(saveFile);
                if (loginResult != null) {
                    encryptPwd = loginResult.getPassword();
                    LetvDESUtils decrypt = new LetvDESUtils("DES_KEY_PLACEHOLDER");
                    encryptPwd = decrypt.decrypt(encryptPwd);
                    // The same DES helper is passed on so the password is encrypted again with the
                    // same key before it is written back.
                    loginAndSave(loginResult, encryptPwd, decrypt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!UserLoginHelper.isLogin()) {
            autoLoginMethod();
        }
    }

    private void loginAndSave(LoginResultModel loginResult, String encryptPwd, LetvDESUtils decrypt) throws IOException, OperationException, UnknownException, Exception {
        UserLoginDAO userLoginDAO = new UserLoginDAO();
        // Logs in with the saved user name and the decrypted password; the returned model replaces
        // the one read from disk.
        loginResult = userLoginDAO.login(loginResult.getUsername(), encryptPwd);

        UserLoginHelper.setLoginResultModel(loginResult);
        // The model written to disk keeps only the encrypted form of the password.
        loginResult.setPassword(decrypt.encrypt(encryptPwd));
        SerializableUtils.write(loginResult, saveFile);
    }

    private void autoLoginMethod() {
    }


    private void notifyWhenNetError() {
        // Toast needs a looper thread, so the message is posted to the handler built with the
        // service.
        mServiceHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.e("LETV", "无法获取频道");
                Toast.makeText(getApplicationContext(), "无法获取频道", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showToast(final int msg) {
        mServiceHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(LeTvService.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    protected void print(String msg) {
        if (LeTvApp.LOG_PRINT) {
        }
    }

    /**
     * Returns the current local time minus six hours as "yyyy-MM-dd HH:mm:ss"; Calendar rolls the
     * day back when needed, so 03:00 gives 21:00 of the previous day.
     */
    public String getOutOfTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR_OF_DAY, -6);
        Date currdate = cal.getTime();

        SimpleDateFormat mSdfDate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        String mCurrentTime = mSdfDate.format(currdate);
        return mCurrentTime;
    }

    private void loadEveryCategoryData(List<ChannelModel> channelModels,
                                       List<List<CategoryModel>> categoryModels) {
    }

    public void addNewCache(AlbumListDAO albumListDAO, String channelCode,
                            String categoryId, DBUtils dbUtils, String path)
            throws EmptyResultDataAccessException, UnknownException,
            IOException {

    }

    /**
     * Asks for page one with a page size of one and returns the count field of the reply. An empty
     * result gives 0, while network and unknown errors still go to the caller.
     */
    private int getPageCount(AlbumListDAO albumListDAO, String channelCode,
                             String categoryId) throws IOException, UnknownException {
        int pageCount = 0;
        try {
            AlbumListModel albumListModel = albumListDAO.getAlbumList(
                    channelCode, categoryId, FIRST_PAGE, TEST_PAGE_SIZE);
            pageCount = albumListModel.getCount();
        } catch (EmptyResultDataAccessException eException) {
            eException.printStackTrace();
        }
        return pageCount;
    }

    private void cacheEveryPage(AlbumListDAO albumListDAO, DBUtils dbUtils,
                                String channelCode, String categoryId, int pageCount, String path)
            throws IOException, UnknownException {

    }

    private void createDir(String fileName) {
        print("createDir path = " + fileName);
        File mPaths = new File(fileName);
        if (!mPaths.exists()) {
            mPaths.mkdirs();
        }
    }

    private void cacheData(List<Integer> checkInfoList, AlbumListDAO albumListDAO,
                           String channelCode, String categoryId, int pageNum)
            throws EmptyResultDataAccessException, UnknownException,
            IOException {

    }

    /**
     * Work runs on a new thread because stopTJThread joins the download thread, and that wait
     * would otherwise block the caller, often the main thread.
     */
    public void stopAll() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                stopDefaultThread();
                if (mTJ != null)
                    mTJ.stopTJThread();
                stopSelf();
            }
        }).start();
    }

    public void stopDefaultThread() {
        mIsStopDefaultThread = true;
        // The interrupt lets the loader stop at its next check even if the flag write is seen
        // late; a DAO call already running is not cut short by these checks.
        mThread.interrupt();
    }

    public void setOnChannelCompletionListener(OnChannelAndCategoryCompletionListener listener) {
        mOnChannelCompletionListener = listener;
    }

    /**
     * 使用继承Binder类的本服务内部类
     */
    public class CacheService extends Binder {
        /**
         * Lets a bound client call this service's methods directly, which only works inside the
         * same process.
         */
        public LeTvService getDownloadbackService() {
            return LeTvService.this;
        }
    }

    public void setOnCompletionListener(TJDownload.OnGetPageDataCompletionListener mOnCompletionListener) {
        this.mOnGetPageCompletionListener = mOnCompletionListener;
    }

    /**
     * Implemented by the client that waits for startup loading; callbacks arrive on the loader
     * thread.
     */
    public interface OnChannelAndCategoryCompletionListener {
        public void onChannelInitCompleted();

        public void onChannelInitErroredOrFailed();
    }
}
