/*
 * Key-driven focus model: focusRule maps "currentViewId_keyCode" to the id of the view that should
 * take focus next, and CURRENT_FOCUS holds the id of the logical focus. initFocus rebuilds the map
 * on every onStart. D-pad and enter keys go through focusRule, which lets the focused view handle
 * the key first and then applies the matching rule through the lostFocus and requestFocus hooks.
 */
package com.letv.tv.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.letv.tv.LeTvSetting;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象类实现键盘聚焦
 * <br>
 * 用法：<br>
 * 在取值的地方不用findViewById来取得对象，就使用findViewByFocusID(keyCode)的方法 <br>
 * 聚焦的配置 请在initFocus();添加,例：<br>
 * <b>如在LayoutA进行聚焦的配置</b><br>
 * focusRule.put(LAYOUT_A_WIDGET_A_ID + "_" + KEYEVENT_KEYCODE_ENTER,LAYOUT_A_WIDGET_B_ID);<br>
 * 它表示：当前焦点所在为LAYOUT_A_WIDGET_A_ID，当键盘按了KEYEVENT_KEYCODE_ENTER,焦点应该是在LAYOUT_A_WIDGET_B_ID上,<br>
 * 当发生焦点变化时，LAYOUT_A_WIDGET_A_ID对象的行为，请重载lostFocus(View focusedView, int keyCode)<br>
 * 当焦点要聚焦到LAYOUT_A_WIDGET_B_ID要做的事情，请重载requestFocus(View view)<br>
 *
 */
public abstract class FocusActivty extends BaseActivity implements LeTvSetting {

    protected Map<String, Integer> focusRule = new HashMap<String, Integer>();
    /**
     * Starting logical focus; only findViewByFocusID advances it.
     */
    protected int CURRENT_FOCUS = R.id.time_line_today_layout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onStart() {
        super.onStart();
        setFocus();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // These keys return directly and never reach BaseActivity.onKeyDown, so the menu bar
        // learns of them only through setCurKeyCode.
        menuBarView.setCurKeyCode(keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return focusRule(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setFocus() {
        focusRule.clear();
        initFocus();
    }

    /** 聚焦的配置 */
    protected void initFocus() {
        focusRule.clear();
    }

    protected View findViewByFocusID(int keyCode) {
        // Example: with CURRENT_FOCUS equal to view A and key 20, the lookup key is A's id +
        // "_20". If that maps to B, CURRENT_FOCUS becomes B before any focus change happens.
        Integer id = focusRule.get(CURRENT_FOCUS + "_" + keyCode);
        View v = null;
        if (id == null) {
            return v;
        }
        CURRENT_FOCUS = id;
        v = findViewById(CURRENT_FOCUS);
        return v;
    }

	protected boolean focusRule(int keyCode, KeyEvent event) {
        View lastView = findViewById(CURRENT_FOCUS);
        if (lastView.onKeyDown(keyCode, event)) {
            return true;
        }
        View v = findViewByFocusID(keyCode);
        // With no rule this returns false, so the key goes to default handling. A rule pointing to
        // the same view consumes the key without moving focus.
        if (v == null || lastView == v) {
            return v != null;
        }
        lostFocus(lastView, keyCode);
        requestFocus(v);
        return true;
    }

    /** 请求焦点要做的事情 */
    protected void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /** 失去焦点要做的事情 */
    protected void lostFocus(View focusedView, int keyCode) {
        focusedView.clearFocus();
    }

}
