/*
 * Holds process-wide static state for the app: channel and category lists, the home live model,
 * current channel and menu indices, terminal identifiers and build flags copied from the two
 * constant interfaces. onCreate stores the instance and UI thread id, decodes a shared placeholder
 * bitmap, gets the TPManager and initializes SharedPreferenceUtils. The identifier getters read
 * preferences lazily, so they depend on that init having run first. showImage queues image loads
 * on the TPManager, and onTerminate shuts its pool down.
 */
package com.letv.tv;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.letv.tv.dao.model.ChannelCategoryAndTagModel;
import com.letv.tv.dao.model.ChannelModel;
import com.letv.tv.dao.model.HomeLiveModel;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.CrashHandler;
import com.letv.tv.utils.FileUtils;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.TPManager;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.util.List;

/**
 * Implementing both constant interfaces lets the fields below use names such as for_package and
 * TJ_DOWNLOAD_FOLDER without qualification.
 */
public class LeTvApp extends Application implements LeTvSetting, PackageSetting {

    private static List<ChannelModel> mChannelModels;
    private static HomeLiveModel mHomeLiveModel;
    private static List<ChannelCategoryAndTagModel> mAllCategoryModels;
    private final static String TAG = LeTvApp.class.getSimpleName();

    public static TPManager mTpManager;
    public static Bitmap mDefaultBitmap;
    private static Application mApplication;
    // 长久缓存的位置
    private static String DEFAULT_SDCARD_PATH = null;
    public static long uiThreadID;
    public static int CURRENT_FOCUS = 0;
    public static String tvId;
    /**
     * These flags are copied from interface constants when the class loads; they are mutable
     * static copies, so changing one at runtime never alters the constant it came from.
     */
    public static boolean IS_PACKAGE = for_package;
    public static boolean CRASH_REPORT = false;
    public static boolean UPDATE = false;
    public static boolean LOG_PRINT = log_print;
    public static boolean IS_FOR_TEST = show_test_title;
    public static String TEST_FOR_WHAT = test_title;
    public static boolean USE_IMAGE_FOR_START = use_image_for_start; // 是否使用上次播放的视频最后一帧图作为广播开始图，true为使用，false为使用创维自定义图片
    public static boolean USE_CNTV_FOR_START = use_cntv_for_start; // 若USE_IMAGE_FOR_START = false，此值有效。是否使用CNTV的图片作为广播开始图，true为使用，false为不用
    public static boolean IS_LETV_BOX = is_letv_box; // 是否是乐盒环境启动
    public static boolean IS_CNTV_AUTHZ = IS_CNTV_AUTHZ_SUPPORT;
    public static boolean IS_CNTV_LOGO_SHOW = is_cntv_logo_show;


    /**
     * getPlayFormat overwrites this from the "is_play_format" preference on every call, so a value
     * set through setPlayFormat lasts only until the next get.
     */
    private static boolean expectTS = true;
    /**
     * Empty strings make the blank checks in the getters below fall through to a preference read
     * on first use.
     */
    private static String terminalUuid = "";
    private static String identifyCode = "";
    private static String versionName = "";
    private static String terminalUnique = "";
    private static String terminalSeries = "";
    private static String broadcastId = "";




    public static String getTvId() {
        return tvId;
    }
    public static void setTvId(String tvId) {
        LeTvApp.tvId = tvId;
    }

    public static String getTerminalSeries() {
        // The field is cached only once it is non-blank; if the stored preference is missing or
        // empty, every call reads preferences again and returns "".
        if (StringUtils.isBlank(terminalSeries)) {
            terminalSeries = SharedPreferenceUtils.getDefaultPreference().getString("terminalSeries", "");
        }
        return terminalSeries;
    }

    public static void setTerminalSeries(String terminalSeries) {
        LeTvApp.terminalSeries = terminalSeries;
    }

    /**
     * Has no setter, so this value only ever comes from the "broadcastId" preference.
     */
    public static String getBroadcastId() {
        if (StringUtils.isBlank(broadcastId)) {
            broadcastId = SharedPreferenceUtils.getDefaultPreference().getString("broadcastId", "");
        }
        return broadcastId;
    }
    
    public static String getTerminalUnique() {
        if (StringUtils.isBlank(terminalUnique)) {
            terminalUnique = SharedPreferenceUtils.getDefaultPreference().getString("terminalUnique", "");
        }
        return terminalUnique;
    }
    public static void setTerminalUnique(String terminalUnique) {
        LeTvApp.terminalUnique = terminalUnique;
    }

    public static String getTerminalUuid() {
        if (StringUtils.isBlank(terminalUuid)) {
            // The preference key is all lowercase, unlike the field name, so code that stores this
            // value must use "terminaluuid".
            terminalUuid = SharedPreferenceUtils.getDefaultPreference().getString("terminaluuid", "");
        }
        return terminalUuid;
    }
    public static void setTerminalUuid(String terminalUuid) {
        LeTvApp.terminalUuid = terminalUuid;
    }

