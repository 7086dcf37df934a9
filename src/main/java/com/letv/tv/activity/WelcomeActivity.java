/*
 * Runs the launch screen: it shows either a progress-bar splash or an image splash, checks the
 * network, optionally runs an authorization step and an update check, and then starts the download
 * service. Two flags let data loading and video playback meet: whichever finishes second calls
 * goToActivity. From onStart, mHandler polls every CHECK_TIME ms until LeTvApp's category and
 * channel lists are both loaded. goToActivity sends a start-up statistics record, then routes an
 * external launch to search, channel or history, or otherwise opens the main page after 500 ms.
 */
package com.letv.tv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.PackageSetting;
import com.letv.tv.dao.model.ChannelModel;
import com.letv.tv.dao.model.VVUser;
import com.letv.tv.receiver.ExternalLaunchReceiver;
import com.letv.tv.utils.CNTVAuthz;
import com.letv.tv.utils.DialogUtils;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.TerminalUtils;
import com.letv.tv.utils.UpdateUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.utils.VVUtils;
import com.letv.tv.widget.ExitAlertDialog;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WelcomeActivity extends Activity implements PackageSetting, ExitAlertDialog.OnExitListener,
        LeTvSetting, MediaPlayer.OnErrorListener, UpdateUtils.OnRecommendUpdateFailedListener, View.OnClickListener {

    /**
     * Handler message that opens MainPageActivity; goToActivity posts it 500 ms after loading
     * finishes on a normal launch.
     */
    private static final int GO_TO_MAIN = 1001;
    public static final String START_DOWNLOAD = "com.letv.tv.download.service";

    /**
     * Handler message for the polling loop that waits for channel and category data; it reposts
     * itself every CHECK_TIME ms until both are loaded.
     */
    protected static final int IS_NEED_SWITCH = 1000;// 是否需要切换成分支
    protected static final int CHECK_TIME = 2000;// 检查的间隔时间

    /**
     * Dialog ids used with showDialog and handled in onCreateDialog; any other id is passed to
     * updateUtils.
     */
    private static final int NETWORK_ERROR = 10;
    private static final int AUTHZ_FAILED = 230;

    /**
     * Used both as a handler message code and as the final progress value, so the bar jumps to
     * full when loading completes.
     */
    private static final int PROGRESS_FINISH = 100;// 一渐渐的动画结束就快进完成的100%进度条
    private static final int DELAY_TIME = 800; // 动画消失就显示最后完成100%的进度的延迟时间

    private UpdateUtils updateUtils;// 升级文件

    /**
     * Set by init to the download-service intent so onExit can stop that service; the GO_TO_MAIN
     * case later reassigns it to the main-page intent.
     */
    private Intent intent;
    /**
     * Captured in init from getIntent(); goToActivity reads its action and extras to decide the
     * target screen, and treats null as a normal launch.
     */
    private Intent externalLaunchIntent;

    /**
     * Set once the data poll succeeds; read by the playback callbacks so a video ending after
     * loading goes straight on.
     */
    private boolean isInitFinish = false;
    /**
     * Set when playback ends or errors before loading is done, so the later onCompletion call
     * moves on without waiting again.
     */
    private boolean isPlayFinish = false;

    private ProgressBar welcome_cntv_progress;// 百分比进度
    private LinearLayout welcome_cntv_layout;
    private TextView welcome_cntv_text;
    private TextView welcome_text;
    private ImageView welcome_image;

    /**
     * Starting bar value for the progress-bar splash, reset in showCNTVLoading from getRandNum.
     */
    private static int PROGRESS_DOING = 60;// 动画开始的百分比

    private final boolean SHUT_DOWN_WHEN_NETWORK_DOWN = true;// 网络错误时关闭程序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    if(LeTvApp.LOG_PRINT)
	    {
	    	Log.i("letv", "for sampletv v1.0.3");
	    }
        setContentView(R.layout.welcome);
        initWidget();

        if (LeTvApp.USE_CNTV_FOR_START) {
            showCNTVLoading();
        } else {
            showDefaultLoading();
        }
        if (!LeTvApp.USE_IMAGE_FOR_START) {
            initVideo();
        }

        // With no usable network, only the error dialog is shown and neither the authorization nor
        // the update or init step runs.
        NetworkInfo netInfo = LeTvUtils.getAvailableNetWorkInfo(this);
        if (netInfo == null) {
            showDialog(NETWORK_ERROR);
        } else if (LeTvApp.IS_CNTV_AUTHZ) {
            startCNTVAuthz();
        } else {
            letvInitAfterCntvAuthz();
        }
    }

    private void startCNTVAuthz() {
        // The runnable gets mHandler and reports back through it; the handler cases for
        // android.R.attr.action and android.R.attr.data continue startup or offer a retry.
        new Thread(new CNTVAuthz(this, mHandler)).start();
    }

    protected void letvInitAfterCntvAuthz() {
        // When updates are enabled, init is deferred: the update check runs on a worker thread and
        // startup resumes through continueApp.
        if (LeTvApp.UPDATE) {
            updateUtils = new UpdateUtils(this, mHandler, this);
            updateUtils.checkUpdateInThread();
        } else {
            init();
        }
    }

    private void initVideo() {
    }

    private void initWidget() {
        /**
         * png 两种加载
         */
        welcome_text = (TextView) findViewById(R.id.welcome_text);
        welcome_image = (ImageView) findViewById(R.id.welcome_image);
        /**
         * welcome_text cntv 两种加载
         */
        welcome_cntv_layout = (LinearLayout) findViewById(R.id.welcome_cntv_layout);
        welcome_cntv_text = (TextView) findViewById(R.id.welcome_cntv_text);
        welcome_cntv_progress = (ProgressBar) findViewById(R.id.welcome_cntv_progress);

    }

    /**
     * 开始CNTV界面
     */
    private void showCNTVLoading() {

        welcome_text.setVisibility(View.GONE);

        welcome_image.setVisibility(View.GONE);

        welcome_cntv_layout.setVisibility(View.VISIBLE);
        // 初始化进度条的进度
        PROGRESS_DOING = getRandNum();
        if (PROGRESS_DOING < 60) {
            PROGRESS_DOING = 60;
        }
        welcome_cntv_progress.setProgress(PROGRESS_DOING);

    }

    /**
     * 开始默认界面
     */
    private void showDefaultLoading() {

        welcome_cntv_layout.setVisibility(View.GONE);

        welcome_text.setVisibility(View.VISIBLE);

        welcome_image.setVisibility(View.VISIBLE);

    }

    private int getRandNum() {
        int Min = 60;
        // Math.random() is in [0,1), so after truncation the result is 60 to 89 inclusive.
        int rand = (int) (Math.random() * 30 + Min);
        return rand;
    }

    private void init() {
        // The launch intent is stored here rather than in onCreate, so it is only set once startup
        // has passed the network, authorization and update steps.
        externalLaunchIntent = getIntent();
        intent = new Intent(START_DOWNLOAD);
        // Limits the service intent to this app's own package.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * 开机VV统计
     */
    private void sendVV() {
        DisplayMetrics dm = new DisplayMetrics();// 获取屏幕信息
        dm = getApplicationContext().getResources().getDisplayMetrics();
        String deviceId;
        // Falls back to "-" when the MAC string has one character or fewer; the same value fills
        // did, macAddress and the uuid prefix.
        if (TerminalUtils.getMac().length() > 1) {
            deviceId = TerminalUtils.getMac();
        } else {
            deviceId = "-";
        }
        String uid;
        // A missing login result gives uid "-", otherwise the logged-in username.
        if (UserLoginHelper.getLoginResultModel() == null) {
            uid = "-";
        } else {
            uid = UserLoginHelper.getLoginResultModel().getUsername();
        }
        Date curDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStamp = sdf.format(curDate);
        VVUser vvUser = new VVUser();
        vvUser.setOs("Android");
        vvUser.setOsVer(Build.VERSION.RELEASE);
        vvUser.setApp("0101100010002");
        vvUser.setAppVer("Android_" + TerminalUtils.getAppVersionName(getBaseContext()));
        vvUser.setModel(TerminalUtils.getTerminalSeries());
        vvUser.setDid(deviceId);
        vvUser.setResolution(dm.widthPixels + "*" + dm.heightPixels);
        vvUser.setDensity(dm.densityDpi + "");
        vvUser.setNetType(TerminalUtils.getNetType(getBaseContext()));
        vvUser.setMacAddress(deviceId);
        vvUser.setUid(uid);
        // The uuid joins device id and the current time in yyyy-MM-dd HH:mm:ss form with an
        // underscore, so two launches on one device differ if they fall in different seconds.
        vvUser.setUuid(deviceId + "_" + timeStamp);
        vvUser.setTerminalType("tv");
        vvUser.setStatVer("1.0");
        vvUser.setBrand(TerminalUtils.TERMINAL_BRAND);
        VVUtils vvUtils = new VVUtils();
        // Sending happens on a worker thread inside VVUtils, so navigation does not wait for it.
        vvUtils.sendVVUserInThread(vvUser);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Polling starts on every onStart and stops in onStop, so it only runs while the activity
        // is visible.
        mHandler.sendEmptyMessage(IS_NEED_SWITCH);
        print("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(IS_NEED_SWITCH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!LeTvApp.USE_IMAGE_FOR_START) {
            stopVideo();
        }
    }

    private void stopVideo() {
        new Thread(new Runnable() {
            public void run() {
            }
        }).start();
    }

    /**
     * Called from the poll once both data lists exist. With an image splash it navigates at once;
     * with video it waits unless playback already ended.
     */
    public void onCompletion() {
        print("onCompletion --------------");
        isInitFinish = true;
        if (LeTvApp.USE_IMAGE_FOR_START) {
            goToActivity();
        }
        if (isPlayFinish) {
            goToActivity();
        }
    }

    private void goToActivity() {
        sendVV();
        // Only the "com.letv.external_launch" action takes the external route; a null or other
        // launch intent falls through to the main page.
        if (externalLaunchIntent != null
                && "com.letv.external_launch".equals(externalLaunchIntent.getAction())) {
            if (LeTvApp.USE_CNTV_FOR_START) {
                mHandler.sendEmptyMessage(PROGRESS_FINISH);
                welcome_cntv_text.setText(R.string.app_cntv_started);
            }
            mHandler.sendEmptyMessageDelayed(DELAY_TIME, DELAY_TIME);

            int isSearch = externalLaunchIntent.getIntExtra(
                    "isSearch", 0);
            Intent intent;
            // isSearch defaults to 0; values other than GO_TO_SEARCH and GO_TO_CHANNEL open
            // HistoryActivity.
            if (isSearch == ExternalLaunchReceiver.GO_TO_SEARCH) {
                intent = new Intent(this, SearchActivity.class);
            } else if (ExternalLaunchReceiver.GO_TO_CHANNEL == isSearch) {
                intent = new Intent(this, ChannelActivity.class);
                String channel_code = externalLaunchIntent
                        .getStringExtra("channel_code");
                int channelIndex = 0;
                // The channel list is non-null here, because this path is reached only after the
                // poll confirmed it was loaded.
                channelIndex = getChannelIndexByCode(channel_code, channelIndex);
                intent.putExtra("channel_index", channelIndex);
            } else {
                intent = new Intent(this, HistoryActivity.class);
            }
            startActivity(intent);
            // The external route finishes the splash right away, without the 500 ms wait the
            // main-page route uses.
            finish();
        } else {
            if (LeTvApp.USE_CNTV_FOR_START) {
                mHandler.sendEmptyMessage(PROGRESS_FINISH);
                welcome_cntv_text.setText(R.string.app_cntv_started);
            }
            mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, 500);
        }
    }

    /**
     * Linear search for the first model whose code equals channel_code; with no match, including a
     * null code, the passed default (0 here) is returned, e.g. code found at position 3 returns 3.
     */
    private int getChannelIndexByCode(String channel_code, int channelIndex) {
        List<ChannelModel> channelModels = LeTvApp.getChannelModels();
        int size = channelModels.size();
        ChannelModel model;
        for (int i = 0; i < size; i++) {
            model = channelModels.get(i);
            if (model.getChannelCode().equals(channel_code)) {
                channelIndex = i;
                break;
            }
        }
        return channelIndex;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        print("onError----------");
        if (isInitFinish) {
            goToActivity();
        } else {
            isPlayFinish = true;
        }
        return true;
    }

    @Override
    public void continueApp() {
        print("continueApp");
        init();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IS_NEED_SWITCH:
                    // Either list still null means data is not ready; the poll rearms for
                    // CHECK_TIME (2000 ms) later.
                    if (LeTvApp.getAllCategoryModels() == null
                            || LeTvApp.getChannelModels() == null) {
                        mHandler.sendEmptyMessageDelayed(IS_NEED_SWITCH, CHECK_TIME);
                    } else {
                        onCompletion();
                    }
                    break;
                case android.R.attr.action:
                    print("authz succ");
                    letvInitAfterCntvAuthz();
                    break;
                case android.R.attr.data:
                    print("authz fail");
                    showDialog(AUTHZ_FAILED);
                    break;
                case GO_TO_MAIN:

                    intent = new Intent(WelcomeActivity.this, MainPageActivity.class);
                    // Marks this as the first entry into the main page, and the home menu index is
                    // set before it starts.
                    intent.putExtra("is_first", true);
                    LeTvApp.mFunctionIndex = MENU_HOME;
                    startActivity(intent);
                    finish();
                    break;
                case PROGRESS_FINISH:
                    welcome_cntv_progress.setProgress(PROGRESS_FINISH);
                    break;
                case DELAY_TIME:
                    break;
            }
        }
    };

    MediaPlayer.OnCompletionListener videoCompleteListner = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            // Restarts the clip, so the video keeps looping while loading is still in progress.
            mp.start();

            print("onCompletion__________----------");
            if (isInitFinish) {
                goToActivity();
            } else {
                isPlayFinish = true;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Back does not close the splash; it opens the exit confirmation dialog, whose
                // onExit callback ends the process.
                showDialog(EXIT_TIP);
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case NETWORK_ERROR:
                // SHUT_DOWN_WHEN_NETWORK_DOWN is passed as true.
                dialog = DialogUtils.showDialogWhenNetWorkError(this, SHUT_DOWN_WHEN_NETWORK_DOWN);
                break;
            case EXIT_TIP:
                dialog = new ExitAlertDialog(this, this);
                break;
            case AUTHZ_FAILED:
                dialog = showCNTVAuthzDialog();
                break;
            default:
                // Ids not handled here come from the update flow; if updateUtils returns no
                // dialog, the base Activity handles the id.
                dialog = updateUtils.onCreateDialog(id);
                if (dialog == null) {
                    dialog = super.onCreateDialog(id);
                }
                break;
        }
        return dialog;
    }

    private Dialog showCNTVAuthzDialog() {
        // Built as non-cancelable, so the user must choose retry, which reruns authorization on a
        // new thread, or cancel, which finishes and kills the process.
        return new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.isRetryAuthz))
                .setPositiveButton(getResources().getString(R.string.welcomepage_retry),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startCNTVAuthz();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.welcomepage_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                )
                .setCancelable(false)
                .show();
    }

    protected void print(String msg) {
        if (LeTvApp.LOG_PRINT) {
            Log.e(getClass().getName(), "+++++++++" + msg);
        }
    }

    @Override
    public void onExit() {
        // The download service is stopped only if init started it; the activity is then finished
        // and the process killed, so nothing stays running after exit.
        if (intent != null) {
            stopService(intent);
        }
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
