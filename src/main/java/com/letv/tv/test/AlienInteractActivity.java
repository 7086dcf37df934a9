/*
 * Drives a TV menu screen with a vertical column of five navigation entries and, only when
 * LeTvApp.IS_LETV_BOX is set, a list of live channels next to it. onCreate finds the views and
 * wires D-pad focus. onStart then fills the list from the shared HomeLiveModel and moves focus
 * onto it. Selecting a row updates a "current / total" counter. Clicking the row that the adapter
 * reports as playing opens PlayActivity with the live URL. Clicking a navigation entry opens
 * another screen and closes this one.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.adapt.LiveAdapter;
import com.letv.tv.dao.model.HomeLiveModel;
import com.letv.tv.dao.model.LiveContentModel;
import com.letv.tv.utils.SystemUtil;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class AlienInteractActivity extends AlienActivity implements LeTvSetting,View.OnClickListener,View.OnFocusChangeListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

	private TextView play_alien_center;
	private TextView play_alien_characteristic;
	private TextView play_alien_history;
	private TextView play_alien_setting;
	private TextView play_alien_search;

	private RelativeLayout alien_tv_inside;
	protected RelativeLayout play_alien_purple_center;
	protected RelativeLayout play_alien_characteristic_layout;
	protected RelativeLayout play_alien_history_layout;
	protected RelativeLayout play_alien_search_layout;
	protected RelativeLayout play_alien_setting_layout;

	private ListView alien_tv_list;
	private LiveAdapter mLiveAdapter;
	/**
	 * Fetched once in initLayout and then used by onStart, to refill the adapter, and by
	 * onItemClick, for the live URL.
	 */
	private HomeLiveModel mHomeLiveModel;
	/**
	 * Makes sure only the first focus gain on the list scrolls at once; every later gain defers
	 * the scroll through mHandler.
	 */
	private boolean firstTime = true;
	private TextView alien_tv_notice,alien_tv_title;
	/**
	 * Stays 0 unless this is a box with a non-null model and channel list, so the counter then
	 * reads "n / 0".
	 */
	private int totalNum;
	private TextView alien_live_list_item_num;

	private Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_alien_interact);

		// initLayout must run before initFocus, because initFocus calls methods on the views that
		// initLayout looks up.
		initLayout();
		initFocus();

		if (LeTvApp.IS_LETV_BOX) {
			HomeLiveModel model = LeTvApp.getHomeLiveModel();
			if (model != null) {
				List<LiveContentModel> models = model.getLiveContentModels();
				if (models != null) {
					totalNum = models.size();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (LeTvApp.IS_LETV_BOX) {
			// Refills the adapter on each start, so the list picks up any change to the model's
			// channel list made while the screen was stopped.
			mLiveAdapter.notifyDataSetChanged(mHomeLiveModel.getLiveContentModels());
			alien_tv_list.requestFocus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a closed focus map: each entry moves down the column center, characteristic, search,
	 * history, setting. A direction with nothing beyond it points back at the same view, so focus
	 * cannot leave the screen. Right from any entry goes to the list.
	 */
	private void initFocus() {
		play_alien_center.setNextFocusDownId(R.id.play_alien_characteristic);
		play_alien_center.setNextFocusUpId(R.id.play_alien_center);
		play_alien_center.setNextFocusLeftId(R.id.play_alien_center);
		play_alien_center.setNextFocusRightId(R.id.alien_tv_list);

		play_alien_characteristic.setNextFocusDownId(R.id.play_alien_search);
		play_alien_characteristic.setNextFocusUpId(R.id.play_alien_center);
		play_alien_characteristic.setNextFocusLeftId(R.id.play_alien_characteristic);
		play_alien_characteristic.setNextFocusRightId(R.id.alien_tv_list);

		play_alien_search.setNextFocusDownId(R.id.play_alien_history);
		play_alien_search.setNextFocusUpId(R.id.play_alien_characteristic);
		play_alien_search.setNextFocusLeftId(R.id.play_alien_search);
		play_alien_search.setNextFocusRightId(R.id.alien_tv_list);

		play_alien_history.setNextFocusDownId(R.id.play_alien_setting);
		play_alien_history.setNextFocusUpId(R.id.play_alien_search);
		play_alien_history.setNextFocusLeftId(R.id.play_alien_history);
		play_alien_history.setNextFocusRightId(R.id.alien_tv_list);

		play_alien_setting.setNextFocusDownId(R.id.play_alien_setting);
		play_alien_setting.setNextFocusUpId(R.id.play_alien_history);
		play_alien_setting.setNextFocusLeftId(R.id.play_alien_setting);
		play_alien_setting.setNextFocusRightId(R.id.alien_tv_list);

		// Left from the list always lands on the characteristic entry, not on the entry that focus
		// came from. Every other direction keeps focus in the list.
		alien_tv_list.setNextFocusLeftId(R.id.play_alien_characteristic);
		alien_tv_list.setNextFocusUpId(R.id.alien_tv_list);
		alien_tv_list.setNextFocusDownId(R.id.alien_tv_list);
		alien_tv_list.setNextFocusRightId(R.id.alien_tv_list);

	}

	private void initLayout() {
		play_alien_center = (TextView)findViewById(R.id.play_alien_center);
		play_alien_characteristic = (TextView)findViewById(R.id.play_alien_characteristic);
		play_alien_history = (TextView)findViewById(R.id.play_alien_history);
		play_alien_search = (TextView)findViewById(R.id.play_alien_search);
		play_alien_setting = (TextView)findViewById(R.id.play_alien_setting);

		play_alien_center.setOnClickListener(this);
		play_alien_characteristic.setOnClickListener(this);
		play_alien_history.setOnClickListener(this);
		play_alien_search.setOnClickListener(this);
		play_alien_setting.setOnClickListener(this);

		play_alien_characteristic_layout = (RelativeLayout)findViewById(R.id.play_alien_characteristic_layout);
		play_alien_purple_center = (RelativeLayout)findViewById(R.id.play_alien_purple_center);
		play_alien_history_layout = (RelativeLayout)findViewById(R.id.play_alien_history_layout);
		play_alien_search_layout = (RelativeLayout)findViewById(R.id.play_alien_search_layout);
		play_alien_setting_layout = (RelativeLayout)findViewById(R.id.play_alien_setting_layout);
		alien_tv_inside = (RelativeLayout)findViewById(R.id.alien_tv_inside);

		// The array order follows the on-screen column and is handed to play_alien_views; code
		// outside this class decides how it is used.
		play_alien_views = new View[]{play_alien_center, play_alien_characteristic_layout, play_alien_search_layout, play_alien_history_layout, play_alien_setting_layout, play_alien_purple_center, alien_tv_inside};

		alien_tv_list = (ListView)findViewById(R.id.alien_tv_list);
		alien_tv_notice = (TextView)findViewById(R.id.alien_tv_notice);
		mLiveAdapter = new LiveAdapter(getLayoutInflater(), getApplicationContext());
		alien_tv_list.setAdapter(mLiveAdapter);

		mHomeLiveModel = LeTvApp.getHomeLiveModel();
		alien_tv_list.setOnFocusChangeListener(this);
		alien_tv_title = (TextView)findViewById(R.id.alien_tv_title);
		alien_tv_list.setOnItemClickListener(this);
		alien_tv_list.setOnItemSelectedListener(this);
		alien_live_list_item_num = (TextView)findViewById(R.id.alien_live_list_item_num);
		// The notice and the list area are shown in turn, so a device that is not a box sees only
		// the notice and no channel list.
		if (!LeTvApp.IS_LETV_BOX) {
			alien_tv_notice.setVisibility(View.VISIBLE);
			alien_tv_title.setVisibility(View.INVISIBLE);
			alien_tv_list.setVisibility(View.INVISIBLE);
			alien_live_list_item_num.setVisibility(View.INVISIBLE);
		}else {
			alien_tv_notice.setVisibility(View.INVISIBLE);
			alien_tv_title.setVisibility(View.VISIBLE);
			alien_tv_list.setVisibility(View.VISIBLE);
			alien_live_list_item_num.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_alien_center:
			startActivity(new Intent(this, PlayAlienActivity.class));
			this.finish();
			break;
		case R.id.play_alien_characteristic:
			startActivity(new Intent(this, AlienCharacteristicActivity.class));
			this.finish();
			break;
		case R.id.play_alien_history:
			startActivity(new Intent(this, AlienHistoryActivity.class));
			this.finish();
			break;
		case R.id.play_alien_search:
			startActivity(new Intent(this, AlienSearchActivity.class));
			this.finish();
			break;
		case R.id.play_alien_setting:
			startActivity(new Intent(this, AlienSettingActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		// Once the animation ends, focus is put on the top navigation entry.
		play_alien_center.requestFocus();
	}

	@Override
	public void onFocusChange(View v, boolean isFocus) {
		switch (v.getId()) {
		case R.id.alien_tv_list:
			if (!isFocus) {
			}else {
				// A gain of focus scrolls the playing row to 50 pixels below the list's top. The
				// first time this happens directly. Later it is posted at the front of the
				// handler's queue, so it runs after this callback returns and ahead of messages
				// already waiting, and the adapter is refreshed then.
				if (firstTime) {
					alien_tv_list.setSelectionFromTop(mLiveAdapter.getPlayingPos(), 50);
					firstTime = false;
				}else {
					mHandler.postAtFrontOfQueue(new Runnable() {
						
						@Override
						public void run() {
							alien_tv_list.setSelectionFromTop(mLiveAdapter.getPlayingPos(), 50);
							mLiveAdapter.notifyDataSetChanged();
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
		// The network check comes before the list test, so a click with no network only shows the
		// warning, even on a row that is not playing.
		if (!SystemUtil.isNetworkAvailable(this.getBaseContext())) {
			SystemUtil.warnNetworkUnvailable(this.getBaseContext(), R.string.network_unavailable);
			return;
		}
		switch (adapterView.getId()) {
		case R.id.alien_tv_list:
			// Only the row at the adapter's playing position starts playback; a click on any other
			// row falls through and does nothing.
			if (pos == mLiveAdapter.getPlayingPos()) {
				String url = this.mHomeLiveModel.getLive_url();
				if(TextUtils.isEmpty(url)) {
					Toast.makeText(this, "直播地址为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The flag, the URL and the whole model go to PlayActivity as extras under the
				// "com.letv.play_letv" keys. This screen then finishes.
				Intent intent = new Intent(this, PlayActivity.class);
				intent.putExtra("com.letv.play_letv", true);
				intent.putExtra("com.letv.play_letv_url", url);
				intent.putExtra("com.letv.play_letv_livemodel", mHomeLiveModel);
				startActivity(intent);
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View arg1, int pos, long arg3) {
		// Positions are zero-based, so selecting the first of 12 channels (pos 0, totalNum 12)
		// shows "1 / 12".
		alien_live_list_item_num.setText(new StringBuilder(String.valueOf(pos+1)).append(" / ").append(totalNum).toString());		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
