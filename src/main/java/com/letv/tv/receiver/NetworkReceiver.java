/*
 * Checks connectivity on each broadcast it receives and shows the network-unavailable warning when
 * the active network is missing or not available.
 */
package com.letv.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.letv.tv.utils.SystemUtil;
import com.obbetia.onlinemovie.letv.csapp.R;

public class NetworkReceiver extends BroadcastReceiver{
	/**
	 * Holds the context from the latest broadcast, used for the warning below.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
    	mContext = context;
    	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	boolean networkAvailable = false;
    	// No active network leaves the flag false, so the warning is shown.
    	if(connectivityManager.getActiveNetworkInfo() != null){
    		networkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
    	}
    	
    	if(!networkAvailable){
    		SystemUtil.warnNetworkUnvailable(mContext, R.string.network_unavailable);
    	}
	}
}
