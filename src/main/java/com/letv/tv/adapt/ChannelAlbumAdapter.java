/*
 * Shows one page of channel albums in a grid, each cell holding an image and a name, and keeps
 * every page it is given in a map keyed by page number. notifyDataSetChanged(list, page, isNew)
 * displays and caches a page, clearing the whole cache first when isNew is true.
 * isCanShowWhenCache switches the grid to a cached page when one exists, so callers can try it
 * before loading. clearListView empties the display without touching the cache.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.ChannelAlbumModel;
import com.letv.tv.utils.LeTvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.HashMap;
import java.util.List;

public class ChannelAlbumAdapter extends BaseAdapter implements LeTvSetting {

    private static final String TAG = "ChannelAlbumAdapter";

    private LayoutInflater mLayoutInflater;

    private List<ChannelAlbumModel> mAlbumModels;

    /**
     * Page-number cache of album lists; only emptied by a notifyDataSetChanged call with isNew
     * set.
     */
    private HashMap<Integer, List<ChannelAlbumModel>> mAllAlbumModels = new HashMap<Integer, List<ChannelAlbumModel>>();

    private View parentView;

    public ChannelAlbumAdapter(Context mContext, LayoutInflater layoutInflater, View parent) {
        this.mLayoutInflater = layoutInflater;
        this.parentView = parent;
    }

    @Override
    public int getCount() {
        return mAlbumModels == null ? 0 : mAlbumModels.size();
    }

    @Override
    public Object getItem(int position) {
        // No null guard; getCount returns 0 while mAlbumModels is null, so the list view does not
        // ask.
        return mAlbumModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_grid_item, null);
            viewHolder.imageUrl = (ImageView) convertView.findViewById(R.id.channel_grid_img);
            viewHolder.txt = (TextView) convertView.findViewById(R.id.channel_grid_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChannelAlbumModel channelAlbumModel = mAlbumModels.get(position);
        LeTvUtils.showImage(viewHolder.imageUrl, channelAlbumModel.getBigImage(), parentView);
        viewHolder.txt.setText(channelAlbumModel.getName());
        return convertView;
    }

    /**
     * 设置或刷新数据，并按页缓存
     */
    public void notifyDataSetChanged(List<ChannelAlbumModel> channelAlbumModels, int page, boolean isNew) {
        if (isNew) {
            mAllAlbumModels.clear();
        }
        // A null list is still displayed, which empties the grid, but it is not cached, so any
        // earlier entry for that page stays.
        mAlbumModels = channelAlbumModels;
        if (channelAlbumModels != null) {
            mAllAlbumModels.put(page, channelAlbumModels);
        }
        notifyDataSetChanged();
    }

    public void clearListView() {
        // Skips the redraw when nothing is shown.
        if (mAlbumModels != null && mAlbumModels.size() > 0) {
            mAlbumModels = null;
            notifyDataSetChanged();
        }
    }

    /**
     * 缓存中是否存在要显示的数据，(存在则直接显示)
     * 
     * @param page
     * @return
     */
    public boolean isCanShowWhenCache(int page) {
        boolean isCanShow = false;
        // With pages 1 and 2 cached, asking for 2 shows it and returns true; asking for 3 returns
        // false and leaves the grid unchanged.
        if (mAllAlbumModels.containsKey(page)) {
            mAlbumModels = mAllAlbumModels.get(page);
            notifyDataSetChanged();
            isCanShow = true;
        }
        return isCanShow;
    }

    static class ViewHolder {
        TextView txt;

        ImageView imageUrl;
    }
}
