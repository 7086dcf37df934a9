/*
 * Pages a list of suggested items through a grid nine at a time, with left and right arrow views
 * that show whether earlier or later pages exist. notifyDataSetChanged(list) copies the items into
 * the full list, resets to page 1 and shows the first slice. turnNextPage and turnPrePage move the
 * page number, take a subList of the full list for the grid, and refresh the arrows. getView fills
 * each cell with the item's name and queues its big image on the shared TPManager.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ChannelDetailMayLikeModel;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.TPManager;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.List;

public class DetailSuggestGridAdapter extends BaseAdapter {

	/**
	 * Items per page; the page total, the subList bounds and the selection after moving back all
	 * derive from it.
	 */
	private static final int PAGE_SIZE = 9;

	/**
	 * The slice the grid shows. It is the full list itself when there are nine items or fewer, a
	 * subList view of it otherwise, or null when there are no items.
	 */
	private List<ChannelDetailMayLikeModel> mCurChannelDetailMayLikeModels;

	private TPManager tpManager = LeTvApp.mTpManager;

	public Bitmap mDefaultBitmap = LeTvApp.mDefaultBitmap;

	private LayoutInflater mLayoutInflater;

	private GridView mGridView;
	private List<ChannelDetailMayLikeModel> mAllChannelDetailMayLikeModels = new ArrayList<ChannelDetailMayLikeModel>();

	/**
	 * One-based page number, reset to 1 by every new list.
	 */
	private int page = 1;

	private View mLeftImageView;
	private View mRightImageView;

	public DetailSuggestGridAdapter(Context context,
			LayoutInflater mLayoutInflater, GridView gridView, View leftView,
			View rightView) {
		this.mLayoutInflater = mLayoutInflater;
		mGridView = gridView;
		mLeftImageView = leftView;
		mRightImageView = rightView;
	}

	/**
	 * Counts only the current slice, so the grid never sees more than nine cells.
	 */
	public int getCount() {
		return mCurChannelDetailMayLikeModels == null ? 0
				: mCurChannelDetailMayLikeModels.size();
	}

	public Object getItem(int position) {
		return mCurChannelDetailMayLikeModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.detail_suggest_grid_item, null);
			viewHolder.detail_grid_image = (ImageView) convertView
					.findViewById(R.id.detail_grid_item);
			viewHolder.detail_grid_txt = (TextView) convertView
					.findViewById(R.id.detail_grid_txt);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChannelDetailMayLikeModel channelDetailMayLikeModel = mCurChannelDetailMayLikeModels
				.get(position);

		// A CacheTask is queued on each bind, recycled cells included, with the cell's ImageView
		// and mDefaultBitmap passed to it.
		tpManager.addTask(new CacheTask(channelDetailMayLikeModel.getBigImage(),
				viewHolder.detail_grid_image, mDefaultBitmap));

		viewHolder.detail_grid_txt.setText(channelDetailMayLikeModel.getName());

		return convertView;
	}

	public int getPageTotalNum() {
		int size = mAllChannelDetailMayLikeModels.size();
		// Ceiling division: 20 items give 20 / 9 = 2 with remainder 2, so 3 pages; 18 items give
		// exactly 2; an empty list gives 0.
		return size % PAGE_SIZE == 0 ? size / PAGE_SIZE : size / PAGE_SIZE + 1;
	}

	public int getPageCurNum() {
		return page;
	}

	public void turnNextPage() {
		mGridView.requestFocus();
		// The page is advanced first and rolled back if its first index is past the end. With 20
		// items, going from page 3 to page 4 gives beginIndex 27, which is not below 20, so the
		// page returns to 3 and the grid keeps its slice.
		page++;

		int size = mAllChannelDetailMayLikeModels.size();
		int beginIndex = (page - 1) * PAGE_SIZE;
		if (beginIndex < size) {
			int endIndex = page * PAGE_SIZE;
			// The last page is clipped: on page 3 of 20 items, endIndex 27 becomes 20, giving
			// subList(18, 20) with two items.
			if (endIndex > size) {
				endIndex = size;
			}
			mCurChannelDetailMayLikeModels = mAllChannelDetailMayLikeModels
					.subList((page - 1) * PAGE_SIZE, endIndex);
			this.notifyDataSetChanged();
			// After moving forward, the selection goes to the first cell of the new page.
			mGridView.setSelection(0);
		} else {
			page--;
		}

		setLeftRightStyle();

	}

	public void turnPrePage() {
		mGridView.requestFocus();
		page--;
		// On page 1 the decrement is undone and neither the data nor the arrows change.
		if (page < 1) {
			page = page + 1;
		} else {
			int size = mAllChannelDetailMayLikeModels.size();
			int beginIndex = (page - 1) * PAGE_SIZE;
			if (beginIndex < size) {
				int endIndex = page * PAGE_SIZE;
				if (endIndex > size) {
					endIndex = size - 1;
				}
				mCurChannelDetailMayLikeModels = mAllChannelDetailMayLikeModels
						.subList((page - 1) * PAGE_SIZE, endIndex);
				this.notifyDataSetChanged();
				// After moving back, the selection goes to the last cell, index 8, so focus lands
				// at the far end of the earlier page.
				mGridView.setSelection(PAGE_SIZE - 1);
			}

			setLeftRightStyle();

		}

	}

	public void notifyDataSetChanged(
			List<ChannelDetailMayLikeModel> channelDetailMayLikeModels) {
		// Every new list restarts at page 1, and the old items are cleared before copying, so
		// pages from an earlier list cannot mix with the new ones.
		page = 1;
		mAllChannelDetailMayLikeModels.clear();
		if (channelDetailMayLikeModels != null
				&& channelDetailMayLikeModels.size() > 0) {
			mAllChannelDetailMayLikeModels.addAll(channelDetailMayLikeModels);
			int size = mAllChannelDetailMayLikeModels.size();
			if (size <= PAGE_SIZE) {
				mCurChannelDetailMayLikeModels = mAllChannelDetailMayLikeModels;
			} else {
				mCurChannelDetailMayLikeModels = mAllChannelDetailMayLikeModels
						.subList(0, PAGE_SIZE);
			}
		} else {
			// Null or empty input leaves the slice null, and getCount then reports 0.
			mCurChannelDetailMayLikeModels = null;
		}

		this.notifyDataSetChanged();

		setLeftRightStyle();

	}

	private void setLeftRightStyle() {

		// The right arrow uses the focus drawable while a later page exists, and the left arrow
		// while the page is above 1. With 20 items on page 2, both arrows are highlighted.
		if (getPageCurNum() < getPageTotalNum()) {
			mRightImageView
					.setBackgroundResource(R.drawable.channel_arrow_right_focus);
		} else {
			mRightImageView
					.setBackgroundResource(R.drawable.channel_arrow_right);
		}

		if (page > 1) {
			mLeftImageView
					.setBackgroundResource(R.drawable.channel_arrow_left_focus);
		} else {
			mLeftImageView
					.setBackgroundResource(R.drawable.channel_arrow_left);
		}

	}

	static class ViewHolder {
		ImageView detail_grid_image;
		TextView detail_grid_txt;
	}

}
