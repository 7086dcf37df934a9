/*
 * Base of the screen hierarchy; it binds to the app's LeTvService for the activity's lifetime and
 * owns the exit flow. onCreate binds with an action intent limited to this package. Once
 * connected, this activity is set as the service's listener and the onBindSuccess hook runs. Back
 * opens the EXIT_TIP dialog; its onExit callback, like the end of an exit animation, calls exit(),
 * which stops the service and kills the process.
 */
package com.letv.tv.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.Toast;

import com.letv.tv.LeTvSetting;
import com.letv.tv.service.LeTvService;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.widget.ExitAlertDialog;

/**
 * 基类，一个项目至少要继承这个类
 *
 */
public class LetvActivity extends ExitActivity implements LeTvSetting, ExitAlertDialog.OnExitListener, LeTvService.OnChannelAndCategoryCompletionListener, Animation.AnimationListener {
    protected static String TAG = LetvActivity.class.getSimpleName();

    /**
     * Kept from onCreate so that stopNetService stops the same service that was bound.
     */
    protected Intent intent;
    protected LeTvService mCacheService;
    private final boolean moveTaskToBack = false;
    public static final int BIND_SERVICE_SUCCESS = android.R.id.button1;
    public static final String START_DOWNLOAD = "com.letv.tv.download.service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = new Intent(START_DOWNLOAD);
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE starts the service if needed; onDestroy releases the binding.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
    }

    /**
     * Created on the thread that constructs the activity, which is the main thread, so posted
     * tasks run there.
     */
    Handler handler = new Handler();
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to be the service's CacheService type. The listener and
            // onBindSuccess run only when it yields a service.
            mCacheService = ((LeTvService.CacheService) service).getDownloadbackService();
            if (mCacheService != null) {
                mCacheService.setOnChannelCompletionListener(LetvActivity.this);
                onBindSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect so that exit() skips stopAll.
            mCacheService = null;
        }
    };

    protected void onBindSuccess() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes back and shows the managed dialog built in onCreateDialog. BaseActivity
                // overrides this method and falls back here only on the home screen.
                showDialog(EXIT_TIP);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void stopNetService(Context context) {
        context.stopService(intent);
    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // 退出确认对话框
            case EXIT_TIP:
                return new ExitAlertDialog(this, this);
            default:
                return super.onCreateDialog(id);
        }
    }

    protected void exit() {
        if (mCacheService != null) {
            // stopAll runs before the service stops, because killProcess ends the process and
            // nothing after it runs.
            mCacheService.stopAll();
        }
        stopNetService(this);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void animationExit() {

    }

    @Override
    public void onChannelInitCompleted() {

    }

    @Override
    public void finish() {
        super.finish();
        LeTvUtils.overridePendingTransition(this);
    }

    protected void showToast(final String msg) {
        // Posting through the handler shows the toast on the main thread, even when this is called
        // from a service callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LetvActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onChannelInitErroredOrFailed() {
        showToast("网络出错或服务器端连接异常！");
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        exit();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onExit() {
        exit();
    }
}