    public static String getIdentifyCode() {
        if (StringUtils.isBlank(identifyCode)) {
            identifyCode = SharedPreferenceUtils.getDefaultPreference().getString("identify_code", "");
        }
        return identifyCode;
    }
    public static void setIdentifyCode(String identifyCode) {
        LeTvApp.identifyCode = identifyCode;
    }

    public static boolean getPlayFormat() {
        expectTS = SharedPreferenceUtils.getDefaultPreference().getBoolean("is_play_format", true);
        return expectTS;
    }
    public static void setPlayFormat(boolean playFormat) {
        LeTvApp.expectTS = playFormat;
    }


    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        LeTvApp.versionName = versionName;
    }

    public static int mChannelOffset = 0;
    /**
     * -1 means no channel is selected, and getChannelCode then returns "".
     */
    public static int mChannelIndex = -1;
    public static int mFunctionIndex = -1;
    public static int mCurMenuIndex = 0;
    /**
     * 获得当前频道的channelCode
     */
    public static String getChannelCode() {
        String channelCode = "";
        // Any failure, such as a null channel list or an index past its end (index 3 on a two-item
        // list), is caught, logged only when LOG_PRINT is true, and turned into "".
        try {
            if (mChannelIndex > -1) {
                channelCode = mChannelModels.get(mChannelIndex).getChannelCode();
            }
            return channelCode;
        } catch (Throwable e) {
            if (LOG_PRINT) {
                Log.w(TAG, e.toString());
            }
        }
        return channelCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getApplication returns this instance for anything run later in onCreate.
        mApplication = this;
        uiThreadID = Thread.currentThread().getId();

        // 删除tj_temp文件夹
        if (DEFAULT_SDCARD_PATH != null) {
            FileUtils.deleteFile(new File(DEFAULT_SDCARD_PATH + TJ_DOWNLOAD_FOLDER));
        }

        // Decoded once and reused as the placeholder for every showImage call.
        mDefaultBitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.default_loading_bg);
        mTpManager = TPManager.getInstance();

        // Must run before any of the preference-backed getters above are called.
        SharedPreferenceUtils.init(getApplicationContext());

        // 初始化异常处理器
        initCrashReporter();
    }

    private void initCrashReporter() {
        // CRASH_REPORT starts false, so crash handling is set up only if it was switched on before
        // this point.
        if (CRASH_REPORT) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getBaseContext());
            crashHandler.sendPreviousReportsToServer();
        }
    }

    /**
     * 获取SD Card路径
     *
     * @return SD Card路径
     */
    private String getSDPath() {
        File sdDir = null;
        // Returns null when external storage is not mounted; otherwise the storage root plus
        // "/letv/", for example "/storage/emulated/0/letv/".
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString() + "/letv/";
    }

    public static String getImagePath() {
        // A null base path yields null; otherwise "image/" is appended, so ".../letv/" becomes
        // ".../letv/image/".
        return DEFAULT_SDCARD_PATH == null ? null : DEFAULT_SDCARD_PATH + IMAGE_CACHE_DIR;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mTpManager.shutdownPool();
    }

    public static long getUiThreadID() {
        return uiThreadID;
    }

    public static List<ChannelModel> getChannelModels() {
        return mChannelModels;
    }

    public static void setChannelModels(List<ChannelModel> mChannelModels) {
        LeTvApp.mChannelModels = mChannelModels;
    }


    public static void setHomeLiveModel(HomeLiveModel homeLiveModel) {
        mHomeLiveModel = homeLiveModel;
    }

    public static HomeLiveModel getHomeLiveModel() {
        return mHomeLiveModel;
    }

    public static List<ChannelCategoryAndTagModel> getAllCategoryModels() {
        return mAllCategoryModels;
    }

    public static void setAllCategoryModels(List<ChannelCategoryAndTagModel> mAllCategoryModels) {
        LeTvApp.mAllCategoryModels = mAllCategoryModels;
    }


    public static String getDEFAULT_SDCARD_PATH() {
        return DEFAULT_SDCARD_PATH;
    }

    public static void setDEFAULT_SDCARD_PATH(String dEFAULT_SDCARD_PATH) {
        DEFAULT_SDCARD_PATH = dEFAULT_SDCARD_PATH;
    }

    public void showImage(ImageView iv, String url) {
        // The task gets the URL, the target view and the shared placeholder bitmap, and runs on
        // the TPManager pool instead of the caller's thread.
        CacheTask cacheTask = new CacheTask(url, iv, mDefaultBitmap);
        mTpManager.addTask(cacheTask);
    }

    public boolean recycle(String[] urls) {
        mTpManager.recycle(urls);
        // Always returns true, whatever the pool did with the URLs.
        return true;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static void setApplication(Application mApplication) {
        LeTvApp.mApplication = mApplication;
    }

}
