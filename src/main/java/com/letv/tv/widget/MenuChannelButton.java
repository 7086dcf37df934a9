/*
 * A TextView that offers each key down and key up to an optional OnMenuKeyListener first, and
 * falls back to normal TextView handling when there is no listener or it returns false.
 * MenuBarView uses this to scroll its channel window from the edge buttons.
 */
package com.letv.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * menubar频道按钮，按键先交给OnMenuKeyListener处理
 */
public class MenuChannelButton extends TextView {
    public interface OnMenuKeyListener {
        public abstract boolean onKeyUp(int keyCode, KeyEvent event);

        public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    }

    private OnMenuKeyListener onMenuKeyDownListener;


    public MenuChannelButton(Context context) {
        super(context);
    }

    public MenuChannelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuChannelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A true return consumes the event, so default handling, including focus navigation, is
        // skipped.
        if (onMenuKeyDownListener != null && onMenuKeyDownListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (onMenuKeyDownListener != null && onMenuKeyDownListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public OnMenuKeyListener getOnMenuKeyDownListener() {
        return onMenuKeyDownListener;
    }

    /**
     * One listener serves both key down and key up; setting null restores plain TextView
     * behaviour.
     */
    public void setOnMenuKeyDownListener(OnMenuKeyListener onMenuKeyDownListener) {
        this.onMenuKeyDownListener = onMenuKeyDownListener;
    }
}
