/*
 * Searches albums by keyword and, when a result is picked, starts playback and closes the screen.
 * A search runs on an EasyAsyncTask: doing() asks SearchDAO for the first page and sets
 * searchResultList and isRecommendation, then onFinish() writes the summary text and hands the
 * list to the adapter. A failed search stops the task and posts a code to mHandler, which shows an
 * empty-result text or a toast. resultTotal, set in onFinish, decides whether the position index
 * is shown while the list has focus. Five side buttons move to sibling screens through
 * switchActivity.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.SearchDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.SearchAlbumListModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.TvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

/**
 * 外星人 搜索：搜索结果中选中的专辑直接播放
 */
public class AlienSearchActivity extends AlienActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, LeTvSetting {

	/**
	 * Every search asks for page 1 with 10 results and 4 recommendations; this screen never
	 * requests later pages.
	 */
	private final int SEARCH_PAGE = 1;
	private final int SEARCH_PAGESIZE = 10;
	private final int SEARCH_RECOMMENDSIZE = 4;

	private TextView play_alien_center;
	private TextView play_alien_characteristic;
	private TextView play_alien_interact;
	private TextView play_alien_history;
	private TextView play_alien_setting;
	private RelativeLayout alien_search_content_layout;
	private EditText ser_top_text;
	private Button ser_top_btn;
	private TextView ser_result_txt;
	private TextView ser_result_index;
	private ListView searchResultListView;
	private SearchResultAdapter mSearchResultAdapter;

	/**
	 * Set by doing() on a successful search and read by onFinish() when it builds the summary and
	 * fills the adapter.
	 */
	private List<AlbumListItemModel> searchResultList;
	/**
	 * Copied from the search result; when true, the summary uses the recommendation text instead
	 * of the total count.
	 */
	private boolean isRecommendation = false;
	/**
	 * Size of the last finished result list; it stays 0 until a search finishes, which keeps the
	 * index text hidden.
	 */
	private int resultTotal;
	/**
	 * Kept in a field so the catch blocks in doing() can call stopDoingNow on the running task.
	 */
	private EasyAsyncTask task;

