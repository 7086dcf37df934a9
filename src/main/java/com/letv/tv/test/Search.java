/*
 * Runs an on-screen search panel. A query from the edit field's IME search action or the button is
 * fetched through SearchDAO inside an EasyAsyncTask, and the matches plus a recommendation request
 * for the first match fill two list views. mHandler is the shared hub: numbered messages show
 * error toasts or hide the panel, and each resume, non-Back key-up or touch re-arms a ten-second
 * auto-hide. Choosing an album in either list does not start playback here; it hands a
 * PlayActivity intent back to the caller as the RESULT_OK result and finishes.
 */
package com.letv.tv.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.dao.SearchDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.dao.model.SearchAlbumListModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.UserLoginHelper;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

public class Search extends AutoCloseActisvity implements View.OnFocusChangeListener,
		View.OnClickListener, LeTvSetting, TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG =  Search.class.getSimpleName();
	/**
	 * Request sizes: page 1 of 10 matches, with 4 sent as the recommend size in the same search
	 * call, and 3 recommendations asked for separately for the first match.
	 */
	private final int RECOMMEND_SIZE = 3;
	private final int SEARCH_PAGE = 1;
	private final int SEARCH_PAGESIZE = 10;
	private final int SEARCH_RECOMMENDSIZE = 4;
	/**
	 * Set from the search response; when true, the heading switches from the match count to the
	 * search_recommendation wording.
	 */
	protected boolean isRecommendation = false;

	private RelativeLayout play_search_layout;
	private RelativeLayout play_search_content_layout;
	private ListView recommandListView;
	private ListView searchResultListView;
	private RecommandAdapter mRecommandAdapter;
	private SearchResultAdapter mSearchResultAdapter;
	private TextView ser_result_txt;
	private TextView ser_result_index;
	/**
	 * Number of matches from the last search that returned any; the position index is only shown
	 * while it is above zero.
	 */
	private int resultTotal;
	private EditText ser_top_text;
	private Button ser_top_btn;
	private TextView play_down_ctl_layout;
	private List<AlbumListItemModel> recommandList;
	private List<AlbumListItemModel> searchResultList;

	private EasyAsyncTask task;

	private Activity mContext;
	private String title = "";

	/**
	 * Negative so it cannot collide with the codes 0, 1, 2 and 5 that mHandler also handles.
	 */
	private static final int KEYWORD_EMPTY = -5;

	/**
	 * Created during activity construction, so it runs on that thread and toasts and hiding happen
	 * there even when posted from the search work. Codes: 0 empty result, 1 unknown error, 2
	 * network error, 5 hide the panel and keyboard.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				makeToast(R.string.errortype_Empty);
				break;
			case KEYWORD_EMPTY: {
				Toast.makeText(mContext, R.string.keyword_empty,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1:
				makeToast(R.string.UnknownException);
				break;
			case 2:
				makeToast(R.string.network_unavailable);
				break;
			case 5:
				LeTvUtils.hideKeyBoard(Search.this, ser_top_text);
				play_search_layout.setVisibility(View.INVISIBLE);
				break;
			default: {

				break;
			}
			}
		}
	};

	private void makeToast(int string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_search);
		mContext = this;
		initLayout();

		// May be null when the launching intent has no such extra; TextUtils.isEmpty accepts null.
		title = getIntent().getStringExtra("current_video_name");

	}

	@Override
	protected void onResume() {
		super.onResume();
		notifyFocusChange();
		if (!TextUtils.isEmpty(title)) {
		}
		showSearch();
	}

	/**
	 * 上下键焦点处理
	 */
	private void notifyFocusChange() {
		// Only GONE and VISIBLE are handled; an INVISIBLE content layout keeps the previous focus
		// rules.
		if (play_search_content_layout.getVisibility() == View.GONE) {
			ser_top_text.setNextFocusDownId(R.id.play_down_ctl_layout);
			ser_top_btn.setNextFocusDownId(R.id.play_down_ctl_layout);

		} else if (play_search_content_layout.getVisibility() == View.VISIBLE) {
			// With results on screen, focus goes back to the query field, D-pad down leads into
			// the result list, and from either list on to the bottom bar.
			ser_top_text.requestFocus();
			
			ser_top_text.setNextFocusDownId(R.id.ser_result_list);
			ser_top_btn.setNextFocusDownId(R.id.ser_result_list);
			recommandListView.setNextFocusDownId(R.id.play_down_ctl_layout);
			searchResultListView.setNextFocusDownId(R.id.play_down_ctl_layout);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		recommandListView = (ListView) findViewById(R.id.ser_recommend_list);
		searchResultListView = (ListView) findViewById(R.id.ser_result_list);

		mRecommandAdapter = new RecommandAdapter(mContext, recommandListView);
		mSearchResultAdapter = new SearchResultAdapter(mContext,
				searchResultListView);

		ser_result_txt = (TextView) findViewById(R.id.ser_result_txt);
		ser_result_index = (TextView) findViewById(R.id.ser_result_index);
		ser_top_text = (EditText) findViewById(R.id.ser_top_text);
		ser_top_text.setOnEditorActionListener(this);
		ser_top_text.setOnFocusChangeListener(this);

		ser_top_btn = (Button) findViewById(R.id.ser_top_btn);
		ser_top_btn.setOnClickListener(this);
		ser_top_btn.setOnFocusChangeListener(this);

		play_search_content_layout = (RelativeLayout) findViewById(R.id.play_search_content_layout);

		play_down_ctl_layout = (TextView) findViewById(R.id.play_down_ctl_layout);
		play_down_ctl_layout.setOnFocusChangeListener(this);
		play_down_ctl_layout.setOnClickListener(this);

		recommandListView.setOnItemClickListener(this);
		searchResultListView.setOnItemClickListener(this);
		searchResultListView.setOnItemSelectedListener(this);
		searchResultListView.setOnFocusChangeListener(this);

		play_search_layout = (RelativeLayout) findViewById(R.id.play_search_layout);
	}

	/**
	 * 搜索
	 * 
	 * @param keyWord
	 *            输入的搜索内容
	 */
	private void LetsDoSearch(final String keyWord) {

		LeTvUtils.hideKeyBoard(this, ser_top_text);
		if (StringUtils.isBlank(keyWord)) {
			// Removing any pending warning before posting a new one means several blank submits
			// within 400 ms give a single toast.
			mHandler.removeMessages(KEYWORD_EMPTY);
			mHandler.sendEmptyMessageDelayed(KEYWORD_EMPTY, 400);
			return;
		}

		EasyAsyncAction action = new EasyAsyncAction() {

			@Override
			public void onFinish() {

				// An empty recommendation result clears what the recommendation list showed from
				// the previous search, whatever the match outcome.
				if (recommandList == null || recommandList.size() == 0) {
					mRecommandAdapter.notifyDataSetChanged(null);
				}

				// With no matches both lists are cleared and the method returns, leaving the
				// content layout and heading from an earlier search as they were.
				if (searchResultList == null || searchResultList.size() == 0) {
					mSearchResultAdapter.notifyDataSetChanged(null);
					return;
				}
				play_search_content_layout.setVisibility(View.VISIBLE);
				notifyFocusChange();
				resultTotal = (searchResultList != null && searchResultList
						.size() >= 0) ? searchResultList.size() : 0;
				String result_txt = null;
				// Long keywords are cut to six characters plus an ellipsis for the heading, e.g.
				// "abcdefghij" becomes "abcdef...". The untrimmed keyword is used here, while the
				// query itself was trimmed.
				if (keyWord.length() > 6) {

					String more = keyWord.substring(0, 6) + "...";
					result_txt = String.format(
							getResources().getString(
									R.string.search_total_num), more,
							resultTotal);
				} else {

					result_txt = String.format(
							getResources().getString(
									R.string.search_total_num), keyWord,
							resultTotal);
				}

				ser_result_txt.setText(result_txt);

				// Overwrites the count heading set just above.
				if (isRecommendation) {
					if (keyWord.length() > 6) {
						String more = keyWord.substring(0, 6) + "...";
						result_txt = String.format(getResources().getString(
								R.string.search_recommendation), more);
					} else {

						result_txt = String.format(getResources().getString(
								R.string.search_recommendation), keyWord);
					}
					ser_result_txt.setText(result_txt);
				}

				// The adapter is set again on each search before its data is replaced through its
				// own notifyDataSetChanged(List).
				searchResultListView.setAdapter(mSearchResultAdapter);
				mSearchResultAdapter.notifyDataSetChanged(searchResultList);
				recommandListView.setAdapter(mRecommandAdapter);
				mRecommandAdapter.notifyDataSetChanged(recommandList);

			}

			@Override
			public void doing() {
				String word = keyWord.trim();
				// Both lists are reset first so the exception handlers can tell whether the match
				// request succeeded before the failure.
				searchResultList = null;
				recommandList = null;
				try {
					SearchDAO ds = new SearchDAO();
					SearchAlbumListModel listModel = ds.getSearchResult(word,
							SEARCH_PAGE, SEARCH_PAGESIZE, SEARCH_RECOMMENDSIZE);
					isRecommendation = listModel.isRecommendation();
					searchResultList = listModel.getAlbumList();

					// Recommendations are keyed on getIptvAlbumId of the first match; if this
					// request fails, the handlers see searchResultList already filled.
					String id = listModel.getAlbumList().get(0)
							.getIptvAlbumId();
					recommandList = new SearchDAO().getSearchRecommend(id,
							RECOMMEND_SIZE);

				} catch (EmptyResultDataAccessException e) {
					// When searchResultList is still null the match request itself failed, so the
					// task is stopped and code 0 posts the empty-result toast.
					if (searchResultList == null) {// 只是没有推荐时，照常显示搜索结果
						task.stopDoingNow();
						mHandler.sendEmptyMessage(0);
					}
					e.printStackTrace();
				} catch (UnknownException e) {
					task.stopDoingNow();
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					task.stopDoingNow();
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				}

			}
		};

		// Stored in the field before start so doing() can reach it to call stopDoingNow.
		task = new EasyAsyncTask(this, action, true);
		task.setDialogMessage(R.string.please_wait);
		task.start();

	}

	/**
	 * Result-list position saved when the list loses focus and restored when it regains it.
	 */
	private int mLastSelection = 0;

	// 焦点处理和quick_index显示设置
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the result list has a case; focus changes on the query field, button and bottom
		// bar, which also register this listener, do nothing here.
		switch (v.getId()) {
		case R.id.ser_result_list:
			if (hasFocus) {
				if (resultTotal > 0) {
					ser_result_index.setVisibility(View.VISIBLE);
				}
				 // Posted at the front of the queue so the saved selection is restored ahead of
				 // other pending messages, then the adapter redraws.
				 mHandler.postAtFrontOfQueue(new Runnable() {
						public void run() {
							 searchResultListView.setSelection(mLastSelection);
							 mSearchResultAdapter.notifyDataSetChanged();

						}
					});
			} else {
				if (ser_result_index.isShown()) {
					ser_result_index.setVisibility(View.INVISIBLE);
				}
				// 失去焦点时记住当前选中项
				mLastSelection = searchResultListView.getSelectedItemPosition();
			}
			break;
		}

	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key other than Back shows the panel again and restarts the ten-second hide timer,
		// even when it is already visible.
		if(keyCode != KeyEvent.KEYCODE_BACK){
			showSearch();
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Pressing down while the bottom bar already has focus closes the screen with
			// RESULT_CANCELED.
			if(play_down_ctl_layout.hasFocus()){
				finish(false);
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * 显示
	 */
	private void showSearch() {
		play_search_layout.setVisibility(View.VISIBLE);
		// Message 5 hides the panel and keyboard after this many milliseconds.
		autoDismiss(10000);
	}
	/** 自动隐藏 */
	private void autoDismiss(int autoDismissTime) {
		// Removing pending 5 messages first keeps a single timer, so each call restarts the
		// countdown instead of adding another.
		mHandler.removeMessages(5);
		mHandler.sendEmptyMessageDelayed(5, autoDismissTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ser_top_btn: {
			LeTvUtils.hideKeyBoard(this, ser_top_text);
			String word = ser_top_text.getText().toString();
			// Checked before searching so no task starts without a network; the IME search action
			// repeats the same check.
			if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
				LetsDoSearch(word);
			} else {
				SystemUtil.warnNetworkUnvailable(getApplicationContext(),
						getResources().getString(R.string.network_unavailable));
			}
			break;
		}
		case R.id.play_down_ctl_layout: {
			finish(false);
			break;
		}

		}
	}

	private void makeToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH: {
			LeTvUtils.hideKeyBoard(this, ser_top_text);
			String question = v.getText().toString();
			if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
				LetsDoSearch(question);
			} else {
				SystemUtil.warnNetworkUnvailable(getApplicationContext(),
						getResources().getString(R.string.network_unavailable));
			}
			break;
		}
		}
		return false;
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		finish(false);
	}

	/**
	 * 结束当前页面，并设置返回结果
	 */
	private void finish(boolean ok) {
		// Every caller in this class passes false, so the result is RESULT_CANCELED with an empty
		// intent.
		if (ok) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
		}
		super.finish();
	}

	/**
	 * listview的ItemClick事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!SystemUtil.isNetworkAvailable(this.getBaseContext())) {
			SystemUtil.warnNetworkUnvailable(getBaseContext(),
					R.string.network_unavailable);
			return;
		} else {
			// Works for both lists because each adapter returns the AlbumListItemModel at the
			// given position.
			ListView lv = (ListView) parent;
			AlbumListItemModel item = (AlbumListItemModel) lv
					.getItemAtPosition(pos);
			String loginTime = null;
			if (item != null) {
				Intent intent = new Intent(this, PlayActivity.class);

				intent.putExtra("AlbumListItemModel", item);
				// Without a login model, the username and login time extras are both null.
				LoginResultModel model = UserLoginHelper.getLoginResultModel();
				intent.putExtra("username", model == null ? null : model.getUsername());
				intent.putExtra("login_time", model == null ? loginTime : model
						.getLoginTime());
				intent.putExtra("channel_code", LeTvApp.getChannelCode());
				intent.putExtra("from", "4");
				// The play intent goes back to the caller as this activity's result; the
				// no-argument Activity finish() is used so the result is not reset to
				// RESULT_CANCELED.
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	}

	/**
	 * listview的选中事件,选中后quick_index变化
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if(resultTotal > 0){

			// Positions start at zero, so the first row reads "1" of resultTotal, e.g. "1" and
			// "10" for ten matches.
			String current_num = String.format(getResources().getString(
					R.string.current_num), "" + (position + 1), "" + resultTotal);
			ser_result_index.setText(current_num);
		}
	}

	/**
	 * 没有选取listview数据
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		ser_result_index.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// A press restarts the timer and then toggles: a hidden panel is shown, while a visible
		// one is given a zero delay and hides on the next handled message.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			autoDismiss(10000);
				if(play_search_layout.getVisibility() != View.VISIBLE){
					showSearch();
				}else{
					autoDismiss(0);
				}
			
			// The down press is reported as consumed; other actions fall through to the
			// superclass.
			return true;
		}
		return super.onTouchEvent(event);
	}

}
