/*
 * Supplies category names to a Gallery that behaves as an endless carousel. Once more than 10
 * categories are loaded, getCount reports Integer.MAX_VALUE and getView maps any position back
 * into the list with a modulo. The item at mMiddleItem is drawn larger with left and right arrow
 * drawables, and also gets a down-arrow background while the gallery has focus; other items are
 * plain. Focus arrives through changeFocused or onFocusChange, and selection through
 * notifyDataSetChanged(int); each redraws all visible items.
 */
package com.letv.tv.adapt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.letv.tv.dao.model.CategoryModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class CategoryGalleryAdapt extends BaseAdapter {
    private static final String TAG = "CategoryGalleryAdapt";

    private LayoutInflater mLayoutInflater;

    private List<CategoryModel> mCategoryData;

    private int mMiddleItem = 0;

    /**
     * Drives both text colour (white or grey) and text size for every item.
     */
    private boolean mHasFocus = false;

    /**
     * Single holder shared across calls, reassigned at the start of each getView.
     */
    private ViewHolder viewHolder;

    public static final int MIN_CATEGORY_SIZE = 10;

    private Drawable mLeftDrawable;

    private Drawable mLeftDrawableFocus;

    private Drawable mRightDrawable;

    private Drawable mRightDrawableFocus;

    private Drawable mDownDrawableFocus;

    public CategoryGalleryAdapt(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLeftDrawable = mContext.getResources().getDrawable(R.drawable.category_arrow_left);
        mLeftDrawableFocus = mContext.getResources().getDrawable(R.drawable.category_arrow_left_focus);
        mRightDrawable = mContext.getResources().getDrawable(R.drawable.category_arrow_right);
        mRightDrawableFocus = mContext.getResources().getDrawable(R.drawable.category_arrow_right_focus);
        mDownDrawableFocus = mContext.getResources().getDrawable(R.drawable.category_arrow_down_focus);
    }

    @Override
    public int getCount() {
        // For example, 12 categories give Integer.MAX_VALUE so the gallery can scroll forever,
        // while exactly 10 give 10.
        return mCategoryData == null ? 0 : mCategoryData.size() > 10 ? Integer.MAX_VALUE : mCategoryData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryData != null ? mCategoryData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.category_gallery_middle_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.category_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mHasFocus) {
            viewHolder.textView.setTextColor(Color.WHITE);
        } else {
            viewHolder.textView.setTextColor(Color.rgb(153, 153, 153));
        }
        // Compared against the raw adapter position, before it is wrapped below, so in carousel
        // mode only that exact position is styled as the middle item.
        if (mMiddleItem != position) {
            if (mHasFocus) {
                viewHolder.textView.setTextSize(20);
            } else {
                viewHolder.textView.setTextSize(18);
            }
            // Arrows are cleared because a recycled view may previously have been the middle item.
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.textView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
        } else {

            viewHolder.textView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            if (mHasFocus) {
                viewHolder.textView.setTextSize(24);
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(mLeftDrawableFocus, null,
                        mRightDrawableFocus, null);

                viewHolder.textView.setBackgroundDrawable(mDownDrawableFocus);

            } else {
                viewHolder.textView.setTextSize(22);
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, mRightDrawable, null);
                // Removes the focused down-arrow background when the gallery loses focus.
                viewHolder.textView.setBackgroundResource(0);
            }

        }
        // Wraps the position into the list; with 12 categories, position 25 maps to 1 and position
        // -3 maps to 9.
        if (position < 0) {
            position += mCategoryData.size();
        }
        position %= mCategoryData.size();
        String textString = mCategoryData.get(position).getName();
        viewHolder.textView.setText(textString);
        return convertView;
    }

    /**
     * 设置选中条目
     */
    public void notifyDataSetChanged(int selectedPos) {
        // Stores the raw gallery position of the centred item so getView can style it.
        mMiddleItem = selectedPos;
        notifyDataSetChanged();
    }

    /**
     * 得到全部数据
     * 
     * @return
     */
    public List<CategoryModel> getCategoryData() {
        return mCategoryData;
    }

    /**
     * Real number of categories, unlike getCount, which may report Integer.MAX_VALUE.
     */
    public int size() {
        return mCategoryData == null ? 0 : mCategoryData.size();
    }

    /**
     * 设置或刷新数据
     * 
     * @param categoryModels
     */
    public void notifyDataSetChanged(List<CategoryModel> categoryModels) {
        // Null or empty lists are ignored, so once data is set mCategoryData is never empty and
        // the modulo in getView never divides by zero.
        if (categoryModels != null && categoryModels.size() > 0) {
            mCategoryData = categoryModels;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView textView;
    }

    /**
     * focus状态改变
     */
    public void changeFocused(boolean hasFocus) {
        this.mHasFocus = hasFocus;
        notifyDataSetChanged();
    }

    public boolean isFocused() {
        return mHasFocus;
    }

    /**
     * Forwards a view focus change to changeFocused.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        changeFocused(hasFocus);
    }
}
