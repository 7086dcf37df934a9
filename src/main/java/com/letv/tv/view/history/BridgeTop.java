/*
 * A bottom-aligned row of size (10) image slots for play records, the counterpart of BridgeBottom,
 * which also takes its default sizes from here. setImageBg stops any slide, stores the list and
 * its two outer records and loads one image per slot; moveLeft and moveRight shift every slot's
 * record by one and slide it a slot width plus GAP, scaling about a bottom corner.
 */
package com.letv.tv.view.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.view.gallery.Utils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

public class BridgeTop extends LinearLayout implements GallerySetting, View.OnClickListener {
    /**
     * Ids run (i+3)*149, 447 to 1788; since 149 and 123 share no factor, none equals a
     * BridgeBottom id in its 369 to 1476 range.
     */
    private static final int ID = 1 * 149;

    private List<PlayRecordModel> drawable;
    private PlayRecordModel first;
    private PlayRecordModel last;

    private int[][] viewSize;

    public int getSize() {
        return size;
    }

    public int[][] getViewSize() {
        return viewSize;
    }

    public int[] getFirstViewSize() {
        return viewSize[0];
    }

    public int[] getLastViewSize() {
        return viewSize[size - 1];
    }

    public BridgeTop(Context context, int[][] size) {
        super(context);
        viewSize = size;
        init(context);
    }

    public BridgeTop(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    /** The gallery's default sizes for a row inflated from a layout: GallerySetting's, each next one smaller. */
    static int[][] defaultViewSize(Context context) {
        int[][] viewSize = new int[size][2];
        for (int i = 0; i < size; i++) {
            // Each child is 0.9375 of the one before, truncated: if dipToPx returns 240 for
            // MAX_WIDTH_GAP, widths run 240, 225, 210; heights shrink the same way from
            // MAX_HEIGHT_GAP.
            viewSize[i][0] = (int) (LeTvUtils.dipToPx(context, MAX_WIDTH_GAP) * Math.pow(0.9375f, i));
            viewSize[i][1] = (int) (LeTvUtils.dipToPx(context, MAX_HEIGHT_GAP) * Math.pow(0.9375f, i));
        }
        return viewSize;
    }

    private void init(Context context) {
        if (viewSize == null) {// inflated from a layout: the gallery's default sizes
            viewSize = defaultViewSize(context);
        }
        setOrientation(HORIZONTAL);
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setPadding(PADDING, PADDING, PADDING, PADDING);
            view.setBackgroundResource(R.drawable.default_bg);
            // Same paired fade as BridgeBottom: 255 for children 0–1 down to 51 for 8–9.
            int alaph = (100 - i / 2 * 20) * 255 / 100;
            view.setAlpha(alaph);
            view.setId((i + 3) * ID);
            view.setOnClickListener(this);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(viewSize[i][0], viewSize[i][1]);
            // Bottom gravity lines slots of different heights up on their bottom edges, which the
            // bottom-corner pivots in moveLeft and moveRight keep in place while scaling.
            para.gravity = Gravity.BOTTOM;
            para.leftMargin = GAP;
            addView(view, para);
        }
    }

    public void setImageBg(PlayRecordModel first, List<PlayRecordModel> drawable, PlayRecordModel last, boolean isOn) {
        this.drawable = drawable;
        this.first = first;
        this.last = last;
        // Cancelling and clearing first puts every slot back at its laid-out place and scale
        // before its new image loads; drawable needs at least size entries, and a null entry shows
        // the default bitmap.
        for (int i = 0; i < size; i++) {
            Animation ani = this.getChildAt(i).getAnimation();
            if (null != ani) {
                ani.cancel();
            }
            getChildAt(i).clearAnimation();
            Utils.setImage(getChildAt(i), drawable.get(i) == null ? null : drawable.get(i).getBigImage());
        }
    }

    /**
     * left-press,cancel all animation
     */
    public void moveLeft() {
        for (int i = 0; i < drawable.size(); i++) {
        }
        // Slot i shows record i+1 (the last slot shows last) and slides right by its width plus
        // GAP; slots 0–3 grow by 8/7 and 5–9 shrink by 7/8 about the bottom-left corner, slot 4
        // staying at scale 1 about its center.
        for (int i = 0; i < size; i++) {
            getChildAt(i).clearAnimation();
            if (i == size - 1) {
                Utils.setImage(getChildAt(i), last == null ? null : last.getBigImage());
            } else {
                Utils.setImage(getChildAt(i), drawable.get(i + 1) == null ? null : drawable.get(i + 1).getBigImage());
            }
            if (i < (size / 2 - 1)) {
                Utils.animation(getChildAt(i), 0, getChildAt(i).getWidth() + GAP, SCALE_BIG, 0, 1);
            } else if (i > size / 2 - 1) {
                Utils.animation(getChildAt(i), 0, getChildAt(i).getWidth() + GAP, SCALE_SMALL, 0, 1);
            } else {
                Utils.animation(getChildAt(i), 0, getChildAt(i).getWidth() + GAP, 1.0f, 0.5f, 0.5f);
            }
        }
    }

    /**
     * right-press,cancel all animation
     */
    public void moveRight() {
        for (int i = 0; i < size; i++) {
        }
        // Slot i shows record i-1 (slot 0 shows first) and slides left by its width plus GAP;
        // slots 0–4 shrink and 6–9 grow about the bottom-right corner, slot 5 staying at scale 1.
        for (int i = 0; i < size; i++) {
            getChildAt(i).clearAnimation();
            if (i > 0) {

                Utils.setImage(getChildAt(i), drawable.get(i - 1) == null ? null : drawable.get(i - 1).getBigImage());
            } else {
                Utils.setImage(getChildAt(i), first == null ? null : first.getBigImage());
            }
            if (i < size / 2) {
                Utils.animation(getChildAt(i), 0, -(getChildAt(i).getWidth() + GAP), SCALE_SMALL, 1, 1);
            } else if (i > size / 2) {
                Utils.animation(getChildAt(i), 0, -(getChildAt(i).getWidth() + GAP), SCALE_BIG, 1, 1);
            } else {
                Utils.animation(getChildAt(i), 0, -(getChildAt(i).getWidth() + GAP), 1.0f, 0.5f, 0.5f);
            }
        }
    }

    private HistoryRecordView.OnHistoryClickedListener onHistoryClickedListener;

    public void setOnHistoryClickedListener(HistoryRecordView.OnHistoryClickedListener onHistoryClickedListener) {
        this.onHistoryClickedListener = onHistoryClickedListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Uses the live child count; the matched index reads the list from the last setImageBg
        // call, and a null record or no listener reports nothing.
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            if (id == getChildAt(i).getId()) {
                PlayRecordModel model = drawable.get(i);
                if (null != onHistoryClickedListener && null != model) {
                    onHistoryClickedListener.onClick(model);
                }
                break;
            }
        }
    }
}
