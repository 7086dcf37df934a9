/*
 * Shows the albums of one channel, filtered by either a tag or a category and fetched one page at
 * a time through mCacheService. onCreate reads the channel's tag and category model and builds the
 * tag buttons and the category gallery; the first page is requested once onBindSuccess finds the
 * grid empty. Tag clicks, a delayed gallery selection, the category picker and the page-jump
 * screen all end in loadPage, which either reuses a page the adapter already holds or builds a
 * TJDownload.SomePageData request. Results arrive in onCompletion, which moves to the main thread
 * through mHandler before touching views. The isTag flag and the current indexes are the shared
 * state that decides which filter each request uses.
 */
package com.letv.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.adapt.CategoryGalleryAdapt;
import com.letv.tv.adapt.ChannelAlbumAdapter;
import com.letv.tv.dao.model.CategoryModel;
import com.letv.tv.dao.model.CategoryTypeModel;
import com.letv.tv.dao.model.ChannelAlbumModel;
import com.letv.tv.dao.model.ChannelCategoryAndTagModel;
import com.letv.tv.dao.model.ChannelPageAlbumModel;
import com.letv.tv.dao.model.ChannelTagModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.service.TJDownload;
import com.letv.tv.test.ChannelCategoryActivity;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页：频道的标签、分类和专辑列表（按页加载）
 */
