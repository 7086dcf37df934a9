/*
 * Feeds a grid with a list of CategoryModel items and shows each item's name in a text cell
 * inflated from channel_detail_grid_item. A null list counts as zero items. getView reuses
 * recycled cells through a ViewHolder kept in the view tag, so the text view is looked up only
 * once per inflated cell.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.tv.dao.model.CategoryModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

/**
 * 分类检索页中一个分类类型下的各分类
 */
public class ChannelGridAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * Stored as passed in, not copied, so the adapter reads the caller's list directly.
     */
    private List<CategoryModel> mCategoryModels;

    public ChannelGridAdapter(Context mContext, List<CategoryModel> categoryModels) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCategoryModels = categoryModels;
    }

    @Override
    public int getCount() {
        // A null list returns 0, so the grid shows nothing instead of failing on size().
        return mCategoryModels == null ? 0 : mCategoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when the grid has no recycled view to hand back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_detail_grid_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.channel_detail_item_txt);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell already carries the holder that was attached to it when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(mCategoryModels.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }
}
