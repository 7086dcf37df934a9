/*
 * Binds a day's live schedule to list rows, each showing a start time, a title and a status of
 * finished, now playing or coming soon. A row's status comes from comparing its start time, and
 * the next row's, with a clock reading. That reading is taken only in the constructor and in
 * notifyDataSetChanged(List), so statuses change only at those calls. All times are compared as
 * HH:mm values on one shared day, and the next-row check treats the list as ordered by start time.
 * Drawing a playing row records its position and title, which getPlayingPos and getPlayingTitle
 * later return.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.tv.dao.model.LiveContentModel;
import com.letv.tv.utils.StringUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * 简单日期格式化
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
    private List<LiveContentModel> mLiveContentModels;
    /**
     * 当前时间
     */
    private Date mCurDate;
    /**
     * Cached by getCount and read by getView to tell whether a row has a successor. It holds the
     * count from the most recent getCount call.
     */
    private int size = 0;
    /**
     * 当前播放节目的位置编号
     */
    private int playingPos = 0;
    /**
     * 当前播放节目的名称
     */
    private String playingTitle = "";
    private Context mContext;

    public LiveAdapter(LayoutInflater layoutInflater, Context context) {
        mLayoutInflater = layoutInflater;
        mCurDate = getCurDate();

        mContext = context;
    }

    @Override
    public int getCount() {
        int mSize = mLiveContentModels == null ? 0 : mLiveContentModels.size();
        size = mSize;
        return mSize;
    }

    @Override
    public Object getItem(int position) {
        return null;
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
            convertView = mLayoutInflater.inflate(R.layout.main_item_text_new,
                    null);
            viewHolder.text_time = (TextView) convertView
                    .findViewById(R.id.main_text_time);
            viewHolder.text_status = (TextView) convertView
                    .findViewById(R.id.main_text_status);
            viewHolder.text_content = (TextView) convertView
                    .findViewById(R.id.main_text_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 单条数据
        LiveContentModel liveModel = mLiveContentModels.get(position);

        // Example with rows at 13:00, 14:00 and 15:00 and a clock of 14:30: row 0 and row 1 have
        // both started, so row 0 is finished. Row 1 has started but 15:00 has not, so row 1 is
        // playing. Row 2 has not started, so it is coming soon. A last row that has started always
        // shows as playing.
        String playTime = liveModel.getPlaytime();
        viewHolder.text_time.setText(playTime);// 时间，如：14:00
        viewHolder.text_content.setText(liveModel.getTitle());// 节目内容
        /**
         * 时间对比代码开始
         */
        if (position + 1 < size) {
            // +1 多取下一个节目展出，以去判断当前节目状态 ， 即 播放结束，正在播放 或者 敬请期待
            if (nowIsAferBoolean(playTime, mCurDate)) {
                // 当前系统时间 大于 节目播放时间
                if (nowIsAferBoolean(
                        mLiveContentModels.get(position + 1).getPlaytime(),
                        mCurDate)) {
                    // 当前系统时间 大于 下一个节目时间
                    // 播放结束
                    playOver(viewHolder);
                } else {
                    // 正在播放

                    playing(viewHolder, position);
                }
            } else {
                // 节目未播放（播放时间在当前时间之后），敬请期待
                willPlay(viewHolder);
            }
        } else {
            // 集合最后一条数据
            if (nowIsAferBoolean(playTime, mCurDate)) {
                // 当前系统时间 大于 播放时间 -> 正在播放
                playing(viewHolder, position);
            } else {
                // 即将播放
                willPlay(viewHolder);
            }
        }
        /**
         * 时间对比代码结束
         */

        return convertView;
    }

    /**
     * 播放结束
     *
     * @param viewHolder
     */
    private void playOver(ViewHolder viewHolder) {
        // Each status helper sets the status text and all three colours, so a recycled row never
        // keeps the styling of the row it showed before.
        viewHolder.text_status.setText("播放结束");
        viewHolder.text_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        viewHolder.text_time.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        viewHolder.text_content.setTextColor(mContext.getResources().getColor(R.color.gray_text));
    }

    static class ViewHolder {
        TextView text_time;
        TextView text_status;
        TextView text_content;
    }

    /**
     * 获取正在播放的名称
     *
     * @return
     */
    public String getPlayingTitle() {
        // Runs a full scan only while no playing title has been recorded; otherwise it returns the
        // title from the last render or scan as it is.
        if (StringUtils.isBlank(playingTitle))
            getPlayingPos();
        return playingTitle;
    }

    /**
     * 获取正在播放的pos 并返回
     *
     * @return
     */
    public int getPlayingPos() {
        // Requires a schedule set through notifyDataSetChanged(List). A row counts as playing if
        // it has started and its successor has not, or if it is the last row and has started. A
        // later match overwrites an earlier one. With no match, the previous position and title
        // are kept, which start as 0 and an empty title.
        int size = mLiveContentModels.size();
        for (int i = 0; i < size; i++) {
            if (nowIsAferBoolean(mLiveContentModels.get(i).getPlaytime(),
                    mCurDate)) {
                if (i == size - 1) {
                    playingPos = i;
                    playingTitle = mLiveContentModels.get(i).getTitle();
                } else {
                    if (!nowIsAferBoolean(
                            mLiveContentModels.get(i + 1).getPlaytime(),
                            mCurDate)) {
                        playingPos = i;
                        playingTitle = mLiveContentModels.get(i).getTitle();
                    }
                }
            }
        }
        return playingPos;
    }

    /**
     * 正在播放
     *
     * @param viewHolder
     * @param position
     */
    private void playing(ViewHolder viewHolder, int position) {
        // Drawing this row as playing makes it the value that getPlayingTitle and getPlayingPos
        // report, without any rescan.
        playingTitle = mLiveContentModels.get(position).getTitle();
        // 不设置背景
        viewHolder.text_status.setText("正在播放");
        viewHolder.text_status.setTextColor(mContext.getResources().getColor(R.color.live_gray_text));
        viewHolder.text_time.setTextColor(Color.YELLOW);
        viewHolder.text_content.setTextColor(Color.YELLOW);
        playingPos = position;
    }

    /**
     * 敬请期待
     *
     * @param viewHolder
     */
    private void willPlay(ViewHolder viewHolder) {
        viewHolder.text_status.setText("敬请期待");
        viewHolder.text_status.setTextColor(mContext.getResources().getColor(R.color.live_gray_text));
        viewHolder.text_time.setTextColor(mContext.getResources().getColor(R.color.live_gray_text));
        viewHolder.text_content.setTextColor(Color.WHITE);
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    private Date getCurDate() {
        Date date = new Date();// 取时间
        // Formatting to HH:mm and parsing back drops the date and the seconds. At 14:37:52 the
        // result is 14:37 on the parser's base day, the same day that play times parse to, so only
        // the time of day is compared.
        String mTime = mFormat.format(date);
        try {
            date = mFormat.parse(mTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 判断播放时间是否在当前系统时间之前
     *
     * @param time
     * @param mCurDate
     * @return
     */
    private Boolean nowIsAferBoolean(String time, Date mCurDate) {
        Boolean restultBoolean = false;
        try {
            Date startDate = mFormat.parse(time);
            // The comparison is strictly after: with a clock of 14:00, a programme at 14:00 counts
            // as not started and shows as coming soon.
            restultBoolean = mCurDate.after(startDate);
        } catch (ParseException e) {
            // A play time that cannot be parsed yields false, so that row counts as not yet
            // started.
            e.printStackTrace();
        }
        return restultBoolean;
    }

    public void notifyDataSetChanged(List<LiveContentModel> liveContentModels) {
        mLiveContentModels = liveContentModels;
        mCurDate = getCurDate();
        super.notifyDataSetChanged();
    }
}
