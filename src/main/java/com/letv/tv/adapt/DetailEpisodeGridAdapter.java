/*
 * Fills a grid with episode numbers, one cell per play-info record. Each cell shows the record's
 * series number, or a blank when StringUtils.equalsNull holds for it. Data is replaced through
 * notifyDataSetChanged(List), and passing null clears the grid.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.letv.tv.utils.StringUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

/**
 * 剧集的适配器
 */
public class DetailEpisodeGridAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<ChannelDetailPlayInfoModel> channelDetailPlayInfoModels;

    public DetailEpisodeGridAdapter(Context mContext, LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return channelDetailPlayInfoModels == null ? 0 : channelDetailPlayInfoModels.size();
    }

    @Override
    public Object getItem(int position) {
        // No null guard; getCount is 0 while the list is null.
        return channelDetailPlayInfoModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.detail_episode_grid_item, null);
            viewHolder.detail_episode_grid_txt = (TextView) convertView.findViewById(R.id.episode_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChannelDetailPlayInfoModel channelAlbumModel = channelDetailPlayInfoModels.get(position);
        String seriesNum = channelAlbumModel.getSeriesNum();
        // Keeps the cell blank instead of showing whatever value equalsNull treats as null.
        seriesNum = StringUtils.equalsNull(seriesNum) ? "" : seriesNum;
        viewHolder.detail_episode_grid_txt.setText(seriesNum);
        return convertView;
    }

    /**
     * 设置或刷新数据
     * 
     * @param dataModels
     */
    public void notifyDataSetChanged(List<ChannelDetailPlayInfoModel> dataModels) {
        // Null is accepted and leaves the grid empty through getCount.
        channelDetailPlayInfoModels = dataModels;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView detail_episode_grid_txt;

    }

}
