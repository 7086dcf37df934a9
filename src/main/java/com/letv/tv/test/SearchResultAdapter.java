/*
 * Fills the match list in Search, one row per AlbumListItemModel with small image, name, director,
 * at most two actors, area and release date. Search passes each new match list through
 * notifyDataSetChanged(List), and getView reuses rows through a ViewHolder kept as the row's tag.
 * textViewEmpty hides a value together with its label when the value is missing, and shows both
 * again otherwise.
 */
package com.letv.tv.test;

import android.content.Context;
import android.text.TextUtils;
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

public class SearchResultAdapter extends BaseAdapter {
	protected static final String TAG = "SearchResultAdapter";
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ListView listView;
	/**
	 * Null until the first non-null list arrives; getCount and getItem treat null as empty.
	 */
	private List<AlbumListItemModel> searchResultList;
	public SearchResultAdapter(Context mContext, ListView listView) {
		super();
		this.mContext = mContext;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return searchResultList != null ? searchResultList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return searchResultList != null ? searchResultList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so one is inflated and its ten child
		// views are cached in a ViewHolder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.searchvideoliftlist, null);
			viewHolder.searchResultImage = (ImageView) convertView
					.findViewById(R.id.searchvideoliftlist_image);
			viewHolder.searchResultName = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videoname);
			viewHolder.searchResultDate = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodate);
			viewHolder.searchResultDateTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodatebiaoti);
			viewHolder.searchResultDirector = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodirector);
			viewHolder.searchResultDirectorTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodirectorbiaoti);
			viewHolder.actor = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videoprotagonist);
			viewHolder.actorTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videoprotagonistbiaoti);
			viewHolder.area = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodistrict);
			viewHolder.areaTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodistrictbiaoti);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		AlbumListItemModel item = searchResultList.get(position);
		String imagePath = item.getSmallImage();
		LeTvUtils.showImage(viewHolder.searchResultImage, imagePath, listView);
		
		// The name has no separate label, so its own view is passed as the header too.
		textViewEmpty(item.getName(), viewHolder.searchResultName, viewHolder.searchResultName);
		textViewEmpty(item.getDirector(), viewHolder.searchResultDirector, viewHolder.searchResultDirectorTitle);
		
		String actors = item.getActor();
		// Unlike textViewEmpty, this check ignores case, so "NULL" also hides the actor line.
		if (TextUtils.isEmpty(actors) || actors.equalsIgnoreCase("null")) {
			viewHolder.actor.setVisibility(View.GONE);
			viewHolder.actorTitle.setVisibility(View.GONE);
		} else {
			String[] actorArray = actors.split(",");
			// More than two names are cut to the first two joined by a space, e.g. "A,B,C" becomes
			// "A B"; exactly two stay as given, comma included.
			if (actorArray.length > 2) {
				actors = actorArray[0]+" "+actorArray[1];
			}
			viewHolder.actor.setText(actors);
			// recycled rows may have been hidden for an earlier item
			viewHolder.actor.setVisibility(View.VISIBLE);
			viewHolder.actorTitle.setVisibility(View.VISIBLE);
		}
		
		textViewEmpty(item.getArea(), viewHolder.area, viewHolder.areaTitle);
		textViewEmpty(item.getReleaseDate(), viewHolder.searchResultDate, viewHolder.searchResultDateTitle);
		return convertView;
	}
	
	
	/**
	 * Treats null, empty and the literal "null" as missing and hides the value and its label
	 * together; otherwise sets the text and makes both visible, which a reused row needs after
	 * showing a missing value.
	 */
	private void textViewEmpty(String string , TextView text ,TextView header){
		if (TextUtils.isEmpty(string) || "null".equals(string)) {
			text.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		} else {
			text.setText(string);
			text.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
		}
	}

	static class ViewHolder {
		ImageView searchResultImage;
		TextView searchResultName;
		TextView searchResultDirector;
		TextView searchResultDirectorTitle;
		TextView actor;
		TextView actorTitle;
		TextView area;
		TextView areaTitle;
		TextView searchResultDate;
		TextView searchResultDateTitle;
	}

	/**
	 * 数据获得后刷新listview内容
	 */
	public void notifyDataSetChanged(List<AlbumListItemModel> list) {
		// A non-null list replaces the held reference; null empties the held list in place, which
		// is the same object the caller passed earlier, and the list then redraws.
		if (list != null) {
			this.searchResultList = list;
		} else if (this.searchResultList != null) {
			this.searchResultList.clear();
		}
		notifyDataSetChanged();
	}
}
