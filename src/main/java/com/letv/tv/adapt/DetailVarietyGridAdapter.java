/*
 * Binds a list of play-info items to a grid whose cells show a small image, the video name and its
 * duration. notifyDataSetChanged(list) stores the caller's list reference and refreshes the grid.
 * getView reuses cells through a ViewHolder tag, queues the small image on the shared TPManager,
 * and lets LetvTimeUtils.switchSecondTime write the duration.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.LetvTimeUtils;
import com.letv.tv.utils.TPManager;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class DetailVarietyGridAdapter extends BaseAdapter {

	private List<ChannelDetailPlayInfoModel> channelDetailPlayInfoModels;

	private TPManager tpManager = LeTvApp.mTpManager;

	public Bitmap mDefaultBitmap = LeTvApp.mDefaultBitmap;
	
	private LayoutInflater mLayoutInflater;

	public DetailVarietyGridAdapter(Context context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Zero until a list is supplied; getItem and getView have no null check and rely on the grid
	 * asking only for positions below this count.
	 */
	public int getCount() {
		return channelDetailPlayInfoModels == null ? 0
				: channelDetailPlayInfoModels.size();
	}

	public Object getItem(int position) {
		return channelDetailPlayInfoModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell inflates the layout and caches its three child views on the tag; recycled
		// cells take them from the tag instead of calling findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.detail_variety_grid_item, null);
			viewHolder.detail_variety_grid_image = (ImageView) convertView.findViewById(R.id.detail_variety_grid_image);
			viewHolder.detail_variety_grid_txt = (TextView) convertView.findViewById(R.id.detail_variety_grid_txt);
			viewHolder.detail_variety_grid_duration = (TextView) convertView.findViewById(R.id.detail_variety_grid_duration);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChannelDetailPlayInfoModel channelDetailPlayInfoModel = channelDetailPlayInfoModels.get(position);

		// A CacheTask is queued on every bind, with the cell's ImageView and mDefaultBitmap passed
		// to it.
		tpManager.addTask(new CacheTask(
				channelDetailPlayInfoModel.getSmallImage(),
				viewHolder.detail_variety_grid_image, mDefaultBitmap));

		viewHolder.detail_variety_grid_txt.setText(channelDetailPlayInfoModel.getVideoName());
		
		// The raw duration and the target TextView are both handed over, so formatting the value
		// and setting the text happen inside switchSecondTime.
		LetvTimeUtils.switchSecondTime(channelDetailPlayInfoModel.getDuration(), viewHolder.detail_variety_grid_duration);

		return convertView;
	}

	public void notifyDataSetChanged(
			List<ChannelDetailPlayInfoModel> channelDetailPlayInfoModels) {
		// A null list is accepted and makes getCount return 0.
		this.channelDetailPlayInfoModels = channelDetailPlayInfoModels;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView detail_variety_grid_image;
		TextView detail_variety_grid_txt;
		TextView detail_variety_grid_duration;
	}

}
