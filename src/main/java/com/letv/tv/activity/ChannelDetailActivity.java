/*
 * Shows one album's details, its stream choice, a paged list of episodes or variety items, and a
 * paged list of related albums. loadDetail fetches the detail and the related list in one
 * background EasyAsyncTask; its onFinish fills the views, picks the layout by display template and
 * then calls loadEpisodes for page 1 of the selected stream. Episode pages are fetched again on a
 * stream change, a page jump or a D-pad press at the grid's edges, while the related list turns
 * its pages inside its adapter. Failures in the background, apart from an empty episode list and a
 * failed related list, stop the task and send a code to mHandler, which shows the matching toast
 * on the main thread.
 */
package com.letv.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.adapt.DetailEpisodeGridAdapter;
import com.letv.tv.adapt.DetailSuggestGridAdapter;
import com.letv.tv.adapt.DetailVarietyGridAdapter;
import com.letv.tv.dao.ChannelAlbumDetailDAO;
import com.letv.tv.dao.ChannelDetailMayLikeDAO;
import com.letv.tv.dao.ChannelDetailStreamUrlListDAO;
import com.letv.tv.dao.model.ChannelDetailMayLikeModel;
import com.letv.tv.dao.model.ChannelDetailModel;
import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.letv.tv.dao.model.ChannelDetailStreamModel;
import com.letv.tv.dao.model.ChannelDetailStreamUrlListModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.TvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

/**
 * 专辑详情页：专辑信息、码流、剧集（或综艺节目）、你可能喜欢
 */
public class ChannelDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnKeyListener {

    /**
     * The two request codes let onActivityResult tell a stream choice from a page jump.
     */
    private static final int REQUEST_CODE_STREAM = 1;
    private static final int REQUEST_CODE_JUMP = 2;
    // 按综艺节目（图片、标题、时长）显示的专辑模板
    private static final String DISPLAY_TEMPLATE_VARIETY = "3";
    /**
     * Page sizes sent with each episode request: 20 items for the episode template and 4 for the
     * variety template.
     */
    private static final int EPISODE_PAGE_SIZE = 20;
    private static final int VARIETY_PAGE_SIZE = 4;

    private String mAlbumId;
    private String mSubjectId;
    private boolean mClickFromChannel;
    /**
     * Stays empty unless the page was opened from the channel page; it is sent with every detail,
     * related and episode request.
     */
    private String mChannelId = "";

    private ImageView detail_middel_poster;
    private RatingBar detail_rating_star;
    private TextView detail_rating_num;
    private TextView detail_movie_title;
    private Button detail_movie_stream;
    private ViewGroup detail_include_layout;
    private GridView mEpisodeGrid;
    private TextView detail_variety_empty;
    private GridView detail_suggest_grid;
    private TextView detail_suggest_empty;
    private TextView may_like_current;
    private TextView may_like_total;

    /**
     * Holds either a DetailVarietyGridAdapter or a DetailEpisodeGridAdapter, chosen in showDetail;
     * showEpisodes casts it according to isVariety.
     */
    private BaseAdapter mEpisodeAdapter;
    private DetailSuggestGridAdapter mSuggestGridAdapter;

    /**
     * Written inside the background doing() methods and read in their onFinish and in later UI
     * handlers.
     */
    private ChannelDetailModel mChannelDetailModel;
    private List<ChannelDetailMayLikeModel> mMayLikeModels;
    private ChannelDetailStreamUrlListModel mStreamUrlListModel;
    private boolean isVariety;
    /**
     * Index into the detail model's stream list; getStreamCode, the stream button's label and the
     * StreamActivity request all use it.
     */
    private int mSelectedStreamIndex = 0;
    /**
     * Episode paging, updated only from a successful episode response; a mTotalPage of 0 keeps the
     * jump screen closed.
     */
    private int mCurPage = 1;
    private int mTotalPage = 0;

    /**
     * Kept so that each doing() can call stopDoingNow on its own task when its request fails.
     */
    private EasyAsyncTask mDetailTask;
    private EasyAsyncTask mEpisodeTask;