	// 0：没数据，1：未知错误，2：网络异常
	private Handler mHandler = new Handler() {
		// Case 0 also makes the result area visible and passes null to the adapter so old results
		// are cleared; cases 1 and 2 only toast, leaving earlier results on screen, and any other
		// code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				alien_search_content_layout.setVisibility(View.VISIBLE);
				ser_result_txt.setText(R.string.search_null);
				mSearchResultAdapter.notifyDataSetChanged(null);
				break;
			case 1:
				makeToast(R.string.UnknownException);
				break;
			case 2:
				makeToast(R.string.network_unavailable);
				break;
			}
		}
	};

	/**
	 * msg is a string resource id, not text, and the toast uses the base context with a short
	 * duration.
	 */
	private void makeToast(int msg) {
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initLayout looks views up, and initLayout must run before
		// initFocus, which uses the fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_alien_search);
		initLayout();
		initFocus();
	}

	private void initLayout() {
		play_alien_center = (TextView) findViewById(R.id.play_alien_center);
		play_alien_characteristic = (TextView) findViewById(R.id.play_alien_characteristic);
		play_alien_interact = (TextView) findViewById(R.id.play_alien_interact);
		play_alien_history = (TextView) findViewById(R.id.play_alien_history);
		play_alien_setting = (TextView) findViewById(R.id.play_alien_setting);
		play_alien_center.setOnClickListener(this);
		play_alien_characteristic.setOnClickListener(this);
		play_alien_interact.setOnClickListener(this);
		play_alien_history.setOnClickListener(this);
		play_alien_setting.setOnClickListener(this);

		// Fills play_alien_views, inherited from AlienActivity, with the four side layouts, the
		// center button and the large search view.
		play_alien_views = new View[] { findViewById(R.id.play_alien_setting_layout),
				findViewById(R.id.play_alien_history_layout),
				findViewById(R.id.play_alien_interact_layout),
				findViewById(R.id.play_alien_characteristic_layout), play_alien_center,
				findViewById(R.id.alien_ser_big) };

		ser_top_text = (EditText) findViewById(R.id.ser_top_text);
		ser_top_text.setOnEditorActionListener(this);
		ser_top_btn = (Button) findViewById(R.id.ser_top_btn);
		ser_top_btn.setOnClickListener(this);

		alien_search_content_layout = (RelativeLayout) findViewById(R.id.alien_search_content_layout);
		ser_result_txt = (TextView) findViewById(R.id.ser_result_txt);
		ser_result_index = (TextView) findViewById(R.id.ser_result_index);
		searchResultListView = (ListView) findViewById(R.id.ser_result_list);
		// The adapter is given the list view as well as the activity; notifyDataSetChanged on it
		// takes the new list, or null to clear.
		mSearchResultAdapter = new SearchResultAdapter(this, searchResultListView);
		searchResultListView.setAdapter(mSearchResultAdapter);
		searchResultListView.setOnItemClickListener(this);
		searchResultListView.setOnItemSelectedListener(this);
		searchResultListView.setOnFocusChangeListener(this);
	}

	/**
	 * 右侧按钮上下移动，向左进入搜索框
	 */
	private void initFocus() {
		// Each side button points left to the search button and right to itself, and the top
		// button's up and the bottom button's down also point to themselves, so D-pad focus stops
		// at the column's edges and left always returns to the search row.
		play_alien_center.setNextFocusDownId(R.id.play_alien_characteristic);
		play_alien_center.setNextFocusUpId(R.id.play_alien_center);
		play_alien_center.setNextFocusLeftId(R.id.ser_top_btn);
		play_alien_center.setNextFocusRightId(R.id.play_alien_center);

		play_alien_characteristic.setNextFocusDownId(R.id.play_alien_interact);
		play_alien_characteristic.setNextFocusUpId(R.id.play_alien_center);
		play_alien_characteristic.setNextFocusLeftId(R.id.ser_top_btn);
		play_alien_characteristic.setNextFocusRightId(R.id.play_alien_characteristic);

		play_alien_interact.setNextFocusDownId(R.id.play_alien_history);
		play_alien_interact.setNextFocusUpId(R.id.play_alien_characteristic);
		play_alien_interact.setNextFocusLeftId(R.id.ser_top_btn);
		play_alien_interact.setNextFocusRightId(R.id.play_alien_interact);

		play_alien_history.setNextFocusDownId(R.id.play_alien_setting);
		play_alien_history.setNextFocusUpId(R.id.play_alien_interact);
		play_alien_history.setNextFocusLeftId(R.id.ser_top_btn);
		play_alien_history.setNextFocusRightId(R.id.play_alien_history);

		play_alien_setting.setNextFocusDownId(R.id.play_alien_setting);
		play_alien_setting.setNextFocusUpId(R.id.play_alien_history);
		play_alien_setting.setNextFocusLeftId(R.id.ser_top_btn);
		play_alien_setting.setNextFocusRightId(R.id.play_alien_setting);

		// From the search row, down leads into the results; from the search button or the list,
		// right leads to the top side button.
		ser_top_btn.setNextFocusRightId(R.id.play_alien_center);
		ser_top_text.setNextFocusDownId(R.id.ser_result_list);
		ser_top_btn.setNextFocusDownId(R.id.ser_result_list);
		searchResultListView.setNextFocusRightId(R.id.play_alien_center);
		// The text field starts focused so typing can begin at once.
		ser_top_text.requestFocus();
	}

	/**
	 * Hides the keyboard first, so it closes even when the keyword is rejected.
	 */
	private void LetsDoSearch(final String keyWord) {
		LeTvUtils.hideKeyBoard(this, ser_top_text);
		// When StringUtils.isBlank reports the keyword as blank, only a toast is shown and no task
		// starts, so the previous results stay.
		if (StringUtils.isBlank(keyWord)) {
			makeToast(R.string.keyword_empty);
			return;
		}
		EasyAsyncAction action = new EasyAsyncAction() {

			@Override
			public void onFinish() {
				// Makes the result area visible and records the list size for the summary and for
				// the index shown in onItemSelected.
				alien_search_content_layout.setVisibility(View.VISIBLE);
				resultTotal = searchResultList.size();
				// Only the displayed keyword is shortened: "transformers" is 12 characters, so it
				// becomes "transf..."; the search itself used the full keyword.
				String word = keyWord.length() > 6 ? keyWord.substring(0, 6) + "..." : keyWord;
				if (isRecommendation) {
					ser_result_txt.setText(String.format(getResources().getString(
							R.string.search_recommendation), word));
				} else {
					ser_result_txt.setText(String.format(getResources().getString(
							R.string.search_total_num), word, resultTotal));
				}
				// Hands the new list to the adapter and moves focus into it so the remote can
				// browse results at once.
				mSearchResultAdapter.notifyDataSetChanged(searchResultList);
				searchResultListView.requestFocus();
			}

			@Override
			public void doing() {
				try {
					// The keyword is trimmed for the query, but the summary shows the untrimmed
					// text.
					SearchAlbumListModel listModel = new SearchDAO().getSearchResult(keyWord.trim(),
							SEARCH_PAGE, SEARCH_PAGESIZE, SEARCH_RECOMMENDSIZE);
					isRecommendation = listModel.isRecommendation();
					searchResultList = listModel.getAlbumList();
				} catch (EmptyResultDataAccessException e) {
					// Each failure stops the task through stopDoingNow and posts a code to
					// mHandler, which updates the screen on the Handler's thread; here the code is
					// 0, the empty-result case.
					task.stopDoingNow();
					mHandler.sendEmptyMessage(0);
					e.printStackTrace();
				} catch (UnknownException e) {
					// Code 1 gives only the generic error toast.
					task.stopDoingNow();
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					// Code 2 gives only the network toast; earlier results stay in the list.
					task.stopDoingNow();
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		};
		// A new task is built for each search and replaces the field, so the catch blocks stop the
		// task that belongs to the current search; it shows the please-wait message.
		task = new EasyAsyncTask(this, action, true);
		task.setDialogMessage(R.string.please_wait);
		task.start();
	}

	@Override
	public void onClick(View v) {
		// The search button returns before switchActivity; each side button builds an Intent for
		// its screen and hands it over.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ser_top_btn:
			LetsDoSearch(ser_top_text.getText().toString());
			return;
		case R.id.play_alien_center:
			intent = new Intent(this, PlayAlienActivity.class);
			break;
		case R.id.play_alien_characteristic:
			intent = new Intent(this, AlienCharacteristicActivity.class);
			break;
		case R.id.play_alien_interact:
			intent = new Intent(this, AlienInteractActivity.class);
			break;
		case R.id.play_alien_history:
			intent = new Intent(this, AlienHistoryActivity.class);
			break;
		case R.id.play_alien_setting:
			intent = new Intent(this, AlienSettingActivity.class);
			break;
		}
		switchActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action starts a search; returning false leaves the event unconsumed,
		// so the editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			LetsDoSearch(v.getText().toString());
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Plays the picked album through TvUtils.playFromSearch, then finishes so this screen
		// leaves the back stack.
		AlbumListItemModel item = (AlbumListItemModel) mSearchResultAdapter.getItem(position);
		TvUtils.playFromSearch(this, item);
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The index is 1-based: selecting position 0 of 7 results passes "1" and "7" to the
		// current_num format, and nothing is written when the last search found nothing.
		if (resultTotal > 0) {
			ser_result_index.setText(String.format(getResources().getString(R.string.current_num),
					(position + 1) + "", resultTotal + ""));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Hides the index without resetting resultTotal, so a later focus change can show it
		// again.
		ser_result_index.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The index is visible only while the list has focus and the last search found results;
		// otherwise it is hidden.
		if (hasFocus && resultTotal > 0) {
			ser_result_index.setVisibility(View.VISIBLE);
		} else {
			ser_result_index.setVisibility(View.INVISIBLE);
		}
	}

}
