/*
 * Builds the thumbnail grid: a vertical layout holding two horizontal rows of size small item
 * views, each with the pixel width and height given to the constructor. PlayEpisode reads the two
 * rows as children 0 and 1 and the items inside them by index.
 */
package com.letv.tv.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.letv.tv.utils.AppUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

public class PlayEpisodeViewItem extends LinearLayout {
    private FrameLayout bottomItem;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private FrameLayout topItem;
    private int size = 8;
    // 间隙
    private int gapH = 15;
    private int gapW = 10;
    private int width;
    private int height;

    public PlayEpisodeViewItem(Context context, int w, int h) {
        super(context);
        width = w;
        height = h;
        init(context);
    }

    private void init(Context context) {
        // 四周设置
        gapH = AppUtils.dipToPx(context, gapH);
        gapW = AppUtils.dipToPx(context, gapW);
        setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not converted from dp.
        setPadding(5, 0, 25, 0);
        topLayout = new LinearLayout(context);
        bottomLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 高和宽
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                height);
        // One params object is passed to all 16 items, so they share one size and one set of
        // margins.
        layoutParams.leftMargin = (gapW) * 2;
        layoutParams.topMargin = gapH;
        layoutParams.bottomMargin = gapH;
        // The later assignment takes effect, so the bottom margin is 15 pixels with no dp
        // conversion.
        layoutParams.bottomMargin = 15;
        // Top and bottom items are inflated in pairs, so column i of both rows is child i of its
        // row.
        for (int i = 0; i < size; i++) {
            topItem = (FrameLayout) layoutInflater.inflate(R.layout.play_episode_item_small, null);
            bottomItem = (FrameLayout) layoutInflater
                    .inflate(R.layout.play_episode_item_small, null);
            topLayout.addView(topItem, layoutParams);
            bottomLayout.addView(bottomItem, layoutParams);
        }
        addView(topLayout);
        addView(bottomLayout);
    }

}