    // 0：没数据，1：未知错误，2：网络异常
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    makeToast(R.string.errortype_Empty);
                    break;
                case 1:
                    makeToast(R.string.errortype_UnknownException);
                    break;
                case 2:
                    makeToast(R.string.network_unavailable);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_page);
        Intent intent = getIntent();
        mAlbumId = intent.getStringExtra(DETAIL_ALBUM_ID);
        mSubjectId = intent.getStringExtra(DETAIL_SUBJECT_ID);
        // A missing subject id becomes an empty string, since it is passed on to playback.
        if (mSubjectId == null) {
            mSubjectId = "";
        }
        mClickFromChannel = intent.getBooleanExtra(CLICK_FROM_CHANNEL, false);
        // The channel id is looked up through LeTvApp.mChannelIndex, which ChannelActivity sets,
        // only when the page was opened from a channel; other entries send an empty id.
        if (mClickFromChannel) {
            mChannelId = mChannelModels.get(LeTvApp.mChannelIndex).getId();
        }
        // initLayout must run first, so the related-list adapter exists when the detail task
        // finishes.
        initLayout();
        loadDetail();
    }

    private void initLayout() {
        detail_middel_poster = (ImageView) findViewById(R.id.detail_middel_poster);
        detail_rating_star = (RatingBar) findViewById(R.id.detail_rating_star);
        detail_rating_num = (TextView) findViewById(R.id.detail_rating_num);
        detail_movie_title = (TextView) findViewById(R.id.detail_movie_title);
        detail_movie_stream = (Button) findViewById(R.id.detail_movie_stream);
        detail_movie_stream.setOnClickListener(this);
        detail_include_layout = (ViewGroup) findViewById(R.id.detail_include_layout);

        detail_suggest_grid = (GridView) findViewById(R.id.detail_suggest_grid);
        detail_suggest_empty = (TextView) findViewById(R.id.detail_suggest_empty);
        may_like_current = (TextView) findViewById(R.id.may_like_current);
        may_like_total = (TextView) findViewById(R.id.may_like_total);
        mSuggestGridAdapter = new DetailSuggestGridAdapter(this, getLayoutInflater(), detail_suggest_grid,
                findViewById(R.id.detail_arrow_left), findViewById(R.id.detail_arrow_right));
        detail_suggest_grid.setAdapter(mSuggestGridAdapter);
        detail_suggest_grid.setOnItemClickListener(this);
        detail_suggest_grid.setOnKeyListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        menuBarView.setFocusUpBySystem(R.id.detail_suggest_grid);
        setDownToMenuBtn(R.id.detail_suggest_grid);
    }

    /**
     * 加载专辑详情和你可能喜欢
     */
    private void loadDetail() {
        EasyAsyncAction action = new EasyAsyncAction() {

            @Override
            public void doing() {
                try {
                    // A detail failure stops the task, queues the matching toast code and returns
                    // before the related list is requested.
                    mChannelDetailModel = new ChannelAlbumDetailDAO().getChannelAlbumDetail(mAlbumId, mChannelId);
                } catch (EmptyResultDataAccessException e) {
                    e.printStackTrace();
                    mDetailTask.stopDoingNow();
                    mHandler.sendEmptyMessage(0);
                    return;
                } catch (UnknownException e) {
                    e.printStackTrace();
                    mDetailTask.stopDoingNow();
                    mHandler.sendEmptyMessage(1);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    mDetailTask.stopDoingNow();
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                try {
                    // Failures here are caught separately, so a detail that loaded still shows;
                    // mMayLikeModels keeps its earlier value, which is null on the first load.
                    mMayLikeModels = new ChannelDetailMayLikeDAO().getChannelDetailMayLikeList(mAlbumId, mChannelId);
                } catch (Exception e) {
                    // 没有相关专辑时显示为空
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // showDetail must run before loadEpisodes, because it sets isVariety, inflates the
                // episode or variety layout and creates the adapter that loadEpisodes and
                // showEpisodes use.
                showDetail();
                showMayLike();
                loadEpisodes(1);
            }
        };
        mDetailTask = new EasyAsyncTask(this, action, true);
        mDetailTask.setDialogMessage(R.string.please_wait);
        mDetailTask.start();
    }

    private void showDetail() {
        detail_movie_title.setText(mChannelDetailModel.getName());
        String rating = mChannelDetailModel.getRating();
        if (!isNull(rating)) {
            // The rating string is halved onto the star bar, e.g. "8.4" gives 4.2 stars, while the
            // text shows "8.4" unchanged.
            detail_rating_star.setRating(Float.parseFloat(rating) / 2);
            detail_rating_num.setText(rating);
        }
        // The poster is loaded by a task queued on LeTvApp.mTpManager, with LeTvApp.mDefaultBitmap
        // given alongside the image address.
        LeTvApp.mTpManager.addTask(new CacheTask(mChannelDetailModel.getBigImage(), detail_middel_poster,
                LeTvApp.mDefaultBitmap));

        setInfo(R.id.detail_movie_director, R.string.channel_director, mChannelDetailModel.getDirector());
        setInfo(R.id.detail_movie_actor, R.string.channel_actor, mChannelDetailModel.getActor());
        setInfo(R.id.detail_movie_zone, R.string.channel_area, mChannelDetailModel.getArea());
        setInfo(R.id.detail_movie_date, R.string.channel_show_time, mChannelDetailModel.getReleaseDate());
        ((TextView) findViewById(R.id.detail_movie_intro)).setText(mChannelDetailModel.getDescription());

        // 默认选中第一个可用的码流
        List<ChannelDetailStreamModel> streamModels = mChannelDetailModel.getChannelDetailStreamModels();
        // If no stream has enabled "1", the index keeps its earlier value, which is 0 on the first
        // load.
        for (int i = 0; i < streamModels.size(); i++) {
            if ("1".equals(streamModels.get(i).getEnabled())) {
                mSelectedStreamIndex = i;
                break;
            }
        }
        detail_movie_stream.setText(streamModels.get(mSelectedStreamIndex).getName());

        // Display template "3" selects the variety layout, with image, title and duration items
        // and pages of 4.
        isVariety = DISPLAY_TEMPLATE_VARIETY.equals(mChannelDetailModel.getDisplayTemplate());
        // The chosen layout is inflated into detail_include_layout; the findViewById calls below
        // can find the grid and arrows only after this.
        View.inflate(this, isVariety ? R.layout.detail_include_variety : R.layout.detail_include_episode,
                detail_include_layout);
        if (isVariety) {
            mEpisodeGrid = (GridView) findViewById(R.id.detail_variety_grid);
            mEpisodeAdapter = new DetailVarietyGridAdapter(this);
            detail_variety_empty = (TextView) findViewById(R.id.detail_variety_empty);
            findViewById(R.id.detail_variety_left).setOnClickListener(this);
            findViewById(R.id.detail_variety_right).setOnClickListener(this);
        } else {
            mEpisodeGrid = (GridView) findViewById(R.id.detail_episode_grid);
            mEpisodeAdapter = new DetailEpisodeGridAdapter(this, getLayoutInflater());
            findViewById(R.id.channel_epi_left).setOnClickListener(this);
            findViewById(R.id.channel_epi_right).setOnClickListener(this);
        }
        mEpisodeGrid.setAdapter(mEpisodeAdapter);
        mEpisodeGrid.setOnItemClickListener(this);
        mEpisodeGrid.setOnKeyListener(this);
    }

    private void setInfo(int viewId, int labelId, String value) {
        TextView textView = (TextView) findViewById(viewId);
        // An empty value hides the whole line rather than showing a bare label.
        if (isNull(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getString(labelId) + value);
        }
    }

    private void showMayLike() {
        mSuggestGridAdapter.notifyDataSetChanged(mMayLikeModels);
        // The empty label is shown when the adapter has no items; the page counters are updated
        // either way.
        if (mSuggestGridAdapter.getCount() == 0) {
            detail_suggest_empty.setVisibility(View.VISIBLE);
        }
        showMayLikePage();
    }

    private void showMayLikePage() {
        may_like_current.setText(String.valueOf(mSuggestGridAdapter.getPageCurNum()));
        may_like_total.setText(String.valueOf(mSuggestGridAdapter.getPageTotalNum()));
    }

    /**
     * 加载当前码流的第page页剧集
     */
    private void loadEpisodes(final int page) {
        // The stream code is read on the calling thread before the task starts, so each request
        // uses the stream selected at call time.
        final String streamCode = getStreamCode();
        EasyAsyncAction action = new EasyAsyncAction() {

            @Override
            public void doing() {
                try {
                    // The page size sent depends on the template: 4 for variety, 20 for episodes.
                    mStreamUrlListModel = new ChannelDetailStreamUrlListDAO().getChannelDetailStreamUrlList(mAlbumId,
                            String.valueOf(page), String.valueOf(isVariety ? VARIETY_PAGE_SIZE : EPISODE_PAGE_SIZE),
                            streamCode, mChannelId);
                } catch (EmptyResultDataAccessException e) {
                    e.printStackTrace();
                    // An empty result clears the model, so showEpisodes shows an empty list rather
                    // than the previous page.
                    mStreamUrlListModel = null;
                } catch (UnknownException e) {
                    e.printStackTrace();
                    mEpisodeTask.stopDoingNow();
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                    mEpisodeTask.stopDoingNow();
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFinish() {
                showEpisodes();
            }
        };
        mEpisodeTask = new EasyAsyncTask(this, action, true);
        mEpisodeTask.setDialogMessage(R.string.please_wait);
        mEpisodeTask.start();
    }

    private void showEpisodes() {
        List<ChannelDetailPlayInfoModel> playInfoModels = null;
        // The counters change only when data arrives; otherwise the previous page numbers remain.
        if (mStreamUrlListModel != null) {
            playInfoModels = mStreamUrlListModel.getChannelDetailPlayInfoModels();
            mCurPage = Integer.parseInt(mStreamUrlListModel.getCurrentPage());
            mTotalPage = Integer.parseInt(mStreamUrlListModel.getPageCount());
        } else if (!isVariety) {
            makeToast(R.string.episode_is_null);
        }
        if (isVariety) {
            ((DetailVarietyGridAdapter) mEpisodeAdapter).notifyDataSetChanged(playInfoModels);
            detail_variety_empty.setVisibility(playInfoModels == null ? View.VISIBLE : View.GONE);
        } else {
            ((DetailEpisodeGridAdapter) mEpisodeAdapter).notifyDataSetChanged(playInfoModels);
        }
        // The selection is reset to the first item, and focus moves into the grid only when there
        // is something to select.
        mEpisodeGrid.setSelection(0);
        if (playInfoModels != null) {
            mEpisodeGrid.requestFocus();
        }
    }

    private String getStreamCode() {
        // Code of the selected stream, sent with each episode request and with playback.
        return mChannelDetailModel.getChannelDetailStreamModels().get(mSelectedStreamIndex).getCode();
    }

    private void makeToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_movie_stream:
                // The stream screen opens only after the detail has loaded, since it receives the
                // whole detail model.
                if (mChannelDetailModel != null) {
                    Intent intent = new Intent(this, StreamActivity.class);
                    intent.putExtra(STREAM_DETAIL_LIST, mChannelDetailModel);
                    intent.putExtra(STREAM_SELECTED_INDEX, mSelectedStreamIndex);
                    startActivityForResult(intent, REQUEST_CODE_STREAM);
                }
                break;
            case R.id.channel_epi_left:
            case R.id.channel_epi_right:
            case R.id.detail_variety_left:
            case R.id.detail_variety_right:
                // The arrow buttons of either template open the jump screen only once a page count
                // is known.
                if (mTotalPage > 0) {
                    Intent intent = new Intent(this, ChannelJumpActivity.class);
                    intent.putExtra("total_page_num", mTotalPage);
                    intent.putExtra("current_page_num", mCurPage);
                    startActivityForResult(intent, REQUEST_CODE_JUMP);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_STREAM:
                // A new stream restarts the episode list at page 1.
                mSelectedStreamIndex = data.getIntExtra(STREAM_CODE, 0);
                detail_movie_stream.setText(mChannelDetailModel.getChannelDetailStreamModels()
                        .get(mSelectedStreamIndex).getName());
                loadEpisodes(1);
                break;
            case REQUEST_CODE_JUMP:
                // The chosen page is loaded directly; a missing extra means page 1.
                loadEpisodes(data.getIntExtra(JUMP_NUM, 1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, and the parent view tells them apart.
        if (parent == detail_suggest_grid) {
            ChannelDetailMayLikeModel mayLikeModel = (ChannelDetailMayLikeModel) mSuggestGridAdapter.getItem(position);
            openDetailPage(mayLikeModel.getIptvAlbumId());
        } else {
            ChannelDetailPlayInfoModel playInfoModel = (ChannelDetailPlayInfoModel) mEpisodeAdapter.getItem(position);
            // Playback receives the current stream code and the subject id passed in when the page
            // was opened.
            TvUtils.playFromChannelDetail(this, playInfoModel, getStreamCode(), mSubjectId);
        }
    }

    /**
     * 剧集在首项按左、末项按右时翻页；你可能喜欢同样翻页
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        GridView gridView = (GridView) v;
        int position = gridView.getSelectedItemPosition();
        // Index of the last item the grid currently holds, i.e. the end of the shown page.
        int last = gridView.getCount() - 1;
        // Example: in a variety grid of 4 items on page 2 of 5, pressing right at position 3 loads
        // page 3; in the related grid the adapter turns its own page and the counters are
        // refreshed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == last) {
            if (v == detail_suggest_grid) {
                mSuggestGridAdapter.turnNextPage();
                showMayLikePage();
            } else if (mCurPage < mTotalPage) {
                loadEpisodes(mCurPage + 1);
            }
            // True is returned at both edges even when no page can be turned, so a sideways press
            // never moves focus out of the grid.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
            if (v == detail_suggest_grid) {
                mSuggestGridAdapter.turnPrePage();
                showMayLikePage();
            } else if (mCurPage > 1) {
                loadEpisodes(mCurPage - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * 从频道页进入时，返回键回到频道页
     */
    @Override
    protected boolean backToHomePage() {
        // When opened from the channel page, only this page is closed; other entries use the base
        // handling.
        if (mClickFromChannel) {
            finish();
            return true;
        }
        return super.backToHomePage();
    }

}
