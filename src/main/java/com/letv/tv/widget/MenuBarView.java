/*
 * Shows a window of eight channel buttons over the shared channel list, starting at the
 * application-wide mChannelOffset, next to a centre main-menu button run by MenuBarButton. The
 * constructor reads the list, binds the views, fills the button texts and sets the arrows. Arrow
 * clicks, left or right keys on a focused edge button, and focus landing on an edge button each
 * move the offset and call update(). update() refreshes the texts, the highlight, the down-focus
 * of registered outside views and the arrows. Focus is set either through a rule map keyed
 * "viewId_keyCode" that is handed to MenuBarButton, or through the platform's next-focus ids.
 */
package com.letv.tv.widget;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.ChannelModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;
import java.util.Map;

/**
 * 對MenuBarButton的一個組合實現。
 * <p/>
 * 其邏輯：有個offset的概念，頻道按鈕顯示從offset開始的頻道，兩頭的箭頭及按鍵可移動offset。
 * <p/>
 * onFocusChange時檢測當前選中的頻道，必要時更新offset並刷新按鈕。
 */
public class MenuBarView implements View.OnClickListener, View.OnFocusChangeListener, LeTvSetting {
    private static final int MENU_BTN_ID = R.id.menu_btn;

    public interface OnMenuTwoSideClickedListener {

        public abstract void onClickInTwoSides(View v, int index);
    }

    public interface OnClickMiddleListener {
        boolean onClickInMiddle(int index);
    }

    public interface OnPeacockStateChangedListener {

        boolean onPeacockExpand(int index);

        boolean onPeacockCollapse(int index);

    }

    /**
     * Sentinel meaning no channel is selected; showOnlyTitleBarBg and onFocusChange act only on
     * values above it.
     */
    private static final int NO_INDEX = -1;

    /** 按鈕的長度 */
    private int len = 8;

    private Activity mActivity;

    private List<ChannelModel> mChannelModels;

    private TextView barButton;
    private TextView firstMenu;
    private TextView lastMenu;
    private ImageView leftArrow;

    private ImageView rightArrow;

    private int size;

    /**
     * Slot i of this array, and of menuBtnID, shows channel mChannelOffset + i. len sizes this
     * array and drives every loop, so menuBtnID must hold at least len ids.
     */
    private MenuChannelButton[] meun_btn = new MenuChannelButton[len];

    private OnMenuTwoSideClickedListener onMenuBtnClickedListener;

    // 默認焦點是無效的,如果有儲存行為影響焦點時，要記著改變
    private int[] mViewNextFocusDownID = new int[] {};

    /**
     * The order here defines slot positions; getIndex and getChannelIdByIndex map between a
     * position and a view id through it.
     */
    private int[] menuBtnID = new int[] {
            R.id.menu_btn1, R.id.menu_btn2, R.id.menu_btn3, R.id.menu_btn4, R.id.menu_btn5, R.id.menu_btn6, R.id.menu_btn7,
            R.id.menu_btn8
    };

    /**
     * A positive value is a view id that requestChildFocus focuses; otherwise the centre button
     * gets focus.
     */
    private int childFocus = NO_INDEX;

    private MenuBarButton menuBarButton;

    /**
     * These are true only while the first or last channel button holds focus, as set in
     * onFocusChange, so key scrolling happens only at the row's edges.
     */
    private boolean isFirst = false;
    private boolean isLast = false;


