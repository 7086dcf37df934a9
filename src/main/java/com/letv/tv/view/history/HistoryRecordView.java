/*
 * Shows play-history records as a two-row TV grid and moves a separate enlarged "bigger" image
 * between four slots (left or right column, top or bottom row) as D-pad keys arrive. Records are
 * split alternately into a top list and a bottom list, and a window of each list is drawn in the
 * PierTop and PierBottom rows. The horizontal offset is kept in the hosting HistoryActivity
 * through getOffset/setOffset, so the context must be that activity. A key press updates the slot
 * and offset, may refill the rows through moveLeft/moveRight, then calls translate, which animates
 * the bigger view and reports the new selection to the listener. When the animation ends, the big
 * image of the slot's record is loaded.
 */
package com.letv.tv.view.history;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.HistoryActivity;
import com.letv.tv.dao.model.LetvType;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.view.gallery.Utils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own focus changes and to the bigger view's translate animations, so the big image
 * is cleared when a move starts and reloaded when it ends.
 */
public class HistoryRecordView extends LinearLayout implements GallerySetting, Animation.AnimationListener,
        View.OnFocusChangeListener, LeTvSetting {

    private static final int DEFAULT_SHOW = -1;
    private Context mContext;

    private PlayRecordModel[] sourceData;

    /**
     * 各级缩小后的显示尺寸 *
     */
    private int[][] viewSize;
    /**
     * Shrink factor per row level: viewSize[i] is the full size times SCALE to the power i, e.g. a
     * 180 px width gives 168 px at level 1 (180 * 0.9375 = 168.75, truncated).
     */
    private static final float SCALE = 0.9375f;

    private static final int MIDDLE_GAP = 20;
    /**
     * Replaced in init by half the extra height of the enlarged image, and used as the margin
     * above the top row and below the bottom row so the enlarged image fits vertically.
     */
    private int gap = MIDDLE_GAP;

    /**
     * 移动的坐标 *
     */
    private int[][] location = new int[4][2];

    /**
     * End point of the last translate, used as the start of the next one so each animation
     * continues from where the bigger view was left.
     */
    private float mCurFromX, mCurFromY;

    private PierTop itemTop;
    private PierBottom itemBottom;

    /**
     * Records under the four slots for the current offset: 0 and 1 are the left column (top,
     * bottom), 2 and 3 the right column, the same indexing as location.
     */
    private PlayRecordModel[] middleUrls = new PlayRecordModel[4];

    /** 移动动画持续时间 500毫秒 **/
    private static final long ANIMATION_TIME = 500;
    private OnSelectedImageChangedListener mImageChangedListener;

    /**
     * 实际显示尺寸 *
     */
    private int MAX_WIDTH = 120, MAX_HEIGHT = 160;

    /**
     * 放大时候的显示长宽 *
     */
    private int COATING_MAX_WIDTH;
    private int COATING_MAX_HEIGHT;
    /**
     * The starting slot; it decides where the first posted move lands and which offset
     * getOffsetWhenReset gives on a full reload.
     */
    private int mCurLocation = LEFT_DOWN;
    /**
     * Top gets the even-indexed records of the full list, bottom the odd-indexed ones, so the two
     * lists together are one list folded into two rows.
     */
    private List<PlayRecordModel> mTopModelsList = new ArrayList<PlayRecordModel>();
    private List<PlayRecordModel> mBottomModelsList = new ArrayList<PlayRecordModel>();

    /**
     * Time of the last accepted left or right key, used to drop presses that come before the
     * previous move's animation could finish.
     */
    long firstTime = 0;

    public static interface OnSelectedImageChangedListener {
        public void onImageSelectedChanged(LetvType model);

        /**
         * 选中项的点击监听器 **
         * 
         * @param record
         */
        public void onImageSelectedClicked(LetvType record);
    }

    public interface OnSetData {
        void setImageBg(PlayRecordModel left, List<PlayRecordModel> models, PlayRecordModel right, boolean isFirst);
    }

    public HistoryRecordView(Context context) {
        super(context);
        // The cast requires an Activity context, and later code casts the same object to
        // HistoryActivity for the offset.
        mActivity = (Activity) context;
        init(context);
    }

    public HistoryRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init(context);
    }

    /**
     * Replaces both lists and does a full reload: e.g. 5 records give top = indices 0, 2, 4 and
     * bottom = 1, 3. A null or empty list is ignored and the old data stays shown.
     */
    public void setNewAlbumList(List<PlayRecordModel> albumList) {
        if (albumList == null || albumList.size() <= 0) {
            return;
        }
        mTopModelsList.clear();
        mBottomModelsList.clear();
        int size = albumList.size();
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                mTopModelsList.add(albumList.get(i));
            } else {
                mBottomModelsList.add(albumList.get(i));
            }
        }
        print("mTopModelsList   size     " + mTopModelsList.size());
        print("mBottomModelsList   size  " + mBottomModelsList.size());
        notifyDataSetChanged(true);
    }

    /**
     * Logs only when the app-wide log flag is on.
     */
    private void print(String msg) {
        if (LeTvApp.LOG_PRINT) {
            Log.e(getClass().getName(), msg);
        }
    }

    /**
     * 添加最新的相册列表 *
     * 
     * @param albumList
     */
    public void addNewAlbumList(List<PlayRecordModel> albumList, int page) {
        if (albumList == null || albumList.size() <= 0) {
            return;
        }
        int size = albumList.size();

        // Pages are numbered from 1 and hold 16 records, 8 per row, so page 3 starts at row index
        // (3 - 1) * 16 / 2 = 16; the entries are overwritten with set, so both lists must already
        // hold entries at those positions.
        int location = (page - 1) * 16 / 2;

        int top = location;
        int bottom = location;

        int bottomSize = mBottomModelsList.size();
        print("albumList szie  " + albumList.size());
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                mTopModelsList.set(top, albumList.get(i));
                top++;
            } else {
                // Bottom records past the current bottom size are dropped, not appended.
                if (bottom < bottomSize) {
                    mBottomModelsList.set(bottom, albumList.get(i));
                    bottom++;
                }
            }
        }
        // Not a full reload: the offset and the row images stay, and only the slot records are
        // refreshed and the bigger view re-animated to its current slot.
        notifyDataSetChanged(false);
    }

    private void init(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels; // 获取手机分辨率
        int deviceHeight = dm.heightPixels;
        float deviceDensity = dm.density;

        // Base sizes depend on exact screen sizes; on a 1280x720 screen with density 1.5 they
        // become 120 / 1.5 = 80 and 160 / 1.5 = 106 before dipToPx.
        if (deviceWidth == 1280 && deviceHeight == 720 && deviceDensity > 1.0f) {
            float from = 120 / deviceDensity;
            float to = 160 / deviceDensity;
            MAX_WIDTH = (int) from;
            MAX_HEIGHT = (int) to;
        } else if (deviceWidth == 1920 && deviceHeight == 1080 && deviceDensity == 1.0f) {
            MAX_WIDTH = 180;
            MAX_HEIGHT = 240;
        }

        mContext = context;

        setOnFocusChangeListener(this);

        // One width/height pair per row cell level; size and SCALE_BIGGER come from the
        // implemented setting interfaces.
        viewSize = new int[size][2];

        MAX_WIDTH = LeTvUtils.dipToPx(context, MAX_WIDTH);
        MAX_HEIGHT = LeTvUtils.dipToPx(context, MAX_HEIGHT);

        COATING_MAX_WIDTH = (int) (MAX_WIDTH * SCALE_BIGGER);
        COATING_MAX_HEIGHT = (int) (MAX_HEIGHT * SCALE_BIGGER);

        // Example: if the enlarged height is 40 px taller, gap is 20 px, half above the top row
        // and half below the bottom row.
        gap = (COATING_MAX_HEIGHT - MAX_HEIGHT) / 2;

        viewSize[0][0] = MAX_WIDTH;
        viewSize[0][1] = MAX_HEIGHT;

        int length = size;
        for (int i = 1; i < length; i++) {
            viewSize[i][0] = (int) (MAX_WIDTH * Math.pow(SCALE, i));
            viewSize[i][1] = (int) (MAX_HEIGHT * Math.pow(SCALE, i));
        }

        setOrientation(LinearLayout.VERTICAL);

        itemTop = new PierTop(context, viewSize);
        itemBottom = new PierBottom(context, viewSize);

        LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);// 定义布局参数
        layoutParamsTop.topMargin = gap;
        addView(itemTop, layoutParamsTop);

        LinearLayout.LayoutParams layoutParamsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);// 定义布局参数
        layoutParamsBottom.topMargin = MIDDLE_GAP;
        layoutParamsBottom.bottomMargin = gap;

        addView(itemBottom, layoutParamsBottom);
        // Must run after the sizes and gap above are set, since every slot coordinate is derived
        // from them.
        initLocation();

        // Posted so the first zero-length move runs after the constructor, once the bigger view
        // can be set.
        post(bigAnimation);
    }

    /**
     * 大图标。默认开头位置 *
     */
    private Runnable bigAnimation = new Runnable() {

        @Override
        public void run() {
            // Moves from the current position to itself with no duration, placing the bigger view
            // on the starting slot and reporting the current record.
            mCurFromX = location[mCurLocation][0];
            mCurFromY = location[mCurLocation][1];
            translate((int) mCurFromX, (int) mCurFromY);
        }

    };

    /**
     * 初始化 设定大图位置信息 *
     */
    private void initLocation() {
        // Left-column x sits MIDDLE_GAP in, shifted left by half the extra width so the enlarged
        // image is centred on the normal cell.
        location[0][0] = MIDDLE_GAP - (COATING_MAX_WIDTH - MAX_WIDTH) / 2;
        location[0][1] = 0;

        location[1][0] = MIDDLE_GAP - (COATING_MAX_WIDTH - MAX_WIDTH) / 2;
        // Bottom-row y: since 2 * gap equals the extra height when it is even, this reduces to
        // MIDDLE_GAP + MAX_HEIGHT, one row height plus the row spacing below the top slot.
        location[1][1] = MIDDLE_GAP + MAX_HEIGHT * 2 - COATING_MAX_HEIGHT + gap * 2;

        // Right-column x adds half a full cell, another MIDDLE_GAP and half a level-1 cell to the
        // left offset, placing the slot over the next, smaller cell.
        location[2][0] = MIDDLE_GAP + MAX_WIDTH / 2 + MIDDLE_GAP + (MAX_WIDTH - COATING_MAX_WIDTH) / 2 + viewSize[1][0] / 2;
        location[2][1] = 0;

        location[3][0] = MIDDLE_GAP + MAX_WIDTH / 2 + MIDDLE_GAP + (MAX_WIDTH - COATING_MAX_WIDTH) / 2 + viewSize[1][0] / 2;
        location[3][1] = MIDDLE_GAP + MAX_HEIGHT * 2 - COATING_MAX_HEIGHT + gap * 2;

    }

    /**
     * Zero-length move that re-reports the current record; used to place the bigger view without
     * visible motion.
     */
    private void translate(int tx, int ty) {
        translate(tx, ty, mCurAlbumListItemModel, 0);

    }

    private void translate(int tx, int ty, LetvType albumListItemModel) {
        translate(tx, ty, albumListItemModel, ANIMATION_TIME);
    }

    /**
     * The animation shifts only where the bigger view is drawn, not its layout position, so the
     * slot coordinates are offsets from its layout position; fillAfter keeps it at the end point.
     */
    private void translate(int tx, int ty, LetvType albumListItemModel, long time) {
        TranslateAnimation animation = new TranslateAnimation(mCurFromX, tx, mCurFromY, ty);
        animation.setDuration(time);
        animation.setFillAfter(true);
        animation.setAnimationListener(this);
        mBiggerView.clearAnimation();
        mBiggerView.startAnimation(animation);
        mCurFromX = tx;
        mCurFromY = ty;

        // The selection is reported when the move starts, not when it ends.
        resetShowData(albumListItemModel);
    }

    /**
     * 重新设置显示的数据 *
     * 
     * @param albumListItemModel
     */
    private void resetShowData(LetvType albumListItemModel) {
        // Callers pass a PlayRecordModel or null, so the cast holds.
        mCurAlbumListItemModel = (PlayRecordModel) albumListItemModel;
        if (mImageChangedListener != null) {
            mImageChangedListener.onImageSelectedChanged(albumListItemModel);
        }
    }

    private ImageView mBiggerView;
    private PlayRecordModel mCurAlbumListItemModel = null;

    /**
     * Sizes the bigger view to the enlarged dimensions; a null view is ignored and the earlier one
     * stays.
     */
    public void setBiggerView(ImageView img) {
        if (img == null) {
            return;
        }
        mBiggerView = img;
        ViewGroup.LayoutParams layParams = mBiggerView.getLayoutParams();
        layParams.width = COATING_MAX_WIDTH;
        layParams.height = COATING_MAX_HEIGHT;
        mBiggerView.setBackgroundResource(R.drawable.bg_kuang_focus);

    }

    /**
     * The offset is the list index of the selected column: from a left slot the window shows
     * offset and offset + 1, from a right slot offset - 1 and offset. Example: offset 3 at
     * RIGHT_UP gives left column index 2 and selected record top[3].
     */
    public void notifyDataSetChanged(boolean isFirst) {

        // A full reload restarts the window at the list starts: offset 0 for a left slot, 1 for a
        // right slot.
        if (isFirst) {
            ((HistoryActivity) mActivity).setOffset(getOffsetWhenReset());
        }

        switch (mCurLocation) {
        // Both left slots fall through to the same filling, since the slots in a column share one
        // offset.
        case LEFT_UP:// 上

        case LEFT_DOWN:// 下
            if (((HistoryActivity) mActivity).getOffset() < mTopModelsList.size()) {
                middleUrls[0] = mTopModelsList.get(((HistoryActivity) mActivity).getOffset());
            } else {
                middleUrls[0] = null;
            }
            if (((HistoryActivity) mActivity).getOffset() < mBottomModelsList.size()) {
                middleUrls[1] = mBottomModelsList.get(((HistoryActivity) mActivity).getOffset());
            } else {
                middleUrls[1] = null;
            }
            if (((HistoryActivity) mActivity).getOffset() + 1 < mTopModelsList.size()) {
                middleUrls[2] = mTopModelsList.get(((HistoryActivity) mActivity).getOffset() + 1);
            } else {
                middleUrls[2] = null;
            }
            if (((HistoryActivity) mActivity).getOffset() + 1 < mBottomModelsList.size()) {
                middleUrls[3] = mBottomModelsList.get(((HistoryActivity) mActivity).getOffset() + 1);
            } else {
                middleUrls[3] = null;
            }

            break;
        case RIGHT_UP:// 上

        case RIGHT_DOWN:// 下

            // Empty slots get null so onAnimationEnd skips them.
            if (((HistoryActivity) mActivity).getOffset() - 1 >= 0) {
                middleUrls[0] = mTopModelsList.get(((HistoryActivity) mActivity).getOffset() - 1);
            } else {
                middleUrls[0] = null;
            }
            if (((HistoryActivity) mActivity).getOffset() - 1 >= 0
                    && ((HistoryActivity) mActivity).getOffset() - 1 < mBottomModelsList.size()) {
                middleUrls[1] = mBottomModelsList.get(((HistoryActivity) mActivity).getOffset() - 1);
            } else {
                middleUrls[1] = null;
            }
            if (((HistoryActivity) mActivity).getOffset() < mTopModelsList.size()) {
                middleUrls[2] = mTopModelsList.get(((HistoryActivity) mActivity).getOffset());
            } else {
                middleUrls[2] = null;
            }
            if (((HistoryActivity) mActivity).getOffset() < mBottomModelsList.size()) {
                middleUrls[3] = mBottomModelsList.get(((HistoryActivity) mActivity).getOffset());
            } else {
                middleUrls[3] = null;
            }

            break;
        }

        // On a full reload the selection is only reported; otherwise the bigger view re-animates
        // to its unchanged slot, which also reloads the slot's big image when the animation ends.
        switch (mCurLocation) {
        case LEFT_UP:
            mCurAlbumListItemModel = middleUrls[0];
            if (!isFirst) {
                translate(location[0][0], location[0][1], mCurAlbumListItemModel);
            } else {
                resetShowData(mCurAlbumListItemModel);
            }
            break;

        case LEFT_DOWN:
            mCurAlbumListItemModel = middleUrls[1];
            if (!isFirst) {
                translate(location[1][0], location[1][1], mCurAlbumListItemModel);
            } else {
                resetShowData(mCurAlbumListItemModel);
            }
            break;

        case RIGHT_UP:
            mCurAlbumListItemModel = middleUrls[2];
            if (!isFirst) {
                translate(location[2][0], location[2][1], mCurAlbumListItemModel);
            } else {
                resetShowData(mCurAlbumListItemModel);
            }
            break;

        case RIGHT_DOWN:
            mCurAlbumListItemModel = middleUrls[3];
            if (!isFirst) {
                translate(location[3][0], location[3][1], mCurAlbumListItemModel);
            } else {
                resetShowData(mCurAlbumListItemModel);
            }
            break;
        }

        // A full reload draws the first size records of each list into the rows, padding with
        // nulls when a list is shorter.
        if (isFirst) {
            List<PlayRecordModel> topDrawables = new ArrayList<PlayRecordModel>();
            List<PlayRecordModel> downDrawables = new ArrayList<PlayRecordModel>();

            int topLen = mTopModelsList.size();
            int downLen = mBottomModelsList.size();
            int len = size;
            PlayRecordModel image = null;
            for (int i = 0; i < len; i++) {
                if (i < topLen) {
                    image = mTopModelsList.get(i);
                    topDrawables.add(image);
                } else {
                    topDrawables.add(null);
                }
            }

            itemTop.setImageBg(null, topDrawables, null, isFirst);

            for (int i = 0; i < len; i++) {
                if (i < downLen) {
                    image = mBottomModelsList.get(i);
                    downDrawables.add(image);
                } else {
                    downDrawables.add(null);
                }
            }
            itemBottom.setImageBg(null, downDrawables, null, isFirst);
        }
    }

    /**
     * Offset stops at 0; the rows are redrawn from the new offset before the slot records are
     * refreshed.
     */
    public void moveLeft() {
        int offset = ((HistoryActivity) mActivity).getOffset();
        if (offset > 0) {
            offset--;
        }
        ((HistoryActivity) mActivity).setOffset(offset);
        calculatePosition(true);
        notifyDataSetChanged(false);
    }

    /**
     * Has no upper bound here; the key handler only calls it after checking that offset + 1 is
     * inside the top list.
     */
    public void moveRight() {
        int offset = ((HistoryActivity) mActivity).getOffset();
        offset++;
        ((HistoryActivity) mActivity).setOffset(offset);
        calculatePosition(false);
        notifyDataSetChanged(false);
    }

    /**
     * Redraws both rows from start, the list index of the first cell: the new offset when moving
     * left (selection in the left column), offset - 1 when moving right (selection in the right
     * column).
     */
    private void calculatePosition(boolean leftOrRight) {
        int start = 0;
        int len = size;
        if (!leftOrRight) {
            start = ((HistoryActivity) mActivity).getOffset() - 1;
        } else {
            start = ((HistoryActivity) mActivity).getOffset();
        }

        int toWhere = 0;
        // Clamps the window to the list end: with 7 top records and start 4, if start + size - 1
        // passes 6, toWhere is 6 and len 3, so cells 0 to 2 show records 4 to 6 and the rest get
        // null.
        if (start + len - 1 < mTopModelsList.size()) {
            toWhere = start + len - 1;
        } else {
            toWhere = mTopModelsList.size() - 1;
        }
        len = toWhere - start + 1;

        List<PlayRecordModel> topDrawables = new ArrayList<PlayRecordModel>();
        List<PlayRecordModel> downDrawables = new ArrayList<PlayRecordModel>();

        PlayRecordModel image = null;
        for (int i = 0; i < size; i++) {
            if (i < len) {
                image = mTopModelsList.get(start + i);
                topDrawables.add(image);
            } else {
                topDrawables.add(null);
            }
        }

        // The bottom row uses the same start but its own clamp, because the bottom list can be one
        // shorter than the top.
        len = size;
        if (start + len - 1 < mBottomModelsList.size()) {
            toWhere = start + len - 1;
        } else {
            toWhere = mBottomModelsList.size() - 1;
        }
        len = toWhere - start + 1;

        for (int i = 0; i < size; i++) {
            if (i < len) {
                image = mBottomModelsList.get(start + i);
                downDrawables.add(image);
            } else {
                downDrawables.add(null);
            }
        }

        itemTop.setImageBg(null, topDrawables, null, false);
        itemBottom.setImageBg(null, downDrawables, null, false);
    }

    /**
     * Acts only when the updated record has the same album id as the selection; the current
     * selection must not be null here, as it is dereferenced.
     */
    public void setCurPlayRecordModel(PlayRecordModel model) {
        if (mCurAlbumListItemModel.getIptvAlbumId().equals(model.getIptvAlbumId())) {
            mCurAlbumListItemModel = model;
            if (mImageChangedListener != null) {
                mImageChangedListener.onImageSelectedChanged(mCurAlbumListItemModel);
            }
            resetHistory(model);
        }

    }

    /**
     * Replaces the first entry with a matching album id, searching the top list first and the
     * bottom list only if no top entry matched; list entries must not be null.
     */
    private void resetHistory(PlayRecordModel model) {
        PlayRecordModel mRecordModel;
        boolean isOver = false;
        int topSize = mTopModelsList.size();
        for (int i = 0; i < topSize; i++) {
            mRecordModel = mTopModelsList.get(i);
            if (mRecordModel.getIptvAlbumId().equals(model.getIptvAlbumId())) {
                mTopModelsList.set(i, model);
                isOver = true;
                break;
            }
        }

        if (!isOver) {
            int bottomSize = mBottomModelsList.size();
            for (int i = 0; i < bottomSize; i++) {
                mRecordModel = mBottomModelsList.get(i);
                if (mRecordModel.getIptvAlbumId().equals(model.getIptvAlbumId())) {
                    mBottomModelsList.set(i, model);
                    break;
                }
            }
        }
    }

    /**
     * 监听键盘事件 *
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long nowTime = 0l;
        int index;
        PlayRecordModel albumListItemModel = null;
        switch (keyCode) {
        // Reports the current selection as clicked, even when it is null.
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER: {
            if (mImageChangedListener != null) {
                mImageChangedListener.onImageSelectedClicked(mCurAlbumListItemModel);
            }
            return true;
        }
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            nowTime = System.currentTimeMillis();
            // Left and right presses within 500 ms of the last accepted one are consumed and
            // ignored so moves do not overlap; up and down have no such limit.
            if (nowTime - firstTime < ANIMATION_TIME) {
                return true;
            }
            firstTime = nowTime;
            switch (mCurLocation) {
            case LEFT_UP:// top
                // Moving within the same window from left to right column: the offset goes up by
                // one to keep naming the selected column, and the rows are not redrawn.
                if (((HistoryActivity) mActivity).getOffset() + 1 >= mTopModelsList.size()) {
                    return true;
                }
                mCurLocation = RIGHT_UP;
                index = ((HistoryActivity) mActivity).getOffset();
                index++;
                ((HistoryActivity) mActivity).setOffset(index);
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mTopModelsList.size()) {
                    albumListItemModel = mTopModelsList.get(index);
                }
                translate(location[2][0], location[2][1], albumListItemModel);
                return true;

            case LEFT_DOWN:// bottom
                if (((HistoryActivity) mActivity).getOffset() + 1 >= mBottomModelsList.size()) {
                    return true;
                }
                mCurLocation = RIGHT_DOWN;
                index = ((HistoryActivity) mActivity).getOffset();
                index++;
                ((HistoryActivity) mActivity).setOffset(index);
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mBottomModelsList.size()) {
                    albumListItemModel = mBottomModelsList.get(index);
                }
                translate(location[3][0], location[3][1], albumListItemModel);
                return true;

            // Already in the right column, so the window scrolls: moveRight raises the offset,
            // redraws the rows and re-animates, then the bigger view is sent again to the same
            // slot.
            case RIGHT_UP:
                if (((HistoryActivity) mActivity).getOffset() + 1 < mTopModelsList.size()) {
                    moveRight();

                    albumListItemModel = mTopModelsList.get(((HistoryActivity) mActivity).getOffset());

                    translate(location[2][0], location[2][1], albumListItemModel);
                    return true;
                } else {
                    return true;
                }

            case RIGHT_DOWN:
                if (((HistoryActivity) mActivity).getOffset() + 1 < mTopModelsList.size()) {
                    moveRight();

                    index = ((HistoryActivity) mActivity).getOffset();
                    if (index < mBottomModelsList.size()) {
                        albumListItemModel = mBottomModelsList.get(index);
                    }
                    translate(location[3][0], location[3][1], albumListItemModel);
                    return true;
                } else {
                    return true;
                }
            }
            return true;
        }
        case KeyEvent.KEYCODE_DPAD_LEFT: {
            nowTime = System.currentTimeMillis();
            if (nowTime - firstTime < ANIMATION_TIME) {
                return true;
            }
            firstTime = nowTime;
            switch (mCurLocation) {
            case LEFT_UP:// top
                // At the first column nothing moves; otherwise the window scrolls left while the
                // slot stays.
                if (((HistoryActivity) mActivity).getOffset() <= 0) {
                    return true;
                }

                moveLeft();

                albumListItemModel = mTopModelsList.get(((HistoryActivity) mActivity).getOffset());
                translate(location[0][0], location[0][1], albumListItemModel);
                return true;
            case LEFT_DOWN:// bottom
                if (((HistoryActivity) mActivity).getOffset() <= 0) {
                    return true;
                }

                moveLeft();
                albumListItemModel = mBottomModelsList.get(((HistoryActivity) mActivity).getOffset());
                translate(location[1][0], location[1][1], albumListItemModel);
                return true;

            case RIGHT_UP:// top
                // Back to the left column of the same window, so the offset drops by one and the
                // rows stay as they are.
                mCurLocation = LEFT_UP;
                index = ((HistoryActivity) mActivity).getOffset();
                if (index > 0)
                    index--;
                ((HistoryActivity) mActivity).setOffset(index);
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mTopModelsList.size()) {
                    albumListItemModel = mTopModelsList.get(index);
                }
                translate(location[0][0], location[0][1], albumListItemModel);
                return true;

            case RIGHT_DOWN:
                mCurLocation = LEFT_DOWN;
                index = ((HistoryActivity) mActivity).getOffset();
                if (index > 0)
                    index--;
                ((HistoryActivity) mActivity).setOffset(index);
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mBottomModelsList.size()) {
                    albumListItemModel = mBottomModelsList.get(index);
                }
                translate(location[1][0], location[1][1], albumListItemModel);
                return true;
            }
            return true;
        }
        // Up from the top row returns false so the key is left for handling outside this view.
        case KeyEvent.KEYCODE_DPAD_UP:
            switch (mCurLocation) {
            case LEFT_UP:// top
                return false;

            // Same column and offset, so only the row changes.
            case LEFT_DOWN:// bottom
                mCurLocation = LEFT_UP;
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mTopModelsList.size()) {
                    albumListItemModel = mTopModelsList.get(index);
                }
                translate(location[0][0], location[0][1], albumListItemModel);
                return true;
            case RIGHT_UP:
                return false;
            case RIGHT_DOWN:
                mCurLocation = RIGHT_UP;
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mTopModelsList.size()) {
                    albumListItemModel = mTopModelsList.get(index);
                }
                translate(location[2][0], location[2][1], albumListItemModel);
                return true;
            }
            // Reached only when the slot matches no case, after which the key goes to the default
            // handling.
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            switch (mCurLocation) {
            case LEFT_UP:// top
                mCurLocation = LEFT_DOWN;
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mBottomModelsList.size()) {
                    albumListItemModel = mBottomModelsList.get(index);
                }
                translate(location[1][0], location[1][1], albumListItemModel);
                return true;
            case LEFT_DOWN:// bottom
                return false;
            case RIGHT_UP:
                mCurLocation = RIGHT_DOWN;
                index = ((HistoryActivity) mActivity).getOffset();
                if (index < mBottomModelsList.size()) {
                    albumListItemModel = mBottomModelsList.get(index);
                }
                translate(location[3][0], location[3][1], albumListItemModel);
                return true;
            case RIGHT_DOWN:

                return false;
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On gaining focus the bigger view is shown again, put back with a zero-length move (which
     * also re-reports the selection) and its image set at once; on losing focus it is stopped and
     * hidden.
     */
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            if (mBiggerView != null) {
                mBiggerView.setVisibility(View.VISIBLE);
                translate((int) mCurFromX, (int) mCurFromY);
                mBiggerView.setBackgroundResource(R.drawable.bg_kuang_focus);
                if (mCurAlbumListItemModel != null) {
                    String imageURL = mCurAlbumListItemModel.getBigImage();

                    Utils.setImage(mBiggerView, imageURL);

                }
            }

        } else {
            if (mBiggerView != null) {
                mBiggerView.clearAnimation();
                mBiggerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 设置监听器 *
     * 
     * @param imageChangedListener
     */
    public void setOnSelectedImageChangedListener(OnSelectedImageChangedListener imageChangedListener) {
        mImageChangedListener = imageChangedListener;
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    public void onAnimationStart(Animation animation) {
        // Clears the old poster so it does not travel with the moving frame.
        mBiggerView.setImageBitmap(null);

    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    public void onAnimationEnd(Animation animation) {
        // Uses the slot constant as an index into middleUrls, so each slot constant must equal the
        // index its switch cases pair it with.
        if (middleUrls[mCurLocation] != null) {
            String imageURL = middleUrls[mCurLocation].getBigImage();
            Utils.setImage(mBiggerView, imageURL);
        }
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Short toast on the view's context.
     */
    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static interface OnHistoryClickedListener {
        public void onClick(PlayRecordModel recordModel);
    }

    /**
     * 历史记录开始设置的offset ,通过当前位置来确定 *
     * 
     * @return
     */
    public int getOffsetWhenReset() {
        // A right slot starts at 1 so that index 0 fills the left column; left slots start at 0.
        int offset = 0;
        switch (mCurLocation) {
        case LEFT_UP:
        case LEFT_DOWN:
            offset = 0;
            break;
        case RIGHT_UP:
        case RIGHT_DOWN:
            offset = 1;
            break;

        default:
            break;
        }
        return offset;
    }

    /**
     * Passes one listener to both rows; the rows exist once a constructor has run init.
     */
    public void setOnHistoryClickedListener(OnHistoryClickedListener onHistoryClickedListener) {
        itemTop.setOnHistoryClickedListener(onHistoryClickedListener);
        itemBottom.setOnHistoryClickedListener(onHistoryClickedListener);
    }

    /**
     * Set in both constructors before init and cast to HistoryActivity wherever the offset is read
     * or written.
     */
    private Activity mActivity;

}
