/*
 * A horizontal scroll view whose own key handling does nothing: executeKeyEvent and fullScroll
 * return false without calling super, so its key handling never scrolls it and reports keys
 * unhandled, while touch and scrollTo keep the base behavior.
 */
package com.letv.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

public class UserScorllView extends HorizontalScrollView {

	public UserScorllView(Context context) {
		super(context);
	}

	public UserScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserScorllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean fullScroll(int direction) {
		return false;
	}

}
