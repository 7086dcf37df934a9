/*
 * Lists recharge history records, one row per record, showing its points, amount, order id, charge
 * time and charge type. The list is swapped through notifyDataSetChanged(List), where null empties
 * the view. A selected position is stored through notifyDataSetChanged(int) or setCurSelectedPos,
 * but getView does not read it.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.tv.dao.model.RechargeHistoryItemModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class RechargeRecordAdapt extends BaseAdapter {
	private static final String TAG = RechargeRecordAdapt.class.getSimpleName();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	private List<RechargeHistoryItemModel> mRechargeHistoryList;
	/**
	 * Only stored and returned; row rendering does not depend on it.
	 */
	private int mCurSelectedPos = 0;

	public RechargeRecordAdapt(Context context) {
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mRechargeHistoryList != null ? mRechargeHistoryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set, matching getCount's 0 in that case.
		return mRechargeHistoryList != null ? mRechargeHistoryList.get(position) : null;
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
			// Inflated without a parent; the holder keeps the five text views so recycled rows
			// skip the lookups.
			convertView = mLayoutInflater.inflate(R.layout.user_recharge_record_item, null);
			viewHolder.recharge_record_count = (TextView) convertView
					.findViewById(R.id.recharge_record_count);
			viewHolder.recharge_record_money = (TextView) convertView
					.findViewById(R.id.recharge_record_money);
			viewHolder.recharge_record_serial_number = (TextView) convertView
					.findViewById(R.id.recharge_record_serial_number);
			viewHolder.recharge_record_time = (TextView) convertView
					.findViewById(R.id.recharge_record_time);
			viewHolder.recharge_record_way = (TextView) convertView
					.findViewById(R.id.recharge_record_way);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RechargeHistoryItemModel rechargeHistoryItemModel = mRechargeHistoryList
				.get(position);
		viewHolder.recharge_record_count.setText(rechargeHistoryItemModel
				.getPoint());
		String money = rechargeHistoryItemModel.getMoney();
		// The money string must be a plain integer, or Integer.parseInt throws. Integer division
		// drops the remainder: "1999" gives 19 and "50" gives 0.
		int temp = Integer.parseInt(money) / 100;
		money = String.valueOf(temp);
		viewHolder.recharge_record_money.setText(money);
		viewHolder.recharge_record_serial_number.setText(rechargeHistoryItemModel
				.getOrderid());
		viewHolder.recharge_record_time.setText(rechargeHistoryItemModel
				.getChargetime());
		viewHolder.recharge_record_way.setText(rechargeHistoryItemModel
				.getChargetype());
		return convertView;
	}

	static class ViewHolder {
		TextView recharge_record_serial_number;
		TextView recharge_record_count;
		TextView recharge_record_money;
		TextView recharge_record_way;
		TextView recharge_record_time;
	}

	public List<RechargeHistoryItemModel> getDataList() {
		return mRechargeHistoryList;
	}

	/**
	 * Gives the same count as getCount, for callers outside the list widget.
	 */
	public int size() {
		return mRechargeHistoryList == null ? 0 : mRechargeHistoryList.size();
	}

	public void notifyDataSetChanged(
			List<RechargeHistoryItemModel> rechargeHistoryList) {
		// Null clears the list, so getCount drops to 0 and the view empties on the next redraw.
		if (rechargeHistoryList != null) {
			this.mRechargeHistoryList = rechargeHistoryList;
		} else {
			this.mRechargeHistoryList = null;
		}
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(int pos) {
		// Redraws all rows even though getView ignores the selection.
		mCurSelectedPos = pos;
		super.notifyDataSetChanged();
	}


	public int getCurSelectedPos() {
		return mCurSelectedPos;
	}

	public void setCurSelectedPos(int curSelectedPos) {
		this.mCurSelectedPos = curSelectedPos;
	}

}
