/*
 * Frames a BridgeBottom row with two white-backed edge image views, pinned top-left and top-right,
 * sized like the row's first and last slots and hidden at first. setImageBg hands the data to the
 * row and keeps the list for the edge views; moveLeft and moveRight load record 0 or record size-1
 * into the matching edge view and slide only that view, leaving the row as it is.
 */
package com.letv.tv.view.history;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.view.gallery.Utils;

import java.util.List;

public class PierBottom extends FrameLayout implements HistoryRecordView.OnSetData, GallerySetting {
    private List<PlayRecordModel> drawableSrc;
    /**
     * Hides GallerySetting.GAP with the same value, 20.
     */
    private static final int GAP = 20;
    private ImageView leftView;// 像素点
    private ImageView rightView;// 像素点
    private BridgeBottom bottom;
    private PlayRecordModel imageURLFirst;
    private PlayRecordModel imageURLLast;
    private int[][] viewSize;

    /**
     * Edits the params in place, so init must have run; the new size applies on the next layout
     * pass.
     */
    public void setLeftWH(int w, int h) {
        LayoutParams l = (LayoutParams) leftView.getLayoutParams();
        l.width = w;
        l.height = h;
    }

    public void setRightWH(int w, int h) {
        LayoutParams l = (LayoutParams) rightView.getLayoutParams();
        l.width = w;
        l.height = h;

    }

    public PierBottom(Context context, int[][] size) {
        super(context);
        // Set before init because init passes it to BridgeBottom; the AttributeSet constructor
        // leaves it null, so the row uses BridgeTop.defaultViewSize.
        viewSize = size;
        init(context);
    }

    public PierBottom(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    @Override
    public void setImageBg(PlayRecordModel first, List<PlayRecordModel> drawable, PlayRecordModel last, boolean isOn) {
        this.imageURLFirst = first;
        this.imageURLLast = last;
        this.drawableSrc = drawable;
        bottom.setImageBg(first, drawable, last, isOn);
    }

    public int getSize() {
        return bottom.getSize();
    }

    private void init(Context context) {
        bottom = new BridgeBottom(context, viewSize);
        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.FIT_XY);
        rightView = new ImageView(context);
        rightView.setScaleType(ImageView.ScaleType.FIT_XY);

        leftView.setPadding(PADDING, PADDING, PADDING, PADDING);
        leftView.setBackgroundColor(Color.WHITE);
        rightView.setPadding(PADDING, PADDING, PADDING, PADDING);
        rightView.setBackgroundColor(Color.WHITE);
        leftView.setVisibility(INVISIBLE);
        rightView.setVisibility(INVISIBLE);

        LayoutParams pLand = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(bottom, pLand);

        // Read after the row is built, so the sizes exist even when viewSize was null.
        int[] firstSize = bottom.getFirstViewSize();
        LayoutParams leV = new LayoutParams(firstSize[0], firstSize[1]);
        leV.gravity = Gravity.TOP | Gravity.LEFT;
        addView(leftView, leV);

        int[] lastSize = bottom.getLastViewSize();
        LayoutParams relV = new LayoutParams(lastSize[0], lastSize[1]);
        relV.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(rightView, relV);
    }

    public void moveLeft() {
        leftView.clearAnimation();
        rightView.clearAnimation();
        // Needs setImageBg first; a null record shows the default bitmap. The view slides from one
        // width past its left side to GAP px right of its place.
        Utils.setImage(leftView, drawableSrc.get(0) == null ? null : drawableSrc.get(0).getBigImage());
        Utils.animation(leftView, -leftView.getWidth(), GAP, 1.0f, 0.5f, 1.0f);
    }

    public void moveRight() {
        leftView.clearAnimation();
        rightView.clearAnimation();
        // Index size-1 is 9, so the list needs at least size entries; the view slides in from one
        // width to the right back to its place.
        Utils.setImage(rightView, drawableSrc.get(size - 1) == null ? null : drawableSrc.get(size - 1).getBigImage());
        Utils.animation(rightView, rightView.getWidth(), 0, 1.0f, 0.5f, 1.0f);
    }

    public void setOnHistoryClickedListener(HistoryRecordView.OnHistoryClickedListener onHistoryClickedListener) {
        bottom.setOnHistoryClickedListener(onHistoryClickedListener);
    }
}
