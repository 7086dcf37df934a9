/*
 * Shows the signed-in or local viewing history as a list on a remote-driven screen, beside a
 * column of tabs that open the other sections. Each time the screen resumes it loads today's
 * records: from the local history database when the user was not logged in at construction,
 * otherwise from the server in an EasyAsyncTask that reports failures through mHandler. Loaded
 * records are stored in mPlayRecordModels and passed to AlienHistoryAdapter. notifyFocusChange
 * then rewires the key-focus links depending on whether the list is visible. Clicking a row plays
 * that record and closes this screen.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.HistoryDBUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.TvUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

public class AlienHistoryActivity extends AlienActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		LeTvSetting {

	private TextView play_alien_center;
	private TextView play_alien_characteristic;
	private TextView play_alien_interact;
	private TextView play_alien_search;
	private TextView play_alien_setting;
	private RelativeLayout play_alien_history_layout;// 添加焦点，不可见
	private RelativeLayout play_alien_characteristic_layout;// 添加焦点，不可见
	private RelativeLayout play_alien_interact_layout;// 添加焦点，不可见
	private RelativeLayout play_alien_search_layout;// 添加焦点，不可见
	private RelativeLayout play_alien_setting_layout;// 添加焦点，不可见
	private RelativeLayout play_alien_history_inside;
	private AlienHistoryAdapter mAlienHistoryAdapter;
	private ListView alien_history_list;
	private TextView alien_history_num;
	// 判断访问全局变量是否已经登陆
	private boolean isLogin = UserLoginHelper.isLogin();
	// 网络请求
	private EasyAsyncTask checkHistoryTask;
	private PlayRecordsDAO playRecordsDAO;
	public static final int HISTORY_CHECK_PAGE = 1;
	/**
	 * With HISTORY_CHECK_PAGE this asks the server for page 1 of up to 100 records, so older
	 * records beyond that are not fetched.
	 */
	public static final int HISTORY_CHECK_PAGE_SIZE = 100;// 每次请求的item个数
	protected static final int HISTORY_EMPTY_DATA = -1;
	/** today */
	private static final int CHECK_DAY_TODAY = 0;
	/** three days */
	private static final int CHECK_DAY_THREE_DAYS = 3;
	/** one week */
	private static final int CHECK_DAY_ONE_WEEK = 7;
	/** one month */
	private static final int CHECK_DAY_ONE_MONTH = 30;
	/** earlisest */
	private static final int CHECK_DAY_EARLISET = 60;

	/**
	 * Shared result of the last query; written by the local query or the background task and read
	 * by onFinish, setData and onItemClick.
	 */
	private List<PlayRecordModel> mPlayRecordModels;
	// 观看历史记录条数
	private int resultTotal;
	protected String message = "";

	private void makeToast(String msg) {
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void makeToast(int msg) {
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_alien_history);
		initLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list each time the user returns,
		// for example after playing a record.
		initList();
	}

	/**
	 * 初始化列表，默认显示今天的观看历史
	 */
	private void initList() {
		checkHistory(HistoryDBUtils.QUERY_TIME.Today);
	}

	/**
	 * Local queries run synchronously and update the list at once; server queries only start a
	 * task, and the list is updated later in onFinish.
	 */
	private void checkHistory(HistoryDBUtils.QUERY_TIME queryTime) {
		if (!isLogin) {// 本地查询单独写
			checkHistoryFromLocal(queryTime);
			if (mPlayRecordModels == null || mPlayRecordModels.size() == 0) {
				// An empty or null result hides the list, which makes notifyFocusChange keep focus
				// on the tabs.
				alien_history_list.setVisibility(View.INVISIBLE);
			}
			if (mPlayRecordModels != null && mPlayRecordModels.size() > 0) {
				alien_history_list.setVisibility(View.VISIBLE);
				setData();
				resultTotal = mPlayRecordModels != null
						&& mPlayRecordModels.size() >= 0 ? mPlayRecordModels
						.size() : 0;
			}

		} else {// 网络查询在异步里面设置调用一次
			if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
				checkHistoryServer(queryTime);
			} else {
				SystemUtil.warnNetworkUnvailable(getApplicationContext(),
						R.string.network_unavailable);
			}
		}
		// In the server branch this runs before any results arrive, so it sees the previous
		// visibility; onFinish calls it again once the list is updated.
		notifyFocusChange();
	}

	/**
	 * 如果有搜索结果，将列表设置为可焦点，否则列表不获取焦点
	 */
	private void notifyFocusChange() {
		if (alien_history_list.getVisibility() == View.VISIBLE) {// 如果有数据，列表获得焦点
			alien_history_list
					.setNextFocusRightId(R.id.play_alien_center);
			alien_history_list
					.setNextFocusUpId(R.id.play_alien_center);
			alien_history_list
					.setNextFocusDownId(R.id.alien_history_list);
			play_alien_setting
					.setNextFocusLeftId(R.id.alien_history_list);// 若有数据，设置tab
			play_alien_search
					.setNextFocusLeftId(R.id.alien_history_list);
			play_alien_interact
					.setNextFocusLeftId(R.id.alien_history_list);
			play_alien_characteristic
					.setNextFocusLeftId(R.id.alien_history_list);
			play_alien_center
					.setNextFocusLeftId(R.id.alien_history_list);
			alien_history_list.requestFocus();
		} else {// 没数据使tab重新获得焦点
			play_alien_setting
					.setNextFocusLeftId(R.id.play_alien_setting);
			play_alien_search
					.setNextFocusLeftId(R.id.play_alien_search);
			play_alien_interact
					.setNextFocusLeftId(R.id.play_alien_interact);
			play_alien_characteristic
					.setNextFocusLeftId(R.id.play_alien_characteristic);
			play_alien_center
					.setNextFocusLeftId(R.id.play_alien_center);
		}
	}

	/**
	 * 开启异步任务，网络查询观看历史
	 */
	private void checkHistoryServer(final HistoryDBUtils.QUERY_TIME queryTime) {
		// onFinish repeats the local-path visibility and adapter update, then refreshes focus with
		// the new visibility.
		EasyAsyncAction easyAction = new EasyAsyncAction() {
			@Override
			public void onFinish() {
				if (mPlayRecordModels == null
						|| mPlayRecordModels.size() == 0) {
					alien_history_list.setVisibility(View.INVISIBLE);
				}
				if (mPlayRecordModels != null && mPlayRecordModels.size() > 0) {
					alien_history_list.setVisibility(View.VISIBLE);
					setData();
					resultTotal = mPlayRecordModels != null
							&& mPlayRecordModels.size() >= 0 ? mPlayRecordModels
							.size() : 0;
				}
				notifyFocusChange();
			}

			// Maps the period to the server's day count, for example Three_days becomes 3 and
			// Last_Month becomes 30. Any failure stops the task and posts a code to mHandler, so
			// the toast is shown by the handler's thread rather than this one.
			@Override
			public void doing() {
				try {
					switch (queryTime) {
					case Today:
						checkFromServerTask(CHECK_DAY_TODAY);
						break;
					case Three_days:
						checkFromServerTask(CHECK_DAY_THREE_DAYS);
						break;
					case One_week:
						checkFromServerTask(CHECK_DAY_ONE_WEEK);
						break;
					case Last_Month:
						checkFromServerTask(CHECK_DAY_ONE_MONTH);
						break;
					case Earliest:
						checkFromServerTask(CHECK_DAY_EARLISET);
						break;
					default:
						break;

					}
				} catch (EmptyResultDataAccessException e) {
					// 没数据
					e.printStackTrace();
					checkHistoryTask.stopDoingNow();
					mHandler.sendEmptyMessage(0);
				} catch (UnknownException e) {
					e.printStackTrace();
					checkHistoryTask.stopDoingNow();
					message = e.getMessage();
					mHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					checkHistoryTask.stopDoingNow();
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		// The task is kept in a field so the catch blocks in doing() can stop it.
		checkHistoryTask = new EasyAsyncTask(this, easyAction, true);
		checkHistoryTask.setDialogMessage(R.string.loading);
		checkHistoryTask.start();
	}

	// 0：没数据，1：未知错误，2：网络异常，4：其他异常
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				makeToast(R.string.network_unavailable);
				break;
			case 0:
				makeToast(R.string.errortype_Empty);
				break;
			case 1:
				makeToast(R.string.errortype_UnknownException);
				break;
			case 4:
				makeToast(R.string.Exception);
				break;
			}
		}
	};

	/**
	 * 异步中获取搜索结果
	 * 
	 * @throws EmptyResultDataAccessException
	 */
	private void checkFromServerTask(int check_day)
			throws EmptyResultDataAccessException, UnknownException,
			IOException {
		// Sends the logged-in user's name and login time with page 1, page size 100 and the day
		// count, and replaces mPlayRecordModels with the reply. It is only called from the
		// background task's doing().
		playRecordsDAO = new PlayRecordsDAO();
		mPlayRecordModels = playRecordsDAO.getPlayRecordsFromServer(
				UserLoginHelper.getLoginResultModel().getUsername(),
				UserLoginHelper.getLoginResultModel().getLoginTime(),
				HISTORY_CHECK_PAGE, HISTORY_CHECK_PAGE_SIZE, check_day);
	}

	/**
	 * 本地查询观看历史，另写代码
	 */
	private void checkHistoryFromLocal(HistoryDBUtils.QUERY_TIME queryTime) {
		// Runs on the calling thread and replaces mPlayRecordModels with the database's records
		// for the chosen period.
		HistoryDBUtils historyDBUtils = new HistoryDBUtils(getBaseContext());
		mPlayRecordModels = historyDBUtils.queryHistoryByDate(queryTime);
	}

	/**
	 * 设置数据给列表
	 */
	private void setData() {
		// Setting the adapter on every load is harmless, because the same adapter instance is
		// reused and only its list changes.
		alien_history_list.setAdapter(mAlienHistoryAdapter);
		mAlienHistoryAdapter.notifyDataSetChanged(mPlayRecordModels);
	}

	/**
	 * 设置焦点
	 */
	private void initFocus() {
		// 中心焦点
		play_alien_center
				.setNextFocusDownId(R.id.play_alien_characteristic);
		play_alien_center
				.setNextFocusUpId(R.id.play_alien_center);
		play_alien_center
				.setNextFocusLeftId(R.id.play_alien_center);
		play_alien_center
				.setNextFocusRightId(R.id.play_alien_center);

		// 和我相关下面的焦点
		play_alien_characteristic
				.setNextFocusDownId(R.id.play_alien_interact);
		play_alien_characteristic
				.setNextFocusUpId(R.id.play_alien_center);
		play_alien_characteristic
				.setNextFocusLeftId(R.id.play_alien_characteristic);
		play_alien_characteristic
				.setNextFocusRightId(R.id.play_alien_characteristic);

		play_alien_interact
				.setNextFocusDownId(R.id.play_alien_search);
		play_alien_interact
				.setNextFocusUpId(R.id.play_alien_characteristic);
		play_alien_interact
				.setNextFocusLeftId(R.id.play_alien_interact);
		play_alien_interact
				.setNextFocusRightId(R.id.play_alien_interact);

		play_alien_search
				.setNextFocusDownId(R.id.play_alien_setting);
		play_alien_search
				.setNextFocusUpId(R.id.play_alien_interact);
		play_alien_search
				.setNextFocusLeftId(R.id.play_alien_search);
		play_alien_search
				.setNextFocusRightId(R.id.play_alien_search);

		// 设置的焦点
		play_alien_setting
				.setNextFocusDownId(R.id.play_alien_setting);
		play_alien_setting
				.setNextFocusUpId(R.id.play_alien_search);
		play_alien_setting
				.setNextFocusLeftId(R.id.play_alien_setting);
		play_alien_setting
				.setNextFocusRightId(R.id.play_alien_setting);

		play_alien_center.requestFocus();
	}

	private void initLayout() {
		play_alien_center = (TextView) findViewById(R.id.play_alien_center);
		play_alien_characteristic = (TextView) findViewById(R.id.play_alien_characteristic);
		play_alien_interact = (TextView) findViewById(R.id.play_alien_interact);
		play_alien_search = (TextView) findViewById(R.id.play_alien_search);
		play_alien_setting = (TextView) findViewById(R.id.play_alien_setting);
		play_alien_history_layout = (RelativeLayout) findViewById(R.id.play_alien_history_layout);
		play_alien_characteristic_layout = (RelativeLayout) findViewById(R.id.play_alien_characteristic_layout);
		play_alien_interact_layout = (RelativeLayout) findViewById(R.id.play_alien_interact_layout);
		play_alien_search_layout = (RelativeLayout) findViewById(R.id.play_alien_search_layout);
		play_alien_setting_layout = (RelativeLayout) findViewById(R.id.play_alien_setting_layout);
		play_alien_history_inside = (RelativeLayout) findViewById(R.id.play_alien_history_inside);

		// Collects the invisible tab containers, the center tab and the history panels into
		// play_alien_views, a field this class does not declare.
		play_alien_views = new View[] { play_alien_setting_layout,
				play_alien_search_layout, play_alien_interact_layout,
				play_alien_characteristic_layout, play_alien_center,
				play_alien_history_layout, play_alien_history_inside };

		play_alien_center.setOnClickListener(this);
		play_alien_interact.setOnClickListener(this);
		play_alien_characteristic.setOnClickListener(this);
		play_alien_search.setOnClickListener(this);
		play_alien_setting.setOnClickListener(this);

		alien_history_list = (ListView) findViewById(R.id.alien_history_list);
		// Built once here; later loads only hand it a new record list.
		mAlienHistoryAdapter = new AlienHistoryAdapter(this, alien_history_list);
		alien_history_list.setOnFocusChangeListener(this);
		alien_history_list.setOnItemSelectedListener(this);
		alien_history_list.setOnItemClickListener(this);
		alien_history_list.setFocusable(true);
		alien_history_list.setFocusableInTouchMode(true);

		alien_history_num = (TextView) findViewById(R.id.alien_history_num);

	}

	@Override
	public void onClick(View view) {
		// Each tab opens its own section through switchActivity.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.play_alien_center:
			intent = new Intent(this, PlayAlienActivity.class);
			break;
		case R.id.play_alien_characteristic:
			intent = new Intent(this, AlienCharacteristicActivity.class);
			break;
		case R.id.play_alien_interact:
			intent = new Intent(this, AlienInteractActivity.class);
			break;
		case R.id.play_alien_search:
			intent = new Intent(this, AlienSearchActivity.class);
			break;
		case R.id.play_alien_setting:
			intent = new Intent(this, AlienSettingActivity.class);
			break;
		}
		switchActivity(intent);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
		// Hides the inner history panel as soon as an animation starts.
		play_alien_history_inside.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.alien_history_list:
			if (!hasFocus) {
				// When the list loses focus the counter is hidden. When the list gains focus and
				// there are records, the counter is shown and its first visible row is focused.
				if (alien_history_num.isShown()) {
					alien_history_num.setVisibility(View.INVISIBLE);
				}
			} else {
				if (resultTotal > 0) {
					alien_history_num.setVisibility(View.VISIBLE);
				}
				// 得到第一子项，当listView获得焦点时同时获得焦点
				ListView listDefaultList = (ListView) v;
				if (listDefaultList.getChildCount() > 0) listDefaultList.getChildAt(0).requestFocus();
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
		if (resultTotal > 0) {
			// The position is shown 1-based, so selecting row index 0 of 12 records passes "1" and
			// "12" to the current_num format.
			String select = String.format(getResources().getString(
					R.string.current_num), position + 1 + "", resultTotal + "");
			alien_history_num.setText(select);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		alien_history_num.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// The network is checked even for local records, because playing a record needs it.
		if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
			SystemUtil.warnNetworkUnvailable(getBaseContext(),
					R.string.network_unavailable);
			return;
		}
		PlayRecordModel playRecordModel = mPlayRecordModels.get(pos);
		if (null == playRecordModel) {
			return;
		}
		// For a user who is not logged in, the row's record is replaced by the full database
		// record found by its album id before it is played.
		if (!UserLoginHelper.isLogin()) {
			HistoryDBUtils historyDBUtils = new HistoryDBUtils(this);
			playRecordModel = historyDBUtils.queryByID(playRecordModel
					.getIptvAlbumId());
		}
		TvUtils.playFromAlienHistoryRecord(this, playRecordModel);
		// Closing this screen means returning from playback goes back to the previous screen.
		finish();
	}

}
