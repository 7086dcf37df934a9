/*
 * Shows an episode picker overlay that splits the episode list from the intent into pages of 16
 * and opens on the page holding current_album_pos. onCreate reads the intent and wires views.
 * onStart computes the page count and fills the grid, and onResume shows the overlay. Arrow views
 * turn pages as soon as they gain focus, because focus triggers their click. The overlay hides
 * itself through a delayed handler message 10 seconds after the last show or touch, and key
 * presses or a tap show it again. Choosing an item returns its index in the full list.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.tv.LeTvSetting;
import com.letv.tv.adapt.PlayEpisodeAdapter;
import com.letv.tv.dao.model.EpisodesListItemModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播播放页剧集展示页
 */
public class MyPlayEpisode extends AutoCloseActisvity implements LeTvSetting,
		View.OnFocusChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = MyPlayEpisode.class.getSimpleName();
	/**
	 * The selection arithmetic treats a page as two rows of NUM_COLUMNS.
	 */
	private static final int NUM_EACH_PAGE = 16;
	private static final int NUM_COLUMNS = 8;
	
	/**
	 * One-based page number; page n covers indexes (n-1)*16 up to n*16.
	 */
	private int curPageIndex = 1; // 当前页
	private int totalPageNum; // 总页面
	private int totalSize; // 总列表长度
	/**
	 * True only when the list has fewer than 16 items; a list of exactly 16 is one page but leaves
	 * this false.
	 */
	private boolean onePage;

	private PlayEpisodeAdapter episodeAdapter;

	private RelativeLayout episode_layout; // 整个布局

	private GridView episode_grid; // 剧集grid

	private TextView epi_arrow_left; // 左边箭头
	private TextView epi_arrow_right; // 右边箭头
	private TextView epi_up_ctrl;

	// 当前在grid中的位置
	private int current_album_pos;
	/**
	 * mSubEpisodesList is a subList view over this list covering only the page on screen.
	 */
	private ArrayList<EpisodesListItemModel> mEpisodesList;
	private List<EpisodesListItemModel> mSubEpisodesList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_play_episode);
		mEpisodesList = getIntent().getParcelableArrayListExtra("EpisodesListItemModel");
		// Starts as an index into the full list; initDate turns it into a position within the
		// page.
		current_album_pos = getIntent().getIntExtra("current_album_pos", 0);
		initLayout();
		initFocus();
	}

	/**
	 * Down from the up control reaches the grid, left and right on it stay put, and down inside
	 * the grid stays in the grid.
	 */
	private void initFocus() {
		epi_up_ctrl.setNextFocusDownId(episode_grid.getId());

		epi_up_ctrl.setNextFocusRightId(epi_up_ctrl.getId());
		epi_up_ctrl.setNextFocusLeftId(epi_up_ctrl.getId());
		episode_grid.setNextFocusDownId(episode_grid.getId());
	}

	/**
	 * The arrows and the up control get both focus and click listeners, because onFocusChange
	 * fires their clicks.
	 */
	private void initLayout() {
		// get view
		episode_grid = (GridView) findViewById(R.id.episode_grid);
		// set adapter
		episodeAdapter = new PlayEpisodeAdapter(getBaseContext(),getLayoutInflater(),episode_grid);
		episode_grid.setAdapter(episodeAdapter);
		// listener
		epi_arrow_left = (TextView) findViewById(R.id.epi_arrow_left);
		epi_arrow_right = (TextView) findViewById(R.id.epi_arrow_right);
		epi_arrow_left.setOnFocusChangeListener(this);
		epi_arrow_right.setOnFocusChangeListener(this);
		epi_arrow_left.setOnClickListener(this);
		epi_arrow_right.setOnClickListener(this);

		episode_grid.setOnItemClickListener(this);
		epi_up_ctrl = (TextView) findViewById(R.id.epi_up_ctrl);
		epi_up_ctrl.setOnClickListener(this);
		epi_up_ctrl.setOnFocusChangeListener(this);

		episode_layout = (RelativeLayout) findViewById(R.id.episode_layout);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// With no list or an empty one, paging is skipped and the grid keeps whatever the adapter
		// already holds.
		if (mEpisodesList != null && mEpisodesList.size() > 0) {
			calculatePage();
			initDate();
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		showEpisode();
	}

	/**
	 * 对剧集列表进行分页.
	 */
	private void calculatePage() {

		// Example: 40 items gives 40 % 16 = 8, more than 16, so 40 / 16 + 1 = 3 pages; 32 gives 2;
		// 10 gives 1 with onePage set.
		totalSize = mEpisodesList.size(); // 总列表长度

		if (totalSize % NUM_EACH_PAGE == 0) {
			totalPageNum = totalSize / NUM_EACH_PAGE;
		} else if (totalSize <= NUM_EACH_PAGE) {
			totalPageNum = 1;
			onePage = true;
		} else {
			totalPageNum = totalSize / NUM_EACH_PAGE + 1;
		}

	}

	/**
	 * 初始化数据，将数据填充到相应的表格中.
	 */
	private void initDate() {
		// Example with 40 items and current_album_pos 37: page 37 / 16 + 1 = 3, in-page position
		// 37 - 32 = 5, start 32, end min(48, 40) = 40. The first-page branch can take 16 items
		// safely because a list that is not onePage has at least 16.
		if (onePage) {
			mSubEpisodesList = mEpisodesList;
		} else if(current_album_pos<NUM_EACH_PAGE) {
			curPageIndex = 1;
			mSubEpisodesList = mEpisodesList.subList(0, NUM_EACH_PAGE);
		}else{
			curPageIndex = current_album_pos / NUM_EACH_PAGE + 1;
			current_album_pos = current_album_pos - (curPageIndex-1) * NUM_EACH_PAGE;
			int start = (curPageIndex - 1) * NUM_EACH_PAGE;
			int end = start + NUM_EACH_PAGE > totalSize ? totalSize : start
					+ NUM_EACH_PAGE;
			mSubEpisodesList = mEpisodesList.subList(start, end);
		}
		episodeAdapter.notifyDataSetChanged(mSubEpisodesList);
		episode_grid.requestFocus();
		episode_grid.setSelection(current_album_pos);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On the up control, gaining focus while the overlay is shown clicks it and finishes;
		// losing focus, or gaining it while hidden, sends focus back to the grid at
		// current_album_pos, which page turns do not update.
		switch (v.getId()) {
		case R.id.epi_up_ctrl:
			if (hasFocus&&!episodeInvisible) {
				epi_up_ctrl.performClick();
			}else {
				episode_grid.requestFocus();
				episode_grid.setSelection(current_album_pos);
			}
			break;
		case R.id.epi_arrow_left:
			if (hasFocus) {
				epi_arrow_left.performClick();
			}
			break;
		case R.id.epi_arrow_right:
			if (hasFocus) {
				epi_arrow_right.performClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every page before the last is full, so stepping back always takes 16 items, e.g. page 3 to 2
	 * gives 16 to 32.
	 */
	private void turnPageLeft() {
		curPageIndex--;
		int end = curPageIndex * NUM_EACH_PAGE;
		int start = end - NUM_EACH_PAGE;
		mSubEpisodesList = mEpisodesList.subList(start, end);
		episodeAdapter.notifyDataSetChanged(mSubEpisodesList);

	}

	/**
	 * start uses the page number before the increment, e.g. page 2 of 40 items gives 32 to 40,
	 * then the page becomes 3.
	 */
	private void turnPageRight() {
		int start = curPageIndex * NUM_EACH_PAGE;
		int end = start + NUM_EACH_PAGE > totalSize ? totalSize : start
				+ NUM_EACH_PAGE;
		mSubEpisodesList = mEpisodesList.subList(start, end);
		episodeAdapter.notifyDataSetChanged(mSubEpisodesList);
		curPageIndex++;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epi_up_ctrl:
			finish();
			break;
		case R.id.epi_arrow_left:
			// The selection is read before the page changes. Going back, a previous selection
			// above 1 lands on item 15, otherwise on item 7; on page 1 focus returns to the same
			// item.
			int select = episode_grid.getSelectedItemPosition();
			if (curPageIndex > 1) {
				turnPageLeft();
				episode_grid.requestFocus();
				episode_grid.setSelection(select>1?NUM_EACH_PAGE-1:NUM_COLUMNS-1);
			}else{
				episode_grid.requestFocus();
				episode_grid.setSelection(select);
			}
			break;
		case R.id.epi_arrow_right:
			select = episode_grid.getSelectedItemPosition();
			if (curPageIndex < totalPageNum) {
				turnPageRight();
				episode_grid.requestFocus();
				if(mSubEpisodesList.size()>NUM_COLUMNS){
					// When the new page has more than one row, a selection in the second row (8 or
					// more) lands on 8 and otherwise on 0, e.g. 12 lands on 8.
					episode_grid.setSelection(select>NUM_COLUMNS-1?NUM_COLUMNS:0);
				}else{
					episode_grid.setSelection(0);
				}
			}else{
				episode_grid.requestFocus();
				episode_grid.setSelection(select);
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// Turns the page position back into a full-list index, e.g. page 3 position 5 gives 32 + 5
		// = 37.
		int currentSelected = (curPageIndex - 1) * NUM_EACH_PAGE + position;
		it.putExtra("current_album_pos", currentSelected);
		setResult(RESULT_OK, it);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		long nowTime = System.currentTimeMillis();
		// 500毫秒内的重复按键直接忽略
		if (nowTime - firstTime >= 500) {
			firstTime = nowTime;
		} else {
			return handled;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// While hidden, left or right only reshows the overlay and consumes the key.
			if (episode_layout.getVisibility() != View.VISIBLE) {
				showEpisode();
				break;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up reshows a hidden overlay or finishes a visible one, and in both cases the key
			// still goes to the superclass, whose result is returned.
			if (episode_layout.getVisibility() != View.VISIBLE) {
				showEpisode();
				episodeInvisible=false;
			} else {
				finish();
			}
			handled = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			handled = super.onKeyDown(keyCode, event);
			break;
		default:
			showEpisode();
			episodeInvisible=false;
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// A tap on a hidden overlay shows it for 10 seconds; a tap on a visible one replaces the
		// timer with a 0 delay, so it hides at once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			autoDismiss(10000);
			if (episode_layout.getVisibility() != View.VISIBLE) {
				showEpisode();
			} else {
				autoDismiss(0);
			}
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	private void showEpisode() {
		episode_layout.setVisibility(View.VISIBLE);
		autoDismiss(10000);
	}

	/**
	 * Set when the handler hides the overlay and cleared by up and other keys; showEpisode and
	 * touches leave it as it is.
	 */
	private boolean episodeInvisible;
	/**
	 * 自动消失
	 */
	private void autoDismiss(int autoDismissTime) {
		// Removing the pending message first means only the latest delay counts.
		mHandler.removeMessages(Hidden_Msg);
		mHandler.sendEmptyMessageDelayed(Hidden_Msg, autoDismissTime);
	}

	private static final int Hidden_Msg = 5;// 消息消失
	
	/**
	 * Uses INVISIBLE, so the overlay keeps its layout space while hidden.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Hidden_Msg:
				episode_layout.setVisibility(View.INVISIBLE);
				episodeInvisible=true;
				break;

			}
		}
	};
	
	/**
	 * Time of the last accepted key; starting at 0 lets the first key through.
	 */
	long firstTime = 0;

}
