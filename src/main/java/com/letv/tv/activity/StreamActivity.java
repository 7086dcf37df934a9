/*
 * Shows a grid of stream choices for a channel and returns the chosen index to the caller. The
 * channel model and the current index arrive as intent extras; initLayout() must run before
 * initData() because the adapter it creates is filled there. Clicking a different enabled entry
 * while online finishes with RESULT_OK and the position under "stream_code", and the close text
 * just finishes.
 */
package com.letv.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvSetting;
import com.letv.tv.adapt.DetailStreamAdapter;
import com.letv.tv.dao.model.ChannelDetailModel;
import com.letv.tv.utils.SystemUtil;
import com.obbetia.onlinemovie.letv.csapp.R;

public class StreamActivity extends Activity implements
		LeTvSetting,View.OnClickListener,AdapterView.OnItemClickListener {
	private GridView stream_grid_view;

	private DetailStreamAdapter mStreamAdapter;

	/**
	 * Index passed in by the caller; picking it again returns no result.
	 */
	private int selectedIndex = 0;
	private TextView stream_shut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.detail_stream);
			initLayout();
			initData();
			
		}
	
	
	private void initData() {
			Intent intent = getIntent();
			
			ChannelDetailModel mChannelDetailModel = (ChannelDetailModel)intent.
					getSerializableExtra("request_stream_detail");
			
			selectedIndex = intent.getIntExtra("stream_selected_index", 0);
			// Any failure here, including a missing model extra, is shown as a toast about empty
			// stream data instead of ending the screen.
			try {
				mStreamAdapter
				.notifyDataSetChanged(mChannelDetailModel.getChannelDetailStreamModels(),
						selectedIndex);
			} catch (Exception e) {
				makeToast("服务器码流无数据 ");
				
			}
			
		}
	
	
	private void initLayout() {
			stream_grid_view = (GridView) findViewById(R.id.stream_grid_view);
			stream_grid_view.setOnItemClickListener(this);
	
			mStreamAdapter = new DetailStreamAdapter(getBaseContext(),
					stream_grid_view);
			stream_grid_view.setAdapter(mStreamAdapter);
			
			stream_shut = (TextView) findViewById(R.id.stream_shut);
			stream_shut.setOnClickListener(this);
		}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
			SystemUtil.warnNetworkUnvailable(getBaseContext(),
					R.string.network_unavailable);
		} else {

			// Disabled entries ignore clicks, and clicking the current index leaves the screen
			// open.
			if (mStreamAdapter.isEnabled(position)) {
				/* 选中了不同的码流 */
				if (selectedIndex != position) {
					Intent data = new Intent();
					data.putExtra("stream_code", position);
	
					setResult(RESULT_OK, data);
					finish();
				}
			}

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stream_shut:
			finish();			
			break;
		default:
			break;
		}
	}
	private void makeToast (String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void finish() {
		super.finish();
		 // Runs after super.finish(); an error applying the exit animation is only logged.
		 try {
	            overridePendingTransition(0, R.anim.login_exit_anim);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}
}
