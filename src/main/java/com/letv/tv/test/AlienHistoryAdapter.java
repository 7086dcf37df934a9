/*
 * Binds a list of PlayRecordModel entries to history rows for the ListView it is given. Row views
 * are reused through a ViewHolder stored as the view's tag. Each field and its label are hidden
 * when the value is empty or the literal text "null". The activity supplies new data through
 * notifyDataSetChanged(List).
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

import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.utils.LeTvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class AlienHistoryAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView searchResultImage;
		TextView searchResultName;
		TextView searchResultDate;
		TextView searchResultDateTitle;
		TextView searchResultDirector;
		TextView searchResultDirectorTitle;
		TextView actor;
		TextView actorTitle;
		TextView area;
		TextView areaTitle;
	}

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<PlayRecordModel> playRecordModels;
	/**
	 * Holds the record most recently bound in getView; it does not track the selected row.
	 */
	private PlayRecordModel playRecordModel = null;
	private ListView listView;

	public AlienHistoryAdapter(Context context, ListView listView) {
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return playRecordModels != null ? playRecordModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return playRecordModels != null ? playRecordModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHodler;

		// Inflating and looking up the child views only for new rows lets scrolling reuse row
		// views without repeated findViewById calls.
		if (convertView == null) {
			vHodler = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.alien_history_item,
					null);
			vHodler.searchResultImage = (ImageView) convertView
					.findViewById(R.id.searchvideoliftlist_image);
			vHodler.searchResultName = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videoname);
			vHodler.searchResultDate = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodate);
			vHodler.searchResultDateTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodatebiaoti);
			vHodler.searchResultDirector = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodirector);
			vHodler.searchResultDirectorTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodirectorbiaoti);
			vHodler.actor = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videoprotagonist);
			vHodler.actorTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videoprotagonistbiaoti);
			vHodler.area = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodistrict);
			vHodler.areaTitle = (TextView) convertView
					.findViewById(R.id.searchvideoliftlist_videodistrictbiaoti);

			convertView.setTag(vHodler);
		} else {
			vHodler = (ViewHolder) convertView.getTag();
		}

		// getView is only called when getCount is above 0, so playRecordModels is not null here.
		playRecordModel = playRecordModels.get(position);

		String url = playRecordModel.getBigImage();
		LeTvUtils.showImage(vHodler.searchResultImage, url, listView);

		// The name has no separate label, so its own view is passed as the label too and is hidden
		// with it.
		textViewEmpty(playRecordModel.getName(), vHodler.searchResultName,
				vHodler.searchResultName);
		textViewEmpty(playRecordModel.getReleaseDate(),
				vHodler.searchResultDate, vHodler.searchResultDateTitle);
		textViewEmpty(playRecordModel.getDirector(),
				vHodler.searchResultDirector, vHodler.searchResultDirectorTitle);
		textViewEmpty(playRecordModel.getArea(), vHodler.area, vHodler.areaTitle);

		String protagonist = playRecordModel.getActor();
		if (!TextUtils.isEmpty(protagonist)
				&& !protagonist.equalsIgnoreCase("null")) {
			// More than two comma-separated names are cut to the first two joined by a space, so
			// "A,B,C" becomes "A B". Two or fewer are shown unchanged, so "A,B" keeps its comma.
			String[] data = protagonist.split(",");
			if (data.length > 2) {
				protagonist = data[0] + " " + data[1];
			}
			vHodler.actor.setText(protagonist);
			// 复用的条目可能之前被隐藏
			vHodler.actor.setVisibility(View.VISIBLE);
			vHodler.actorTitle.setVisibility(View.VISIBLE);
		} else {
			vHodler.actor.setVisibility(View.GONE);
			vHodler.actorTitle.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void textViewEmpty(String content, TextView textView,
			TextView TextViewTitle) {
		// Both value and label must be set on every bind, because a reused row may still carry the
		// visibility of an earlier record.
		if (!(TextUtils.isEmpty(content) || "null".equals(content))) {
			textView.setText(content);
			// 复用的条目可能之前被隐藏
			textView.setVisibility(View.VISIBLE);
			TextViewTitle.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
			TextViewTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the caller's list object rather than a copy. On null it clears the list it already
	 * holds, which also empties that list for any other holder of the same object, such as the
	 * activity's own field.
	 */
	public void notifyDataSetChanged(List<PlayRecordModel> recordModels) {
		if (recordModels != null) {
			this.playRecordModels = recordModels;
		} else {
			if (this.playRecordModels != null) {
				this.playRecordModels.clear();
			}
		}
		notifyDataSetChanged();
	}

}
