/*
 * Feeds a list view of social items, each row showing a shortened title, an image and one comment
 * line. The row at selectedIndex shows the comment at index showTimes, and every other row shows
 * its first comment. Each call to notifyDataSetChangedShow for the selected row advances
 * showTimes, wrapping to zero, so repeated calls cycle that row through its comments. New data
 * arrives through notifyDataSetChanged(List), which ignores null.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.tv.dao.model.SocialModel;
import com.letv.tv.utils.LeTvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class AlienCharacteristicAdapter extends BaseAdapter {

    private static final String TAG = AlienCharacteristicAdapter.class.getSimpleName();

    private LayoutInflater mLayoutInflater;

    private List<SocialModel> socialModel;

    /**
     * Index of the comment shown on the selected row; advanced or wrapped by
     * notifyDataSetChangedShow and zeroed by resetShowTimes.
     */
    private int showTimes = 0;

    /**
     * Row whose comment rotates; -1 means no row is selected.
     */
    private int selectedIndex = 0;

    private View listView;

    /**
     * Longer titles keep TITLE_LENGTH - 1 characters plus "...", so a 20-character title shows as
     * 15 characters and an ellipsis, 18 in all.
     */
    private static final int TITLE_LENGTH = 16;

    /**
     * Same rule for nicknames: a 10-character nick shows as 7 characters plus "...".
     */
    private static final int NICK_LENGTH = 8;

    public AlienCharacteristicAdapter(Context mContext, ListView listView) {
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return socialModel != null ? socialModel.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return socialModel != null ? socialModel.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.alien_chara_list_item, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.alien_cha_name);
            mViewHolder.source = (ImageView) convertView.findViewById(R.id.alien_cha_source);
            mViewHolder.imageUrl = (ImageView) convertView.findViewById(R.id.alien_cha_image);
            mViewHolder.comment = (TextView) convertView.findViewById(R.id.alien_cha_comment);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Safe to index without a null check because getCount reports 0 while socialModel is null,
        // so getView is not reached.
        SocialModel model = socialModel.get(position);

        // 设置标题
        String title = model.getTitle();
        if (title.length() > TITLE_LENGTH) {
            // 若长度超过16，则截取
            title = title.substring(0, TITLE_LENGTH - 1) + "...";
        }
        mViewHolder.name.setTextColor(Color.WHITE);
        mViewHolder.name.setText(title);

        // 设置评论

        if (model.getCommentsList() == null || model.getCommentsList().isEmpty()) {
            // 没有评论
            nick = "";
            desc = "";
        } else if (position == selectedIndex) {
            // 设置选中条目的評論

            nick = model.getCommentsList().get(showTimes).getNick();
            desc = model.getCommentsList().get(showTimes).getDesc();
        } else {
            // 默认第一条评论
            nick = model.getCommentsList().get(0).getNick();
            desc = model.getCommentsList().get(0).getDesc();
        }

        // 设置昵称
        String shownNick = nick;
        if (shownNick.length() > NICK_LENGTH) {
            // 若长度超过8，则截取
            shownNick = shownNick.substring(0, NICK_LENGTH - 1) + "...";
        }
        mViewHolder.comment.setTextColor(Color.argb(128, 255, 255, 255));
        // An empty nick blanks the whole comment line even when desc has text; otherwise the
        // truncated nick is shown in white before the comment, against the half-transparent colour
        // set just above.
        mViewHolder.comment.setText(nick.length() == 0 ? "" : Html.fromHtml("<font color='white'>" + shownNick + "：</font>" + desc));

        // 设置图片
        LeTvUtils.showImage(mViewHolder.source, "", listView);
        LeTvUtils.showImage(mViewHolder.imageUrl, model.getImg(), listView);

        return convertView;
    }

    /**
     * 设置或刷新数据
     * 
     * @param socialModels
     */
    public void notifyDataSetChanged(List<SocialModel> socialModels) {
        // A null list is ignored and the previous rows stay shown.
        if (socialModels != null) {
            socialModel = socialModels;
            notifyDataSetChanged();
        }
    }

    /**
     * 还原之前评论条数
     */
    public void resetShowTimes() {
        showTimes = 0;
    }

    /**
     * Shared scratch fields, overwritten by getView for each row before they are read.
     */
    String nick = null;

    String desc = null;

    /**
     * 设置选中条目
     * 
     * @param pos
     */
    public void notifyDataSetChangedShow(int pos) {
        selectedIndex = pos;
        // With -1 only selectedIndex changes before the redraw, and showTimes is left as it was.
        if (pos != -1) {
            if (socialModel != null) {
                if (socialModel.get(pos).getCommentsList() != null) {
                    // With 3 comments, successive calls move showTimes 0, 1, 2, 0. A value left
                    // over from another row that is too large for this row also falls back to 0.
                    int times = socialModel.get(pos).getCommentsList().size();
                    // 每次变化
                    if (showTimes + 1 < times) {
                        showTimes++;
                    } else {
                        showTimes = 0;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;

        ImageView source;

        TextView comment;

        ImageView imageUrl;

    }

}
