/*
 * Frames a BridgeTop row with two white-backed edge image views, pinned bottom-left and
 * bottom-right, sized like the row's first and last slots and hidden at first. setImageBg hands
 * the data to the row and keeps the list; moveLeft and moveRight load record 0 or record size-1
 * into the matching edge view and then run the row's own slide. Clicks go to the row through the
 * forwarded listener.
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

public class PierTop extends FrameLayout implements HistoryRecordView.OnSetData, GallerySetting {
    private List<PlayRecordModel> drawableSrc;
    private ImageView leftView;// 左侧像素点
    private ImageView rightView;// 右侧像素点
    private BridgeTop top;// 桥梁
    /**
     * Hides GallerySetting.GAP with the same value, 20.
     */
    private static final int GAP = 20;
    private PlayRecordModel last;
    private int[][] viewSize;

    /**
     * Edits the params in place; init must have run, and the size applies on the next layout pass.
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

    public PierTop(Context context, int[][] size) {
        super(context);
        // Set before init because init passes it to BridgeTop; null from the AttributeSet
        // constructor makes the row use its default sizes.
        viewSize = size;
        init(context);
    }

    public PierTop(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public int[][] getViewSize() {
        // Returns the row's own array, not a copy.
        return top.getViewSize();
    }

    public int getSize() {
        return top.getSize();
    }

    @Override
    public void setImageBg(PlayRecordModel first, List<PlayRecordModel> drawable, PlayRecordModel last, boolean isOn) {
        this.drawableSrc = drawable;
        this.last = last;
        top.setImageBg(first, drawable, last, isOn);
    }

    private void init(Context context) {
        top = new BridgeTop(context, viewSize);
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
        addView(top, pLand);

        int[] firstSize = top.getFirstViewSize();
        LayoutParams leV = new LayoutParams(firstSize[0], firstSize[1]);
        leV.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(leftView, leV);

        int[] lastSize = top.getLastViewSize();
        LayoutParams relV = new LayoutParams(lastSize[0], lastSize[1]);
        relV.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(rightView, relV);
    }

    public void moveLeft() {
        leftView.clearAnimation();
        rightView.clearAnimation();

        // The left edge view only gets its image here, with no slide of its own; a null record
        // shows the default bitmap.
        Utils.setImage(leftView, drawableSrc.get(0) == null ? null : drawableSrc.get(0).getBigImage());
        top.moveLeft();
    }

    public void moveRight() {
        rightView.clearAnimation();
        leftView.clearAnimation();

        // The right edge view slides in from one width to the right while its image for record
        // size-1 is requested; the list needs at least size entries.
        Utils.animation(rightView, rightView.getWidth(), 0, 1.0f, 0.5f, 1.0f);
        Utils.setImage(rightView, drawableSrc.get(size - 1) == null ? null : drawableSrc.get(size - 1).getBigImage());
        top.moveRight();
    }

    public void setOnHistoryClickedListener(HistoryRecordView.OnHistoryClickedListener onHistoryClickedListener) {
        top.setOnHistoryClickedListener(onHistoryClickedListener);
    }
}