public class ChannelActivity extends BaseActivity implements TJDownload.OnGetPageDataCompletionListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
        View.OnKeyListener {

    /**
     * The two request codes let onActivityResult tell a category picker result from a page-jump
     * result.
     */
    private static final int REQUEST_CODE_CATEGORY = 1;
    private static final int REQUEST_CODE_JUMP = 2;
    /**
     * Milliseconds the category gallery must rest on one item before its album list is requested;
     * every new selection restarts this wait.
     */
    private static final long CATEGORY_DELAY_LOADING = 500;

    /**
     * The same position indexes both mChannelModels and mAllCategoryModels, so the channel's name,
     * id and filters are read from parallel lists.
     */
    private int mChannelIndex;
    private String mChannelId;
    private ChannelCategoryAndTagModel mCategoryAndTagModel;

    private LinearLayout channel_label_layout;
    private Gallery channel_sear_condition;
    private GridView gridview;
    private TextView channel_no_data;
    private TextView channel_sear_result_now;
    private TextView channel_sear_result_page;

    private CategoryGalleryAdapt mCategoryGalleryAdapt;
    private ChannelAlbumAdapter mChannelAlbumAdapter;

    // 当前显示的是标签还是分类
    private boolean isTag = true;
    /**
     * Which tag, which category type and which item within that type feed the next request;
     * loadPage reads only the group that matches isTag.
     */
    private int mCurTagIndex = 0;
    private int mCurCategoryIndex = 0;
    private int mCurCategoryItemIndex = 0;

    /**
     * mCurPage is 1-based; mTotalPage stays 0 until a non-empty result arrives and is set back to
     * 0 on an empty one, which blocks the jump screen and makes showPageNum print 0 as the current
     * page.
     */
    private int mCurPage = 1;
    private int mTotalPage = 0;

    /**
     * Built with the activity on the main thread, so Runnables posted from the download callback
     * and the delayed category load both run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_new);
        mChannelIndex = getIntent().getIntExtra(CHANNEL_INDEX, 0);
        // Stored globally so that a detail page opened from here can look up this channel's id
        // through LeTvApp.mChannelIndex.
        LeTvApp.mChannelIndex = mChannelIndex;
        LeTvApp.mFunctionIndex = NOTHING_SELECTED;
        mChannelId = mChannelModels.get(mChannelIndex).getId();
        mCategoryAndTagModel = mAllCategoryModels.get(mChannelIndex);
        if (mCategoryAndTagModel == null) { // 频道既无标签也无分类
            // The missing model is replaced by one with empty lists, so initLayout, initTags and
            // loadPage can call size(), isEmpty() and get() without null checks.
            mCategoryAndTagModel = new ChannelCategoryAndTagModel();
            mCategoryAndTagModel.setCategoryTypeModels(new ArrayList<CategoryTypeModel>());
            mCategoryAndTagModel.setChannelTagModels(new ArrayList<ChannelTagModel>());
        }
        // initLayout must run first, because initTags adds its tag views to channel_label_layout,
        // which is looked up there.
        initLayout();
        initTags();
    }

    private void initLayout() {
        TextView channel_left_txt = (TextView) findViewById(R.id.channel_left_txt);
        channel_left_txt.setText(mChannelModels.get(mChannelIndex).getChannelName());
        channel_label_layout = (LinearLayout) findViewById(R.id.channel_label_layout);

        mCategoryGalleryAdapt = new CategoryGalleryAdapt(this);
        channel_sear_condition = (Gallery) findViewById(R.id.channel_sear_condition);
        channel_sear_condition.setAdapter(mCategoryGalleryAdapt);
        channel_sear_condition.setOnItemSelectedListener(this);
        channel_sear_condition.setOnFocusChangeListener(this);

        Button channel_cate_ser = (Button) findViewById(R.id.channel_cate_ser);
        channel_cate_ser.setOnClickListener(this);
        Button channel_jump = (Button) findViewById(R.id.channel_jump);
        channel_jump.setOnClickListener(this);
        channel_sear_result_now = (TextView) findViewById(R.id.channel_sear_result_now);
        channel_sear_result_page = (TextView) findViewById(R.id.channel_sear_result_page);

        gridview = (GridView) findViewById(R.id.gridview);
        mChannelAlbumAdapter = new ChannelAlbumAdapter(this, getLayoutInflater(), gridview);
        gridview.setAdapter(mChannelAlbumAdapter);
        gridview.setOnItemClickListener(this);
        gridview.setOnKeyListener(this);
        channel_no_data = (TextView) findViewById(R.id.channel_no_data);

        // With no category types, both the gallery and the category button are hidden; otherwise
        // the gallery starts on the first type with its first item highlighted.
        List<CategoryTypeModel> categoryTypeModels = mCategoryAndTagModel.getCategoryTypeModels();
        if (categoryTypeModels == null || categoryTypeModels.size() == 0) {
            channel_sear_condition.setVisibility(View.GONE);
            channel_cate_ser.setVisibility(View.GONE);
        } else {
            showCategoryType(0, 0);
        }
    }

    /**
     * 每个标签一个按钮
     */
    private void initTags() {
        List<ChannelTagModel> tagModels = mCategoryAndTagModel.getChannelTagModels();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < tagModels.size(); i++) {
            TextView tagView = (TextView) inflater.inflate(R.layout.channel_tag_textview, channel_label_layout, false);
            tagView.setText(tagModels.get(i).getName());
            // The list index is stored as the view's tag, so the shared mTagClickListener can tell
            // which tag was clicked.
            tagView.setTag(Integer.valueOf(i));
            tagView.setOnClickListener(mTagClickListener);
            channel_label_layout.addView(tagView);
        }
        // The first tag starts selected and focused, and tag mode stays on; with no tags, isTag
        // becomes false, so requests use categories instead.
        if (tagModels.size() > 0) {
            channel_label_layout.getChildAt(0).setSelected(true);
            channel_label_layout.getChildAt(0).requestFocus();
        } else {
            isTag = false;
        }
    }

    private View.OnClickListener mTagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTag((Integer) v.getTag());
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        menuBarView.showOnlyTitleBarBg(menuBarView.getChannelIdByIndex(mChannelIndex), true);
        menuBarView.setFocusUpBySystem(R.id.gridview);
        setDownToMenuBtn(R.id.gridview);
    }

    @Override
    protected void onBindSuccess() {
        // A page is requested only while the album grid is empty, so binding again while content
        // is shown keeps the current page.
        if (mChannelAlbumAdapter.getCount() == 0) {
            loadPage(1, true);
        }
    }

    /**
     * Highlights only the clicked tag, switches to tag mode and asks for page 1 as a new query.
     */
    private void selectTag(int index) {
        for (int i = 0; i < channel_label_layout.getChildCount(); i++) {
            channel_label_layout.getChildAt(i).setSelected(i == index);
        }
        isTag = true;
        mCurTagIndex = index;
        loadPage(1, true);
    }

    /**
     * Clears every tag highlight because a category is now the active filter, then asks for page 1
     * as a new query.
     */
    private void selectCategory(int categoryIndex, int categoryItemIndex) {
        for (int i = 0; i < channel_label_layout.getChildCount(); i++) {
            channel_label_layout.getChildAt(i).setSelected(false);
        }
        isTag = false;
        mCurCategoryIndex = categoryIndex;
        mCurCategoryItemIndex = categoryItemIndex;
        loadPage(1, true);
    }

    /**
     * 在分类栏中显示一个分类类型下的各分类，并选中其中一项
     */
    private void showCategoryType(int categoryIndex, int categoryItemIndex) {
        List<CategoryModel> categoryModels = mCategoryAndTagModel.getCategoryTypeModels().get(categoryIndex)
                .getCategoryModels();
        mCategoryGalleryAdapt.notifyDataSetChanged(categoryModels);
        int size = categoryModels.size();
        // 分类多时循环显示，从中间开始
        int start = mCategoryGalleryAdapt.getCount() == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2
                - (Integer.MAX_VALUE / 2) % size : 0;
        channel_sear_condition.setSelection(start + categoryItemIndex);
        mCategoryGalleryAdapt.notifyDataSetChanged(start + categoryItemIndex);
    }

    /**
     * 加载第page页，isNew为true时表示换了标签或分类
     */
    private void loadPage(int page, boolean isNew) {
        // A page turn within the same query shows a page the adapter already holds, updating only
        // the counter and the grid selection, with no request.
        if (!isNew && mChannelAlbumAdapter.isCanShowWhenCache(page)) {
            mCurPage = page;
            showPageNum();
            gridview.setSelection(0);
            return;
        }
        // Without the cache service no request can be made, so the call does nothing.
        if (mCacheService == null) {
            return;
        }
        TJDownload.SomePageData pageData;
        // Category mode with no category types means the channel has neither filter; onCompletion
        // is called directly with a null result so that its empty-result branch runs.
        if (!isTag && mCategoryAndTagModel.getCategoryTypeModels().isEmpty()) {
            // 既无标签也无分类：显示无数据
            onCompletion(null, null, true, new EmptyResultDataAccessException());
            return;
        } else if (isTag) {
            // Tag requests send the tag's URL with the last flag true; category requests send the
            // item's search type and value plus the type's category id, with the flag false.
            ChannelTagModel tagModel = mCategoryAndTagModel.getChannelTagModels().get(mCurTagIndex);
            pageData = new TJDownload.SomePageData(null, null, null, String.valueOf(page), mChannelId,
                    tagModel.getUrl(), true);
        } else {
            CategoryTypeModel typeModel = mCategoryAndTagModel.getCategoryTypeModels().get(mCurCategoryIndex);
            CategoryModel categoryModel = typeModel.getCategoryModels().get(mCurCategoryItemIndex);
            pageData = new TJDownload.SomePageData(categoryModel.getSearchType(), categoryModel.getValue(),
                    typeModel.getCategoryId(), String.valueOf(page), mChannelId, null, false);
        }
        // isNew is passed to the service and comes back to onCompletion as _isChange, which tells
        // the adapter whether to drop its held pages.
        mCacheService.getPageDataByTJ(pageData, this, isNew);
    }

    /**
     * 在下载线程中回调，转到主线程显示
     */
    @Override
    public void onCompletion(final ChannelPageAlbumModel result, final TJDownload.SomePageData mpd,
            final boolean _isChange, final Exception exception) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (result != null) {
                    // The current page is parsed back from the request that produced this result,
                    // so a late reply sets the counter to the page it actually holds.
                    mCurPage = Integer.parseInt(mpd.getPageNum());
                    mTotalPage = result.getPageCount();
                    channel_no_data.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                    mChannelAlbumAdapter.notifyDataSetChanged(result.getChannelAlbumModels(), mCurPage, _isChange);
                    gridview.setSelection(0);
                    showPageNum();
                } else if (exception instanceof EmptyResultDataAccessException) {
                    // An empty result resets the counter to page 1 of 0, clears the adapter and
                    // replaces the grid with the no-data text.
                    mCurPage = 1;
                    mTotalPage = 0;
                    mChannelAlbumAdapter.notifyDataSetChanged(null, mCurPage, true);
                    gridview.setVisibility(View.INVISIBLE);
                    channel_no_data.setVisibility(View.VISIBLE);
                    showPageNum();
                } else if (exception instanceof UnknownException) {
                    makeToast(R.string.errortype_UnknownException);
                } else {
                    makeToast(R.string.network_unavailable);
                }
            }
        });
    }

    private void showPageNum() {
        // 第 n / m 页
        channel_sear_result_now.setText(getString(R.string.channel_sear_result_now) + (mTotalPage == 0 ? 0 : mCurPage));
        channel_sear_result_page.setText(mTotalPage + getString(R.string.channel_sear_result_page));
    }

    private void makeToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.channel_cate_ser:
                Intent categoryIntent = new Intent(this, ChannelCategoryActivity.class);
                // The picker receives the whole filter model and the current position so it can
                // open on the active category.
                categoryIntent.putExtra("ChannelCategoryAndTagModel", mCategoryAndTagModel);
                categoryIntent.putExtra("category_index", mCurCategoryIndex);
                categoryIntent.putExtra("category_item_index", mCurCategoryItemIndex);
                startActivityForResult(categoryIntent, REQUEST_CODE_CATEGORY);
                break;
            case R.id.channel_jump:
                // The jump screen opens only once a result has given a page count.
                if (mTotalPage > 0) {
                    Intent jumpIntent = new Intent(this, ChannelJumpActivity.class);
                    jumpIntent.putExtra("total_page_num", mTotalPage);
                    jumpIntent.putExtra("current_page_num", mCurPage);
                    startActivityForResult(jumpIntent, REQUEST_CODE_JUMP);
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
        // A cancelled screen or any result other than OK changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CATEGORY:
                int categoryIndex = data.getIntExtra("mCurCategoryIndex", 0);
                int categoryItemIndex = data.getIntExtra("mCurCategoryItemIndex", 0);
                // The gallery is switched to the chosen type first, so its items match the
                // category that selectCategory then loads from page 1.
                showCategoryType(categoryIndex, categoryItemIndex);
                selectCategory(categoryIndex, categoryItemIndex);
                break;
            case REQUEST_CODE_JUMP:
                // The jump goes through loadPage with isNew false, so a page the adapter holds is
                // shown without a request; a missing extra means page 1.
                loadPage(data.getIntExtra("jump_num", 1), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelAlbumModel albumModel = (ChannelAlbumModel) mChannelAlbumAdapter.getItem(position);
        // A subject id is passed only in tag mode; browsing by category passes an empty string.
        String subjectId = isTag ? mCategoryAndTagModel.getChannelTagModels().get(mCurTagIndex).getId() : "";
        openDetailPageFromChannel(albumModel.getIptvAlbumId(), subjectId);
    }

    /**
     * 分类栏选中项变化，停留片刻后加载该分类
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The highlight follows every selection, focused or not.
        mCategoryGalleryAdapt.notifyDataSetChanged(position);
        // Only selections made while the gallery has focus start a load; other selection changes
        // only move the highlight.
        if (channel_sear_condition.hasFocus()) {
            // The modulo maps a looping position back to the item, e.g. position 1073741822 over 5
            // items gives item 2; in a non-looping gallery the position is already the index.
            final int categoryItemIndex = position % mCategoryGalleryAdapt.size();
            // Dropping the pending Runnable restarts the delay, so scrolling quickly past several
            // items loads only the one where the gallery stops.
            mHandler.removeCallbacks(mLoadCategoryRunnable);
            mLoadCategoryRunnable = new Runnable() {

                @Override
                public void run() {
                    selectCategory(mCurCategoryIndex, categoryItemIndex);
                }
            };
            mHandler.postDelayed(mLoadCategoryRunnable, CATEGORY_DELAY_LOADING);
        }
    }

    private Runnable mLoadCategoryRunnable;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mCategoryGalleryAdapt.onFocusChange(v, hasFocus);
    }

    /**
     * 在专辑列表的最后一行按下、第一行按上时翻页
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled; key-up passes through to default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int position = gridview.getSelectedItemPosition();
        int numColumns = gridview.getNumColumns();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Row of the selection is compared with the last row; e.g. 18 albums in 6 columns
                // make the last row 2, so positions 12 to 17 turn the page. Returning true keeps
                // focus in the grid; on the last page the key falls through to the default.
                if (position / numColumns == (mChannelAlbumAdapter.getCount() - 1) / numColumns
                        && mCurPage < mTotalPage) {
                    loadPage(mCurPage + 1, false);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Any position in the first row turns back while a previous page exists; on page 1
                // the key falls through to the default.
                if (position < numColumns && mCurPage > 1) {
                    loadPage(mCurPage - 1, false);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

}
