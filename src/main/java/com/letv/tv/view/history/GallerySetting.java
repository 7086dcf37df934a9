/*
 * Constants shared by the history gallery rows: size is the slot count, GAP the pixel margin
 * before each slot, MAX_WIDTH_GAP and MAX_HEIGHT_GAP the base sizes for BridgeTop.defaultViewSize,
 * and SCALE_BIG and SCALE_SMALL are reciprocals.
 */
package com.letv.tv.view.history;

public interface GallerySetting {
    public static final int PADDING = 3;
    public static final float SCALE_BIGGER = 1.3f;
    public static final float SCALE_BIG = 8f / 7f;
    public static final float SCALE_SMALL = 7f / 8f;
    public static final int BIGGER_PADDING = 14;
    public static final int GAP = 20;
    public static final int MAX_WIDTH_GAP = 120;
    public static final int MAX_HEIGHT_GAP = 160;
    public static final int LEFT_UP = 0;
    public static final int LEFT_DOWN = 1;
    public static final int RIGHT_UP = 2;
    public static final int RIGHT_DOWN = 3;
    public static final int size = 10;
}
