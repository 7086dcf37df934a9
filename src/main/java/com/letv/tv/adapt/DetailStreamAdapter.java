/*
 * Backs a grid of stream choices. Each cell shows a stream's name, a "(免费)" label when the stream
 * is not charged, and a left drawable marking it as selected, unselected or disabled. The caller
 * supplies the list and the selected index together through notifyDataSetChanged(list, index),
 * which invalidates the grid so every cell is rebuilt. getView reuses cells through a ViewHolder
 * tag and then lets setStreamStyle pick the drawable from isEnabled and mSelectedIndex.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.letv.tv.dao.model.ChannelDetailStreamModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class DetailStreamAdapter extends BaseAdapter {

	private List<ChannelDetailStreamModel> mChannelDetailStreamModelList;

	private LayoutInflater mLayoutInflater;
	
	/**
	 * Position drawn with the selected drawable; it is 0 until notifyDataSetChanged supplies a
	 * value, and no range check is made, so an index past the end simply marks no cell.
	 */
	private int mSelectedIndex = 0;

	/**
	 * Loaded once in the constructor, and the same instance is handed to every cell that needs
	 * that look.
	 */
	private Drawable mSelectedDrawable;
	private Drawable mNoSelectedDrawable;
	private Drawable mDisabledDrawable;


	public DetailStreamAdapter(Context context,GridView gridView) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedDrawable = context.getResources().getDrawable(R.drawable.stream_btn_selected);
		mNoSelectedDrawable = context.getResources().getDrawable(R.drawable.stream_btn_no_selected);
		mDisabledDrawable = context.getResources().getDrawable(R.drawable.stream_btn_disabled);

	}

	/**
	 * Zero until a list is supplied, so the grid draws nothing before the first
	 * notifyDataSetChanged(list, index).
	 */
	public int getCount() {
		return mChannelDetailStreamModelList == null ? 0 : mChannelDetailStreamModelList
				.size();
	}

	public Object getItem(int position) {
		return mChannelDetailStreamModelList == null ? null : mChannelDetailStreamModelList
				.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A stream counts as enabled only when its enabled field equals the string "1"; any other
	 * value, including null, disables it, and the grid then treats the cell as not clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return "1".equals(mChannelDetailStreamModelList.get(position)
				.getEnabled());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell inflates the layout and stores its two TextViews in a ViewHolder on the tag;
		// recycled cells read them back, so findViewById runs once per cell.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.stream_grid_item, null);
			viewHolder.detail_variety_grid_txt = (TextView) convertView.findViewById(R.id.stream_txt);
			viewHolder.detail_variety_grid_free = (TextView) convertView.findViewById(R.id.stream_free);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChannelDetailStreamModel channelDetailStreamModel = mChannelDetailStreamModelList.get(position);
		viewHolder.detail_variety_grid_txt.setText(channelDetailStreamModel.getName());
		// Both branches set the label text, so a recycled cell that showed the label for an
		// uncharged stream is cleared when it is reused for a charged one.
		if(!channelDetailStreamModel.isCharge()){
			viewHolder.detail_variety_grid_free.setText("(免费)");
		} else {
			viewHolder.detail_variety_grid_free.setText("");
		}
		
		setStreamStyle(position, viewHolder);
		return convertView;
	}

	/**
	 * The enabled check comes first. Example with mSelectedIndex 2: enabled streams at 0 and 1 get
	 * the unselected drawable and an enabled stream at 2 gets the selected one, but a disabled
	 * stream at 2 still gets the disabled drawable.
	 */
	private void setStreamStyle(int position, ViewHolder viewHolder) {
		if (isEnabled(position)) {
			if ( mSelectedIndex == position ) {
				viewHolder.detail_variety_grid_txt.setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null, null);
			} else {
				viewHolder.detail_variety_grid_txt.setCompoundDrawablesWithIntrinsicBounds(mNoSelectedDrawable, null, null, null);
			}
		} else {
			viewHolder.detail_variety_grid_txt.setCompoundDrawablesWithIntrinsicBounds(mDisabledDrawable, null, null, null);
		}
	}

	public void notifyDataSetChanged(List<ChannelDetailStreamModel> channelDetailStreamModelList, int selectedIndex) {
		// Index and list are stored before the invalidate, so the rebuilt cells see both new
		// values together.
		this.mSelectedIndex = selectedIndex;
		this.mChannelDetailStreamModelList = channelDetailStreamModelList;
		notifyDataSetInvalidated();
	}

	static class ViewHolder {
		TextView detail_variety_grid_txt;
		TextView detail_variety_grid_free;
	}

}
