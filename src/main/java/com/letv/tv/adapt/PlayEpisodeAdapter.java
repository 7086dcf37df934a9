/*
 * Fills a strip of episode tiles, each showing a thumbnail, the episode number and the running
 * time as hh:mm:ss. The episode list is replaced or emptied through notifyDataSetChanged(List),
 * and each getView binds one entry by position.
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
import com.letv.tv.dao.model.EpisodesListItemModel;
import com.letv.tv.utils.LeTvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.HashMap;
import java.util.List;

public class PlayEpisodeAdapter extends BaseAdapter implements LeTvSetting {
	private static final String TAG = PlayEpisodeAdapter.class.getSimpleName();
	private LayoutInflater mLayoutInflater;

	private HashMap<Integer, List<ChannelAlbumModel>> mAllAlbumModels = new HashMap<Integer, List<ChannelAlbumModel>>();
	private List<EpisodesListItemModel> mEpisodesList;

	private View parentView;

	public PlayEpisodeAdapter(Context context, LayoutInflater layoutInflater,View parentView) {
		this.mLayoutInflater = layoutInflater;
		this.parentView = parentView;
	}

	@Override
	public int getCount() {
		return mEpisodesList == null ? 0 : mEpisodesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEpisodesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.play_episode_item_small, null);

			viewHolder.imageUrl = (ImageView) convertView
					.findViewById(R.id.play_ep_small_image);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.play_ep_small_image_num_text);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.play_ep_small_image_time_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EpisodesListItemModel episodesListItemModel = mEpisodesList
				.get(position);
		LeTvUtils.showImage(viewHolder.imageUrl,
				episodesListItemModel.getSmallImage(), parentView);
		int seriesNum = episodesListItemModel.getSeriesNum();
        String numSerial = String.valueOf(seriesNum);
        // Numbers longer than three characters get the smaller size: 1024 gives "1024", four
        // characters, so 20, while 12 gives 40. Both branches run on every bind, so a recycled
        // view never keeps the other size.
        if (numSerial.length() > 3) {
            viewHolder.num.setTextSize(20);
        } else {
            viewHolder.num.setTextSize(40);
        }
		// An episode number of 0 shows as blank text rather than "0".
		if (seriesNum != 0) {
			viewHolder.num.setText(seriesNum + "");
		}else{
		    viewHolder.num.setText("");
		}

		long duration = episodesListItemModel.getDuration();
		switchTime(duration, viewHolder.time);
		return convertView;
	}

	/**
	 * 更新数据
	 * 
	 * @param mEpisodesListModel
	 */
	public void notifyDataSetChanged(
			List<EpisodesListItemModel> mEpisodesListModel) {
		// A null argument empties the list already held, in place, so a caller still holding that
		// same list object sees it cleared. If no list is held yet, nothing happens.
		if (mEpisodesListModel != null) {
			this.mEpisodesList = mEpisodesListModel;
			super.notifyDataSetChanged();
		} else if (mEpisodesList != null) {
			mEpisodesList.clear();
			super.notifyDataSetChanged();
		}

	}

	static class ViewHolder {
		ImageView imageUrl;
		TextView num;
		TextView time;
	}

	private void switchTime(long millis, TextView txtTimer) {
		// Integer division throughout: 3725000 ms is 3725 s, then 62 min, then 1 h, leaving 5 s
		// and 2 min, which prints "01:02:05". Hours are not wrapped, so 25 hours prints as
		// "25:00:00".
		long seconds = millis / 1000;
		long minute = seconds / 60;
		long hour = minute / 60;
		seconds = seconds % 60;
		minute = minute % 60;
		txtTimer.setText(String.format("%02d:%02d:%02d", hour, minute,
				seconds));
	}
}
