/*
 * Lists consumption records, one row per record with its name, order id, source, cancel time,
 * formatted amount and a status label. Status names arrive as numeric strings and are mapped to
 * localized text. Records are replaced wholesale through notifyDataSetChanged(List). A selected
 * position is stored and exposed, but it does not change how rows are drawn.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.tv.dao.model.QueryConsumptionRecordItemModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordAdapt extends BaseAdapter {

    private static final String TAG = "ConsumeRecordAdapt";

    private LayoutInflater mLayoutInflater;

    private List<QueryConsumptionRecordItemModel> mQueryConsumptionRecordItemModels;

    private Context mContext;

    /**
     * Set by notifyDataSetChanged(int), which also redraws, or by setCurSelectedPos, which does
     * not.
     */
    private int mCurSelectedPos = 0;

    public ConsumeRecordAdapt(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mQueryConsumptionRecordItemModels != null ? mQueryConsumptionRecordItemModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mQueryConsumptionRecordItemModels != null ? mQueryConsumptionRecordItemModels
                .get(position)
                : null;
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
            // The holder fields are bound to layout ids whose names do not match them; this
            // pairing alone decides which column shows which value.
            convertView = mLayoutInflater.inflate(R.layout.consumer_record_adapter, null);
            viewHolder.consume_record_order_num = (TextView) convertView
                    .findViewById(R.id.searchvideoliftlist_videodirector);
            viewHolder.consume_record_source = (TextView) convertView
                    .findViewById(R.id.searchvideoliftlist_videoprotagonist);
            viewHolder.consume_record_valid_date = (TextView) convertView
                    .findViewById(R.id.searchvideoliftlist_videodistrict);
            viewHolder.consume_record_ledian = (TextView) convertView
                    .findViewById(R.id.searchvideoliftlist_videodatebiaoti);
            viewHolder.consume_record_name = (TextView) convertView.findViewById(R.id.searchvideoliftlist_videoname);
            viewHolder.consume_record_status = (TextView) convertView.findViewById(R.id.consumer_record_status);
            // Looked up but never given text in getView.
            viewHolder.consume_record_action = (TextView) convertView.findViewById(R.id.consume_record_action);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QueryConsumptionRecordItemModel queryConsumptionRecordItemModel = mQueryConsumptionRecordItemModels
                .get(position);
        viewHolder.consume_record_name.setText(queryConsumptionRecordItemModel.getOrderName());
        viewHolder.consume_record_order_num.setText(queryConsumptionRecordItemModel.getOrderId());
        viewHolder.consume_record_source.setText(queryConsumptionRecordItemModel.getOrderFrom());
        // The cancel time is what fills the field named for the valid date.
        viewHolder.consume_record_valid_date.setText(queryConsumptionRecordItemModel.getCancelTime());
        String money = queryConsumptionRecordItemModel.getMoneyName();
        // Only a non-empty amount goes through the user_consume format; an empty or null amount is
        // shown as it is.
        String format = mContext.getResources().getString(R.string.user_consume);
        if (!TextUtils.isEmpty(money)) {
            money = String.format(format, money);
        }
        viewHolder.consume_record_ledian.setText(money);
        String status = queryConsumptionRecordItemModel.getStatusName();
        // Integer.valueOf throws NumberFormatException for null or non-numeric text. Codes outside
        // -2..2 show an empty label, so "2" shows month_charging and "3" shows nothing.
        switch (Integer.valueOf(status)) {
            case -2:// 包月过期
                status = mContext.getString(R.string.month_overdue);
                break;
            case -1:// 点播过期
                status = mContext.getString(R.string.single_overdue);
                break;
            case 0:// 等待支付
                status = mContext.getString(R.string.wait_for_pay);
                break;
            case 1:// 点播支付成功
                status = mContext.getString(R.string.single_success);
                break;
            case 2:// 包月计费中
                status = mContext.getString(R.string.month_charging);
                break;
            default:
                status = "";
                break;
        }
        viewHolder.consume_record_status.setText(status);
        return convertView;
    }

    /**
     * 得到全部数据
     * 
     * @return
     */
    public List<QueryConsumptionRecordItemModel> getDataList() {
        return mQueryConsumptionRecordItemModels;
    }

    public int size() {
        return mQueryConsumptionRecordItemModels == null ? 0 : mQueryConsumptionRecordItemModels.size();
    }

    static class ViewHolder {
        TextView consume_record_order_num;

        TextView consume_record_source;

        TextView consume_record_valid_date;

        TextView consume_record_ledian;

        TextView consume_record_name;

        TextView consume_record_status;

        TextView consume_record_action;
    }

    /**
     * 设置或刷新数据
     * 
     * @param dataModels
     */
    public void notifyDataSetChanged(List<QueryConsumptionRecordItemModel> dataModels) {
        // Null is stored as well, so passing null empties the list.
        if (dataModels != null) {
            mQueryConsumptionRecordItemModels = dataModels;
        } else {
            mQueryConsumptionRecordItemModels = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中位置并刷新
     * 
     * @param pos
     */
    public void notifyDataSetChanged(int pos) {
        // Records the selection and redraws; rows do not read it.
        mCurSelectedPos = pos;
        notifyDataSetChanged();
    }

    public int getCurSelectedPos() {
        return mCurSelectedPos;
    }

    /**
     * Unlike notifyDataSetChanged(int), this does not redraw.
     */
    public void setCurSelectedPos(int mCurSelectedPos) {
        this.mCurSelectedPos = mCurSelectedPos;
    }

}