    /**
     * Installed on each visible channel button; MenuChannelButton skips its default handling when
     * this returns true.
     */
    private MenuChannelButton.OnMenuKeyListener onMenuKeyListener = new MenuChannelButton.OnMenuKeyListener() {

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Returning false lets normal focus movement happen, e.g. left on a middle button just
            // moves focus to its neighbour.
            boolean flag = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isFirst && LeTvApp.mChannelOffset > 0) {
                        LeTvApp.mChannelOffset--;
                        update();
                    } else {
                        flag = false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The offset tops out at size - len: with 12 channels it stops at 4, so the
                    // last button shows channel 11; with 8 or fewer channels it never scrolls.
                    if (isLast && LeTvApp.mChannelOffset < mChannelModels.size() - len) {
                        LeTvApp.mChannelOffset++;
                        update();
                    }
                    else {
                        flag = false;
                    }
                    break;
                default:
                    flag = false;
                    break;
            }
            return flag;

        }
    };


    /**
     * The bar's views must already be in the activity's layout; init throws when the channel list
     * is null or empty.
     */
    public MenuBarView(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * The order matters: initDataSource sets size before initMenuBtn and the focus setup read it,
     * and setArrow runs last against the final offset.
     */
    private void init() {
        initDataSource();

        barButton = (TextView)mActivity.findViewById(MENU_BTN_ID);

        firstMenu = (TextView)mActivity.findViewById(R.id.menu_btn1);
        lastMenu = (TextView)mActivity.findViewById(R.id.menu_btn8);

        firstMenu.setOnFocusChangeListener(this);
        lastMenu.setOnFocusChangeListener(this);

        leftArrow = (ImageView)mActivity.findViewById(R.id.menu_btn_left_bg);
        rightArrow = (ImageView)mActivity.findViewById(R.id.menu_btn_right_bg);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        menuBarButton = new MenuBarButton(mActivity);

        initMenuBtn();

        initFocusByUsingSystem();

        setArrow();
    }

    /**
     * Failing here on a null or empty list keeps later code from indexing size - 1 with size 0.
     */
    private void initDataSource() {
        mChannelModels = LeTvApp.getChannelModels();
        if (mChannelModels == null || mChannelModels.size() == 0)
            throw new NullPointerException("LeTvApp.getChannelModels()  is null or size = 0");
        size = mChannelModels.size();
    }

    /** 设置左右箭头是否显示 */
    private void setArrow() {

        // Example with 12 channels: offset 0 hides the left arrow and shows the right; offset 4
        // shows the left arrow and hides the right.
        if (LeTvApp.mChannelOffset > 0) {
            // 顯示
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (LeTvApp.mChannelOffset < size - len) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rule keys use the same "viewId_keyCode" form as initFocus. This call also rebuilds the left
     * and right rules from current visibility, so it must come after initMenuBtn, which the
     * constructor runs.
     */
    public void setFocusUp(Map<String, Integer> focusRule, int id) {
        for (int i = 0; i < len; i++)
            focusRule.put(menuBtnID[i] + "_" + KeyEvent.KEYCODE_DPAD_UP, id);

        focusRule.put(MENU_BTN_ID + "_" + KeyEvent.KEYCODE_DPAD_UP, id);// 主菜单，始终有效

        initFocus(focusRule);
    }

    /**
     * Platform counterpart of setFocusUp: it writes nextFocusUpId on the views directly instead of
     * into a rule map.
     */
    public void setFocusUpBySystem(int id) {
        for (int i = 0; i < len; i++) {
            mActivity.findViewById(menuBtnID[i]).setNextFocusUpId(id);
        }
        mActivity.findViewById(R.id.menu_btn).setNextFocusUpId(id);// 主菜单，始终有效
    }

    public int getDefaultFocus() {
        return menuBarButton.getDefaultFocus();
    }

    /**
     * The first button keeps focus on left. The right end depends on the count: more than 8
     * channels makes the last button keep focus, so the key listener scrolls instead; 5 to 8 makes
     * the last visible button keep focus; 4 or fewer sends right to the centre button.
     */
    private void initFocusByUsingSystem() {
        mActivity.findViewById(menuBtnID[0]).setNextFocusLeftId(menuBtnID[0]);
        // 尾部要特殊處理
        if (size > len) {
            // 設置自己右邊的頭為自己
            mActivity.findViewById(menuBtnID[len - 1]).setNextFocusRightId(menuBtnID[len - 1]);
        } else if (size > len / 2) {
            // 設置為自己
            mActivity.findViewById(menuBtnID[size - 1]).setNextFocusRightId(menuBtnID[size - 1]);
        } else {// 設置為主菜單，這是個按鍵
            mActivity.findViewById(menuBtnID[size - 1]).setNextFocusRightId(R.id.menu_btn);
        }

    }

    /**
     * Each button's right goes to the next button if it is visible, otherwise to itself, and its
     * left goes to the previous button. The fourth and fifth buttons are then pointed at the
     * centre button.
     */
    private void initFocus(Map<String, Integer> focusRule) {
        // 把每個按鈕左邊一個右邊一個的焦點設置上
        for (int i = 0; i < len; i++) {
            if (i < len - 1) {
                if (mActivity.findViewById(menuBtnID[i + 1]).getVisibility() == View.VISIBLE)
                    focusRule.put(menuBtnID[i] + "_" + KeyEvent.KEYCODE_DPAD_RIGHT, menuBtnID[i + 1]);
                else
                    // 設置為自己
                    focusRule.put(menuBtnID[i] + "_" + KeyEvent.KEYCODE_DPAD_RIGHT, menuBtnID[i]);
            }
            if (i > 0) {
                focusRule.put(menuBtnID[i] + "_" + KeyEvent.KEYCODE_DPAD_LEFT, menuBtnID[i - 1]);
            }
        }
        // 中間的主菜單按鈕與兩側按鈕之間的左右焦點
        focusRule.put(menuBtnID[4] + "_" + KeyEvent.KEYCODE_DPAD_LEFT, MENU_BTN_ID);
        focusRule.put(menuBtnID[3] + "_" + KeyEvent.KEYCODE_DPAD_RIGHT, MENU_BTN_ID);
        // This default keeps the rule valid when no left-half button is visible; the loop below
        // overrides it.
        focusRule.put("2131427596_21", MENU_BTN_ID);

        // 先找左半邊最右邊的 可以設置的
        for (int i = len / 2 - 1; i >= 0; i--) {
            if (mActivity.findViewById(menuBtnID[i]).getVisibility() == View.VISIBLE) {
                focusRule.put("2131427596_21", menuBtnID[i]);
                break;
            }
        }
        if (mActivity.findViewById(menuBtnID[4]).getVisibility() == View.VISIBLE) {
            focusRule.put("2131427596_22", menuBtnID[4]);
        } else {
            focusRule.put("2131427596_22", MENU_BTN_ID);
        }

        menuBarButton.initFocusBySelf(focusRule);
    }

    public void setExpansionTime(int time) {
        menuBarButton.setExpansionTime(time);
    }

    /**
     * Slots below size show channel mChannelOffset + i; the rest are hidden.
     */
    private void initMenuBtn() {
        for (int i = 0; i < len; i++) {
            meun_btn[i] = (MenuChannelButton)mActivity.findViewById(menuBtnID[i]);
            if (i < size) {
                meun_btn[i].setVisibility(View.VISIBLE);
                meun_btn[i].setOnClickListener(this);
                meun_btn[i].setOnMenuKeyDownListener(onMenuKeyListener);
                meun_btn[i].setText((mChannelModels.get(LeTvApp.mChannelOffset + i).getChannelName()));

            } else {
                // 為了調整focus頭尾的問題
                if (i >= len / 2 + 1)
                    meun_btn[i - 1].setNextFocusRightId(meun_btn[i - 1].getId());
                // From slot 5 on, the button just before a hidden slot has its right focus pointed
                // at itself so focus never jumps onto an invisible button. With 6 channels,
                // buttons 6 and 7 are set this way.
                meun_btn[i].setVisibility(View.INVISIBLE);
            }
        }
        // 為了調整focus頭尾的問題
        if (size == len / 2) {
            // With exactly four channels nothing right of the centre is visible, so its right
            // focus stays on itself.
            barButton.setNextFocusRightId(R.id.menu_btn);
        }

    }

    /**
     * Converts an absolute channel index to a button view id. Example: offset 4 and index 6 give
     * slot 2, menu_btn3. An index outside the window falls back to the first button.
     */
    public int getChannelIdByIndex(int index) {
        index = index - LeTvApp.mChannelOffset;
        if (index < menuBtnID.length && index >= 0)
            return menuBtnID[index];
        else
            return menuBtnID[0];
    }

    /**
     * Records the child ids so resetFocus can retarget them after a scroll; this replaces any
     * earlier registration.
     */
    public void setViewGroupNextFocusDownToMenu(ViewGroup parentView) {
        int childCount = parentView.getChildCount();
        mViewNextFocusDownID = new int[childCount];
        for (int i = 0; i < childCount; i++) {
            View view = parentView.getChildAt(i);
            view.setNextFocusDownId(getChannelIdByIndex(LeTvApp.mChannelIndex));
            mViewNextFocusDownID[i] = view.getId();
        }
    }

    public void setViewNextFocusDownToMenu(View view) {
        mViewNextFocusDownID = new int[1];
        view.setNextFocusDownId(getChannelIdByIndex(LeTvApp.mChannelIndex));
        mViewNextFocusDownID[0] = view.getId();
    }

    private void updateSelectedState(int indexId) {

        showOnlyTitleBarBg(indexId, true);

    }

    /**
     * Texts are overwritten only for j < size. If the selected channel is inside the window, e.g.
     * offset 2 and index 5 giving slot 3, it is highlighted and registered views point down to it.
     * Otherwise the highlight is cleared and the down targets are left as they were.
     */
    private void update() {

        for (int i = 0; i < len; i++) {
            int j = i + LeTvApp.mChannelOffset;
            if (j < size) {
                meun_btn[i].setText((mChannelModels.get(j).getChannelName()));
            }
        }

        int selectChannelIndex = LeTvApp.mChannelIndex;
        if (selectChannelIndex >= LeTvApp.mChannelOffset && selectChannelIndex < LeTvApp.mChannelOffset + len) {
            // 更新selected
            int id = selectChannelIndex - LeTvApp.mChannelOffset;
            updateSelectedState(menuBtnID[id]);
            resetFocus(menuBtnID[id]);
        } else {
            updateSelectedState(NO_INDEX);
        }

        setArrow();
    }

    private void resetFocus(int realSelectedID) {

        // This local len is the number of registered views, not the button count.
        int len = mViewNextFocusDownID.length;
        for (int i = 0; i < len; i++) {
            mActivity.findViewById(mViewNextFocusDownID[i]).setNextFocusDownId(realSelectedID);
        }

    }

    /**
     * @param id 按鈕的view id
     * @return 按鈕在menuBtnID中的位置，找不到時為-1
     */
    private int getIndex(int id) {
        // The scan keeps the last match; the eight ids are distinct, so it returns the one slot or
        // -1.
        int len = menuBtnID.length;
        int index = -1;
        for (int i = 0; i < len; i++) {
            if (menuBtnID[i] == id)
                index = i;
        }

        return index;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
         return menuBarButton.onKeyDown(keyCode, event);
    }

    public void setCurKeyCode(int curKeyCode) {
        menuBarButton.setCurKeyCode(curKeyCode);
    }

    @Override
    public void onClick(View v) {

        // Arrow clicks step the offset by one within 0..size - len. Any other view handled here
        // reports an absolute channel index.
        switch (v.getId()) {
            case R.id.menu_btn_left_bg:
                if (LeTvApp.mChannelOffset > 0) {
                    LeTvApp.mChannelOffset--;
                    update();
                }
                break;
            case R.id.menu_btn_right_bg:
                if (LeTvApp.mChannelOffset < mChannelModels.size() - len) {
                    LeTvApp.mChannelOffset++;
                    update();
                }
                break;

            default:
                if (onMenuBtnClickedListener != null) {
                    int index = getIndex(v.getId());
                    // Example: offset 3 and the third button (slot 2) report index 5.
                    onMenuBtnClickedListener.onClickInTwoSides(v, LeTvApp.mChannelOffset + index);
                }

                break;
        }

    }

    public OnMenuTwoSideClickedListener getOnMenuBtnClickedListener() {
        return onMenuBtnClickedListener;
    }

    public void setOnMenuBtnClickedListener(OnMenuTwoSideClickedListener onMenuBtnClickedListener) {
        this.onMenuBtnClickedListener = onMenuBtnClickedListener;
    }

    public boolean requestChildFocus() {
        return childFocus > 0 ? mActivity.findViewById(childFocus).requestFocus() : barButton.requestFocus();
    }

    /**
     *
     * @param id  這個id可以是頻道序號，也可以是view id
     * @param isid 這個規定用分辨是index 還是 id
     */
    public void showOnlyTitleBarBg(int id,boolean isid) {

        // All eight buttons are cleared first so at most one is highlighted. When isid is false,
        // id is an absolute channel index and is turned into a slot by subtracting the offset,
        // e.g. index 7 at offset 4 gives slot 3, menu_btn4.
        for (int i = 0; i < len; i++) {
            mActivity.findViewById(menuBtnID[i]).setSelected(false);
        }
        if (id > NO_INDEX) {
            if(!isid)id-=LeTvApp.mChannelOffset;
            if (!isid)
                Log.e("MenuBarView", "id =  " + id + "      LeTvApp.mChannelOffset =   " + LeTvApp.mChannelOffset
                        + "     LeTvApp.mChannelIndex = " + LeTvApp.mChannelIndex);
            TextView view = isid? (TextView)mActivity.findViewById(id):( TextView)mActivity.findViewById(menuBtnID[id]);
            // The null check covers a view id that is not in the activity's layout.
            if (view != null)
                view.setSelected(true);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // 首尾按鈕獲得焦點時，若當前選中的台不在顯示範圍內，則移動offset使其顯示

        int selectChannelIndex = LeTvApp.mChannelIndex;
        // Only the first and last buttons register this listener, in init.
        switch (v.getId()) {

            case R.id.menu_btn1:
                isFirst = hasFocus;

                if (hasFocus && LeTvApp.mChannelOffset > 0 && selectChannelIndex > NO_INDEX
                        && !mActivity.findViewById(R.id.menu_btn1).isSelected()) {
                    if (selectChannelIndex < LeTvApp.mChannelOffset) {
                        // This reduces to offset = selectChannelIndex, so the selected channel
                        // becomes the first slot, e.g. offset 5 and selected 2 give offset 2.
                        LeTvApp.mChannelOffset = LeTvApp.mChannelOffset - (LeTvApp.mChannelOffset - selectChannelIndex);
                        update();

                    }
                }
                break;
            case R.id.menu_btn8:
                isLast = hasFocus;
                if (hasFocus && selectChannelIndex > NO_INDEX && !mActivity.findViewById(R.id.menu_btn8).isSelected()) {
                    if (selectChannelIndex >= LeTvApp.mChannelOffset + len) {
                        // This shifts the window so the selected channel lands in the last slot:
                        // offset 2 and selected 12 give 2 + (12 - 2 - 8 + 1) = 5, showing channels
                        // 5..12.
                        LeTvApp.mChannelOffset = LeTvApp.mChannelOffset
                                + (selectChannelIndex - LeTvApp.mChannelOffset - len + 1);
                        update();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * The centre button is clicked only when it is not selected, so repeated calls do not toggle
     * it back; collapseMenuCenter mirrors this.
     */
    public void expandMenuCenter() {
        if (!barButton.isSelected())
            barButton.performClick();
    }

    public void collapseMenuCenter() {
        if (barButton.isSelected())
            barButton.performClick();
    }

    public View getMenuBtn(){
        return mActivity.findViewById(getDefaultFocus());
    }

    public void setOnClickMiddleListener(OnClickMiddleListener onClickMiddleListener)
    {
        menuBarButton.setOnClickMiddleListener(onClickMiddleListener);
    }

    public void setOnPeacockExpandListener(OnPeacockStateChangedListener onPeacockExpand) {
        menuBarButton.setOnPeacockExpandListener(onPeacockExpand);
    }
}
