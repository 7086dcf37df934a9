/*
 * Closes any activity that extends it when a broadcast with the auto-close action arrives.
 * onCreate registers the receiver, the receiver calls finish, and onDestroy unregisters it. A
 * subclass that overrides either method must call super so that each registration stays paired
 * with its unregistration.
 */
package com.letv.tv.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 播放页之上的浮层基类：播放页结束时发出 com.letv.tv.auto.close 广播，浮层随之关闭
 */
public class AutoCloseActisvity extends Activity {
    protected static final String AUTO_CLOSE_ACTION = "com.letv.tv.auto.close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AUTO_CLOSE_ACTION);
        // The receiver field is set during construction, before onCreate runs, so it is never null
        // here; each instance registers its own receiver.
        registerReceiver(mAutoCloseReceiver, intentFilter);
    }

    private BroadcastReceiver mAutoCloseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AUTO_CLOSE_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAutoCloseReceiver);
    }

}
