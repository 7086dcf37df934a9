/*
 * Holds the episode picker's two parts in one RelativeLayout: the thumbnail grid as child 0 and
 * the highlight frame as child 1. PlayEpisode reads these by index, so the order in which init
 * adds them matters. Sizes are given in dp and converted to pixels before the children are built.
 */
package com.letv.tv.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.letv.tv.dao.model.EpisodesListItemModel;
import com.letv.tv.utils.AppUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.List;

public class PlayEpisodeView extends RelativeLayout {
    private FrameLayout bigItem;
    private PlayEpisodeViewItem albumBridgeLinear;
    public static final int size = 8;
    ArrayList<EpisodesListItemModel> mEpisodesList;// 所有列表
    private List<EpisodesListItemModel> topList = null;
    private List<EpisodesListItemModel> buttomList = null;
    public int bigImageWidth = 170;
    public int bigImageHeight = 120;
    public int smallImageWidth = 120;
    public int smallImageHeight = 90;
    public int gapH = 15;
    public int gapW = 10;

    public PlayEpisodeView(Context context) {
        super(context);
        init(context);
    }

    public PlayEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The grid is built with the pixel small-image size, so the conversions must come first.
     */
    private void init(Context context) {
        bigImageWidth = AppUtils.dipToPx(context, bigImageWidth);
        bigImageHeight = AppUtils.dipToPx(context, bigImageHeight);
        smallImageWidth = AppUtils.dipToPx(context, smallImageWidth);
        smallImageHeight = AppUtils.dipToPx(context, smallImageHeight);
        gapH = AppUtils.dipToPx(context, gapH);
        gapW = AppUtils.dipToPx(context, gapW);
        this.setFocusable(true);
        albumBridgeLinear = new PlayEpisodeViewItem(getContext(), smallImageWidth, smallImageHeight);

        bigItem = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.play_episode_item_big, null);

        // The Gallery params carry the frame's pixel width and height; addView keeps that size
        // when it fits the params to this layout.
        bigItem.setLayoutParams(new Gallery.LayoutParams(bigImageWidth, bigImageHeight));

        // The frame starts hidden; PlayEpisode moves it only by animation.
        bigItem.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added first, so the grid draws below the frame and stays child 0.
        addView(albumBridgeLinear, layoutParams);
        addView(bigItem);
    }
}
