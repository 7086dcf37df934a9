/*
 * Runs a TV search screen: a keyword comes from the launching intent, or from the edit box through
 * its search action or the button, and a search starts when the network is up and the keyword is
 * not blank. The task's doing() fills the two shared lists, and onFinish() then binds them to the
 * result and recommendation lists and updates the summary text. Failures are routed to mHandler by
 * message code so toasts and empty states are shown on the main thread. Focus and selection
 * listeners keep a "current of total" index for the result list and restore its last selection.
 */
package com.letv.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.letv.tv.dao.SearchDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.SearchAlbumListModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.test.RecommandAdapter;
import com.letv.tv.test.SearchResultAdapter;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,View.OnFocusChangeListener {
	/**
	 * Intent extra key read by search(); a non-empty value under it starts a search as soon as the
	 * screen is created.
	 */
	public static String SEARCH_KEYNAME = "search_keyname";
	private Context mContext;
	private TextView ser_result_txt;
	private TextView ser_result_index;
	private EditText ser_top_text;
	private Button ser_top_btn;
	private RelativeLayout play_search_content_layout; // 搜索结果布局栏

	private ListView recommandListView;
	private ListView searchResultListView;
	private RecommandAdapter mRecommandAdapter;
	private SearchResultAdapter mSearchResultAdapter;
	/**
	 * Number of recommendations requested for the first result's album in doing(); separate from
	 * SEARCH_RECOMMENDSIZE, which is passed to the search call itself.
	 */
	private final int RECOMMEND_SIZE =3;
	
	/**
	 * Set in onFinish() to the result list size, or 0 when the list is null; the position index is
	 * shown only while it is above zero.
	 */
	private int resultTotal; // 搜索总结果数
	
	private int resultCurrent; // 当前结果
	
	private int selectIndex;

	
	/**
	 * Fixed paging: page 1 with a page size of 10 is requested, and this class never asks for
	 * another page.
	 */
	private final int SEARCH_PAGE = 1;
	private final int SEARCH_PAGESIZE = 10;
	private final int SEARCH_RECOMMENDSIZE = 4;
	
	private String exceptionMessage = "";
	/**
	 * Copied from the search response in doing(); when true, onFinish() replaces the total-count
	 * text with the recommendation wording.
	 */
	protected boolean isRecommendation = false;
	
	private EasyAsyncTask task = null;
	private List<AlbumListItemModel> recommandList;
	private List<AlbumListItemModel> searchResultList;

	/**
	 * Built on the main thread, so messages sent from doing() are handled there: 0 clears results
	 * and shows a no-result text, 1 toasts a recommendation error and clears recommendations, 2
	 * toasts that the network is unavailable, and KEYWORD_EMPTY toasts an empty-keyword hint.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mSearchResultAdapter.notifyDataSetChanged(null);
				ser_result_txt.setText("没有搜索到结果");
				break;
			case 1:
				makeToast("搜索推荐结果有误，请稍后重试");// 利用handler在主线程弹出Toast
				mRecommandAdapter.notifyDataSetChanged(null);
				break;
			case 2:
				makeToast(R.string.network_unavailable);
				break;
				//key为空
			case KEYWORD_EMPTY:
				Toast.makeText(mContext, R.string.keyword_empty, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message code for a blank keyword; it must differ from 0, 1 and 2, which the search errors
	 * use.
	 */
	private static final int KEYWORD_EMPTY = 5;

	/**
	 * Result-list position saved when the list loses focus and restored when it regains it.
	 */
	private int mLastSelection = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		mContext = this;
		// Views and adapters must exist before search() uses ser_top_text and may start a task
		// that feeds the adapters.
		initLayout();
		initFocus();
		search();
	}

	private void initLayout() {
		recommandListView = (ListView) findViewById(R.id.ser_recommend_list);
		searchResultListView = (ListView)findViewById(R.id.ser_result_list);
		mRecommandAdapter = new RecommandAdapter(mContext,recommandListView);
		mSearchResultAdapter = new SearchResultAdapter(mContext,searchResultListView);
		
		ser_result_txt = (TextView) findViewById(R.id.ser_result_txt);
		ser_result_index = (TextView) findViewById(R.id.ser_result_index);
		
		ser_top_text = (EditText) findViewById(R.id.ser_top_text);
		ser_top_text.setOnEditorActionListener(this);
		ser_top_btn = (Button) findViewById(R.id.ser_top_btn);
		ser_top_btn.setOnClickListener(this);
		play_search_content_layout = (RelativeLayout) findViewById(R.id.play_search_content_layout); // 搜索结果布局栏

		recommandListView.setOnItemClickListener(this);
		searchResultListView.setOnItemClickListener(this);
		searchResultListView.setOnItemSelectedListener(this);
		
		searchResultListView.setOnFocusChangeListener(this);

	}
	
	private void initFocus() {
		// Pointing each list's outward focus at itself keeps D-pad right on the recommendation
		// list and D-pad left on the result list from moving focus out of it.
		recommandListView.setNextFocusRightId(recommandListView.getId());
		searchResultListView.setNextFocusLeftId(searchResultListView.getId());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ser_top_btn:
			LeTvUtils.hideKeyBoard(this,ser_top_text);
			// The text is taken as typed; it is trimmed only inside doing(), after LetsDoSearch
			// has made its blank check.
			String searchWord = ser_top_text.getText().toString();
			if(SystemUtil.isNetworkAvailable(getApplicationContext())){
				LetsDoSearch(searchWord);
			}
			else{
				SystemUtil.warnNetworkUnvailable(getApplicationContext(), getResources().getString(R.string.network_unavailable));	
			}
			break;
		default:
			super.onClick(v);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Focus starts in the edit box each time the screen becomes visible.
		ser_top_text.requestFocus();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	private void search() {
		LeTvUtils.hideKeyBoard(this,ser_top_text);
		String keyWord = getIntent().getStringExtra(SEARCH_KEYNAME);
		// Only a non-empty intent keyword triggers a search; it is also copied into the box so the
		// user sees what was searched.
		if(!TextUtils.isEmpty(keyWord)){
			if(SystemUtil.isNetworkAvailable(getApplicationContext())){
				ser_top_text.setText(keyWord);
				LetsDoSearch(keyWord);
			}
			else{
				SystemUtil.warnNetworkUnvailable(getApplicationContext(), getResources().getString(R.string.network_unavailable));	
			}
		}
	}
	private void makeToast (String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	private void makeToast (int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	private void LetsDoSearch(final String keyWord) {
		if(StringUtils.isBlank(keyWord)){
			// A blank keyword starts no task; dropping any pending message before the 400 ms
			// delayed send means rapid repeats show a single toast.
			mHandler.removeMessages(KEYWORD_EMPTY);
			mHandler.sendEmptyMessageDelayed(KEYWORD_EMPTY, 400);
		}else{
			EasyAsyncAction action = new EasyAsyncAction() {
				
				
	
				@Override
				public void onFinish() {
					
					// Each null or empty list is cleared in its adapter and flagged; when both are
					// empty the flags are reset and the screen keeps its previous layout, count
					// text and focus links.
					if((null==recommandList)||(0==recommandList.size())){
						mRecommandAdapter.notifyDataSetChanged(null);
						isRecommand = true;
					}
					
					if (null == searchResultList || 0 == searchResultList.size()) {
						mSearchResultAdapter.notifyDataSetChanged(null);
						isResult = true;
					}
					
					if(isRecommand&&isResult){
						isRecommand = false;
						isResult =false;
						return;
					}else{
						
						play_search_content_layout.setVisibility(View.VISIBLE);
						// Example: a null result list gives 0; a list of 7 albums gives 7.
						resultTotal = searchResultList != null && searchResultList.size() >= 0 ? searchResultList.size() : 0;
						String newKeyWord;
						String result_txt;
						// Keywords over six characters are cut to their first six plus "...", so
						// an 8-character keyword shows 6 characters and an ellipsis in the
						// summary.
						if(keyWord.length()>6){
							newKeyWord=keyWord.substring(0, 6)+"...";
							result_txt = String.format(getResources().getString(R.string.search_total_num),
									newKeyWord, resultTotal);
						}else{
							result_txt = String.format(getResources().getString(R.string.search_total_num),
									keyWord, resultTotal);
						}
						ser_result_txt.setText(result_txt);
						// When the server answers with recommendations instead of matches, this
						// text overwrites the count text set just above.
						if(isRecommendation){
							if(keyWord.length()>6){
								newKeyWord=keyWord.substring(0, 6)+"...";
								result_txt = String.format(getResources().getString(R.string.search_recommendation),
										newKeyWord);
							}else{
								result_txt = String.format(getResources().getString(R.string.search_recommendation),
										keyWord);
							}
							ser_result_txt.setText(result_txt);
						};
						searchResultListView.setAdapter(mSearchResultAdapter);
						mSearchResultAdapter.notifyDataSetChanged(searchResultList);
						
						recommandListView.setAdapter(mRecommandAdapter);
						mRecommandAdapter.notifyDataSetChanged( recommandList);
						
						setDownToMenuBtn(R.id.ser_recommend_list);
						setDownToMenuBtn(R.id.ser_result_list);
						setMenuBtnToUp(R.id.ser_result_list);
						
						// Once results exist, pressing down from the box or the button moves focus
						// into the result list.
						ser_top_text.setNextFocusDownId(R.id.ser_result_list);
						ser_top_btn.setNextFocusDownId(R.id.ser_result_list);
						
						ser_top_text.requestFocus();
					}
				}
	
	
				@Override
				public void doing() {
					// 去除关键字首尾的空白字符
					String keyName = keyWord.trim();
					// Both lists are cleared first, so a failed request leaves them null and
					// onFinish() treats them as empty rather than showing the previous search.
					searchResultList = null;
					recommandList = null;
					try {
						SearchAlbumListModel searchAlbumListModel = new SearchDAO().getSearchResult(keyName,
								SEARCH_PAGE, SEARCH_PAGESIZE, SEARCH_RECOMMENDSIZE);
						isRecommendation = searchAlbumListModel.isRecommendation();
						searchResultList = searchAlbumListModel.getAlbumList();
	
						// Recommendations are fetched for the first result's album, so this step
						// relies on the search returning at least one album.
						String iptvAlbumId = searchAlbumListModel
								.getAlbumList().get(0).getIptvAlbumId();
						recommandList = new SearchDAO().getSearchRecommend(iptvAlbumId,
								RECOMMEND_SIZE);
	
					} catch (EmptyResultDataAccessException e) {
						// Empty result: message 0 clears the result list and sets the no-result
						// text on the main thread.
						mHandler.sendEmptyMessage(0);// 发送0，在主线程弹出提示信息
						e.printStackTrace();
					}
					// 在handler里弹出Toast
					catch (UnknownException e) {
						exceptionMessage = e.getMessage();
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					} 
					// IO异常
					catch (IOException e) {
						mHandler.sendEmptyMessage(2);// 发送2，在主线程弹出提示
						e.printStackTrace();
					}
				}
			};
	
			task = new EasyAsyncTask(this, action, true);
			task.setDialogMessage(R.string.please_wait);
			task.start();
		}

	
	}
	/**
	 * Set in onFinish() when the matching list comes back empty; both are cleared together only
	 * when both were set.
	 */
	private boolean isResult;
	private boolean isRecommand;
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			LeTvUtils.hideKeyBoard(this,ser_top_text);
			String question = v.getText().toString();
			if(SystemUtil.isNetworkAvailable(getApplicationContext())){
				LetsDoSearch(question);
			}
			else{
				SystemUtil.warnNetworkUnvailable(getApplicationContext(), getResources().getString(R.string.network_unavailable));	
			}
			break;
		}
		// Returning false leaves the editor free to continue its default handling of the action.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Shared by both lists: the item is read from whichever list was clicked, and its album id
		// opens the detail page; a null item shows a play-error toast instead.
		if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
			SystemUtil.warnNetworkUnvailable(getBaseContext(), R.string.network_unavailable);
			return;
		} else {
			/* 打开详情页 */
			ListView listView = (ListView)parent;
			AlbumListItemModel model = (AlbumListItemModel) listView.getItemAtPosition(position);
			
			if (model != null) {
				openDetailPage(model.getIptvAlbumId());
				
			} else {
				makeToast(R.string.play_error);
				return;
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(resultTotal>0){
			// The position is shown 1-based, so selecting the third row of 10 results formats the
			// values 3 and 10.
			String select = String.format(getResources().getString(R.string.current_num),
					(position + 1)+"", resultTotal+"");
			ser_result_index.setText(select);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		ser_result_index.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ser_result_list:
			
			if (hasFocus) {
				if(resultTotal>0){
					ser_result_index.setVisibility(View.VISIBLE);
				}
				 // Posted to the front of the queue so the saved position is reapplied ahead of
				 // other pending work, replacing whatever row the list picks on gaining focus.
				 mHandler.postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						searchResultListView.setSelection(mLastSelection);
					}
				});
			} else {
				if(ser_result_index.isShown()){
					ser_result_index.setVisibility(View.INVISIBLE);
				}
				// Saved on focus loss so the next focus gain can return the user to the same row.
				mLastSelection = searchResultListView.getSelectedItemPosition();
			}

			break;
		}
		
	}
}
