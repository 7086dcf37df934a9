/*
 * Turns external launch broadcasts into screen starts. The launch action opens search or a channel
 * page, chosen by a boolean extra that defaults to search, and the history action opens the
 * history page. Each opener first checks whether the app's channel and category lists are loaded.
 * If either is null, it starts an implicit com.letv.external_launch intent carrying a GO_TO_*
 * code, plus a channel code where relevant, so another screen can route there. Otherwise it
 * broadcasts the exit action and starts the target activity directly.
 */
package com.letv.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.ChannelActivity;
import com.letv.tv.activity.HistoryActivity;
import com.letv.tv.activity.SearchActivity;
import com.letv.tv.dao.model.ChannelModel;

import java.util.List;

public class ExternalLaunchReceiver extends BroadcastReceiver implements LeTvSetting{

	private static final String TAG = "ExternalLaunchReceiver";
	private static final String EXIT_ACTION = "com.letv.tv.exit.all";
	public static final String EXTERNAL_LAUNCH = "com.letv.external.launch";
	public static final String EXTERNAL_LAUNCH_HISTORY = "com.letv.external.launch.history";
	public static final String CHANNEL_CODE = "com.letv.external.channel_code";
	public static final String IS_SEARCH = "com.letv.external.is_search";
    /**
     * Codes sent under the isSearch extra of the fallback intent to name the page to open.
     */
    public static final int GO_TO_SEARCH = 0;
    public static final int GO_TO_CHANNEL = 1;
    public static final int GO_TO_HISTORY = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(LeTvApp.LOG_PRINT){
			Log.e(TAG, "Intent.getAction() = " + intent.getAction());
		}
		if(EXTERNAL_LAUNCH.equals(intent.getAction())){
			
			// A missing extra counts as true, so a bare launch broadcast opens search.
			boolean isSearch = intent.getBooleanExtra(IS_SEARCH, true);
			if(isSearch){
				openSearchPage(context, isSearch);
			}else{
				openChannelPage(context, intent);
			}
			
		}else if(EXTERNAL_LAUNCH_HISTORY.equals(intent.getAction())){
			openHistoryPage(context);
		}
		
	}

	private void openChannelPage(Context context, Intent intent) {
		String channelCode = intent.getStringExtra(CHANNEL_CODE);
		Intent intentLaunch;
		if(LeTvApp.getAllCategoryModels() == null || LeTvApp.getChannelModels() == null){
			intentLaunch = new Intent("com.letv.external_launch");
        	intentLaunch.putExtra("isSearch", GO_TO_CHANNEL);
        	intentLaunch.putExtra("channel_code", channelCode);
		}else {
			context.sendBroadcast(new Intent(EXIT_ACTION));
			int channelIndex = 0;
			if(LeTvApp.LOG_PRINT){
				Log.e(TAG, "channelIndex = " + channelIndex);
			}
			// The resolved position is stored in LeTvApp.mChannelIndex as well as in the intent
			// extra.
			channelIndex = getChanneIndexByCode(channelCode, channelIndex);
			LeTvApp.mChannelIndex = channelIndex;
			intentLaunch = new Intent(context, ChannelActivity.class);
			intentLaunch.putExtra("channel_index", channelIndex);
			
		}
		// The receiver's context is not an activity, so Android requires the new-task flag to
		// start one from it.
		intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentLaunch);
	}

	/**
	 * Linear scan returning the first position whose channel code equals the argument, or the
	 * passed-in default if none matches. Example: with codes [a, b, c], "b" gives 1 and "z" gives
	 * the default 0.
	 */
	private int getChanneIndexByCode(String channelCode, int channelIndex) {
		List<ChannelModel> channelModels = LeTvApp.getChannelModels();
		int size = channelModels.size();
		for (int i = 0; i < size; i++) {
			ChannelModel channelModel =  channelModels.get(i);
			if (channelModel.getChannelCode().equals(channelCode)) {
				channelIndex = i;
				break;
			}
		}
		return channelIndex;
	}

	private void openSearchPage(Context context, boolean isSearch) {
		Intent intentLaunch;
		if(LeTvApp.getAllCategoryModels() == null || LeTvApp.getChannelModels() == null){
			intentLaunch = new Intent("com.letv.external_launch");
        	intentLaunch.putExtra("isSearch", GO_TO_SEARCH);
		}else{
			context.sendBroadcast(new Intent(EXIT_ACTION));
			intentLaunch = new Intent(context, SearchActivity.class);
		}
		intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentLaunch);
	}
	
	private void openHistoryPage(Context context) {
		Intent intentLaunch;
		if(LeTvApp.getAllCategoryModels() == null || LeTvApp.getChannelModels() == null){
			intentLaunch = new Intent("com.letv.external_launch");
        	intentLaunch.putExtra("isSearch", GO_TO_HISTORY);
		}else{
			context.sendBroadcast(new Intent(EXIT_ACTION));
			intentLaunch = new Intent(context, HistoryActivity.class);
		}
		intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentLaunch);
	}
}
