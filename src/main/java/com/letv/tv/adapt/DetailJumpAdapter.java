/*
 * Draws page-number cells for jumping between pages. getCount is the page total, and each cell
 * shows its 1-based number. notifyDataSetChanged(totalPage, selectedIndex) takes a 1-based
 * selected page and converts it to a 0-based index. That cell gets the current-page background and
 * all others get the selector.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.onlinemovie.letv.csapp.R;

public class DetailJumpAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private int page;

    private int mSelectedIndex = 0;

    public DetailJumpAdapter(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return page;
    }

    @Override
    public Object getItem(int position) {
        // The item is the 0-based page index itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_jump_grid_item, null);
            viewHolder.jump_num = (TextView) convertView.findViewById(R.id.jump_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Labels are 1-based, so cell 0 reads "1".
        viewHolder.jump_num.setText((position + 1) + "");

        if (mSelectedIndex == position) {
            // 选中背景
            viewHolder.jump_num.setBackgroundResource(R.drawable.jump_item_current);
        } else {
            viewHolder.jump_num.setBackgroundResource(R.drawable.detail_jump_item_selector);
        }
        return convertView;
    }

    /**
     * 设置选中条目
     */
    public void notifyDataSetChanged(int totalPage, int selectedIndex) {
        page = totalPage;
        // Selecting page 3 marks cell 2, labelled "3"; a 0 or negative page is clamped to cell 0.
        mSelectedIndex = selectedIndex - 1;

        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        // Signals observers that the old data is no longer valid rather than merely changed.
        notifyDataSetInvalidated();
    }

    static class ViewHolder {
        TextView jump_num;

    }

}
