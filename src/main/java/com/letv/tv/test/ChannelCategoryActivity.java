/*
 * Builds a screen of category sections from the serialized ChannelCategoryAndTagModel in the
 * launching intent, then reports which grid item was picked. onStart rebuilds the sections each
 * time, one inflated title-and-grid block per category type. onResume then focuses the section and
 * item named by the intent's indexes, which only works because onStart has already filled the
 * layout. Picking an item returns the section and item indexes with RESULT_OK, and the close
 * button returns RESULT_CANCELED.
 */
package com.letv.tv.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.tv.LeTvApp;
import com.letv.tv.adapt.ChannelGridAdapter;
import com.letv.tv.dao.model.CategoryTypeModel;
import com.letv.tv.dao.model.ChannelCategoryAndTagModel;
import com.letv.tv.utils.ListHeightUtils;
import com.letv.tv.utils.SystemUtil;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class ChannelCategoryActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = ChannelCategoryActivity.class
            .getSimpleName();

    /**
     * Reassigned for every section, so after setCategoryView it holds only the last grid's
     * adapter; each grid keeps its own.
     */
    private ChannelGridAdapter channelGridAdapter;

    private LinearLayout channel_detail_content_layout;
    /**
     * Section and item to preselect, read from the intent on every onResume, both defaulting to 0.
     */
    private int category_index;
    private int category_item_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_detail);
    }

    /**
     * Does nothing but finish and log if the extra is absent, which leaves
     * channel_detail_content_layout unassigned for setSelect.
     */
    @SuppressWarnings("deprecation")
    private void setCategoryView() {
        ChannelCategoryAndTagModel mCategoryAndTagModel = (ChannelCategoryAndTagModel) getIntent()
                .getSerializableExtra("ChannelCategoryAndTagModel");
        if (null != mCategoryAndTagModel) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            channel_detail_content_layout = (LinearLayout) findViewById(R.id.channel_detail_content_layout);
            // onStart can run more than once, for example when returning to this screen, so old
            // sections are cleared to avoid duplicates.
            channel_detail_content_layout.removeAllViews();

            List<CategoryTypeModel> categoryTypeModels = mCategoryAndTagModel
                    .getCategoryTypeModels();
            for (int i = 0; i < categoryTypeModels.size(); i++) {
                View layout = layoutInflater.inflate(
                        R.layout.channel_detail_layout, null);

                TextView textView = (TextView) layout
                        .findViewById(R.id.channel_detail_layout_title);
                textView.setText(categoryTypeModels.get(i).getName());

                GridView gridView = (GridView) layout
                        .findViewById(R.id.channel_detail_gridview);
                // The tag carries the section index to backToChannel, for example 2 for the third
                // category type.
                gridView.setTag(Integer.valueOf(i));

                channelGridAdapter = new ChannelGridAdapter(this,
                        categoryTypeModels.get(i).getCategoryModels());
                gridView.setAdapter(channelGridAdapter);
                // Sets the grid's height from its children through ListHeightUtils.
                ListHeightUtils.setListViewHeightBasedOnChildren(gridView);
                gridView.setOnItemClickListener(this);
                channel_detail_content_layout.addView(layout);
            }
            TextView channel_title_shut = (TextView) findViewById(R.id.channel_title_shut);
            channel_title_shut.setOnClickListener(this);
            TextView channel_title = (TextView) findViewById(R.id.channel_title);
            // The header shows the name of the channel at LeTvApp.mChannelIndex in the app-wide
            // channel list.
            channel_title.setText(LeTvApp.getChannelModels()
                    .get(LeTvApp.mChannelIndex).getChannelName());
        } else {
            finish();
            Log.e(TAG, "mCategoryAndTagModel == null ");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before onResume, so the sections exist when setSelect looks them up.
        setCategoryView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        category_index = intent.getIntExtra("category_index", 0);
        category_item_index = intent.getIntExtra("category_item_index", 0);
        // getChildAt gives null for an index past the last section, so setSelect would throw; the
        // catch prints it and leaves focus as it is.
        try {
            setSelect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on each section root being a RelativeLayout whose second child is the grid.
     */
    private void setSelect() {
        RelativeLayout selectedLayout = (RelativeLayout) channel_detail_content_layout
                .getChildAt(category_index);
        GridView selectedGridView = (GridView) selectedLayout.getChildAt(1);
        selectedLayout.requestFocus();
        selectedGridView.setSelection(category_item_index);
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        // With no network a warning is shown and the screen stays open.
        if (!SystemUtil.isNetworkAvailable(this.getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(this.getBaseContext(),
                    R.string.network_unavailable);
        } else {
            backToChannel(gridView, position);
        }
    }

    private void backToChannel(AdapterView<?> gridView, int position) {
        // Example: the second item of the third section yields mCurCategoryIndex 2 and
        // mCurCategoryItemIndex 1.
        int pos = (Integer) gridView.getTag();
        Intent data = new Intent();
        data.putExtra("mCurCategoryIndex", pos);
        data.putExtra("mCurCategoryItemIndex", position);
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.channel_title_shut:
            // No result data is sent, only the canceled code.
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
            break;

        default:
            break;
        }

    }

    /**
     * Every close path here, item pick, close button or missing model, goes through this, so each
     * gets the exit animation; enter animation 0 means none for the screen underneath.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            overridePendingTransition(0, R.anim.login_exit_anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
