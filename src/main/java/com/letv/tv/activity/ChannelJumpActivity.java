/*
 * Page picker shown as a grid. The caller passes the total page count and the current page in
 * intent extras, and the adapter draws that many cells. Picking a cell returns its 1-based page
 * number as jump_num with RESULT_OK. The close view and the back key finish without setting a
 * result, which reaches the caller as RESULT_CANCELED.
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
import com.letv.tv.adapt.DetailJumpAdapter;
import com.letv.tv.utils.SystemUtil;
import com.obbetia.onlinemovie.letv.csapp.R;

public class ChannelJumpActivity extends Activity implements View.OnClickListener, LeTvSetting, AdapterView.OnItemClickListener {

    private GridView channel_jump_grid;
    private int page;
    private int select;
    private TextView stream_shut;
    private DetailJumpAdapter mDetailJumpAdapter;
    /**
     * Extra keys the launching activity must use; a missing extra defaults to 0.
     */
    private static final String TOTAL_PAGE_NUM = "total_page_num";
    private static final String CURRENT_PAGE_NUM = "current_page_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_jump);
        initLayout();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        page = intent.getIntExtra(TOTAL_PAGE_NUM, 0);
        select = intent.getIntExtra(CURRENT_PAGE_NUM, 0);
        mDetailJumpAdapter.notifyDataSetChanged(page,select);
        channel_jump_grid.setSelection(select);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel_jump_grid.requestFocus();
        // Here select is treated as a 1-based page, so page 3 puts the selection on grid position
        // 2, matching the position + 1 that onItemClick returns.
        channel_jump_grid.setSelection(select-1);
    }

    private void initLayout() {
        channel_jump_grid = (GridView) findViewById(R.id.channel_jump_grid);
        channel_jump_grid.setOnItemClickListener(this);
        mDetailJumpAdapter = new DetailJumpAdapter(getBaseContext());
        channel_jump_grid.setAdapter(mDetailJumpAdapter);
        stream_shut = (TextView) findViewById(R.id.stream_shut);
        stream_shut.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With no network the picker stays open and no result is set.
        if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(getBaseContext(), R.string.network_unavailable);
        } else {
            Intent intent = new Intent();
            // Example: choosing the first cell, position 0, returns jump_num 1.
            intent.putExtra("jump_num", (position + 1));
            this.setResult(RESULT_OK, intent);
            finish();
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

    private void makeToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        super.finish();

        try {
            // Runs after super.finish so the exit animation replaces the default transition; an
            // exception here is only printed.
            overridePendingTransition(0, R.anim.login_exit_anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
