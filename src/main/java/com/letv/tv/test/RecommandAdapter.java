/*
 * Supplies the recommendation list on the search screen, one row per AlbumListItemModel showing
 * its big image and name. Search creates it with the list view it fills, then passes each new list
 * through notifyDataSetChanged(List), which stores the list and redraws; getView reuses inflated
 * rows through a ViewHolder kept as each row's tag.
 */
package com.letv.tv.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.utils.LeTvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class RecommandAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Not used for layout here; it is only handed to LeTvUtils.showImage along with each row's
	 * image view.
	 */
	private ListView listView;
	/**
	 * Null until the first non-null list arrives; getCount and getItem treat null as an empty
	 * list.
	 */
	private List<AlbumListItemModel> listRecommend;

	public RecommandAdapter(Context mContext, ListView listView) {
		super();
		this.mContext = mContext;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return listRecommend != null ? listRecommend.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listRecommend != null ? listRecommend.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a ViewHolder set as its tag; a recycled row reads that tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.searchvideo_rightlist, null);
			viewHolder.recommandName = (TextView) convertView
					.findViewById(R.id.searchvideo_rightname);
			viewHolder.recommandImage = (ImageView) convertView
					.findViewById(R.id.searchvideo_rightimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AlbumListItemModel item = listRecommend.get(position);
		String imagePath = item.getBigImage();

		LeTvUtils.showImage(viewHolder.recommandImage, imagePath, listView);
		viewHolder.recommandName.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		TextView recommandName;
		ImageView recommandImage;
	}

	/**
	 * A non-null list replaces the data, and null empties the list already held. The reference is
	 * kept rather than copied, so clear() empties the very list object the caller passed in
	 * earlier.
	 */
	public void notifyDataSetChanged(List<AlbumListItemModel> list) {
		if (list != null) {
			this.listRecommend = list;
		} else if (this.listRecommend != null) {
			this.listRecommend.clear();
		}
		notifyDataSetChanged();
	}
}
