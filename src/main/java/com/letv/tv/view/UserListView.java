/*
 * A ScrollView whose key-driven scrolling is switched off. executeKeyEvent and fullScroll both
 * return false without moving, so arrow keys and full-page jumps do not scroll it directly.
 */
package com.letv.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

public class UserListView extends ScrollView {

	public UserListView(Context context) {
		super(context);
	}

	public UserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserListView(Context context, AttributeSet attrs, int defStyle) {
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
