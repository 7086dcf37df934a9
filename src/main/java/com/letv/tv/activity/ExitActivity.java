/*
 * Lets one broadcast close every open screen in this activity hierarchy. Each instance registers
 * for EXIT_ACTION in onCreate, finishes itself when that action arrives, and unregisters in
 * onDestroy.
 */
package com.letv.tv.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

public class ExitActivity extends Activity implements LeTvSetting {
    protected static final String EXIT_ACTION = "com.letv.tv.exit.all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EXIT_ACTION);
        registerReceiver(mIntentReceiver, intentFilter);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LeTvApp.LOG_PRINT) {
                Log.e("mIntentReceiver", "onReceive  >>>>>>> EXIT_ACTION intent.getAction() = " + intent.getAction());
            }
            if (EXIT_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver still registered after destroy leaks
        // the activity.
        unregisterReceiver(mIntentReceiver);
    }

}
