/*
 * Abstract base activity that moves D-pad focus using a table that subclasses fill in initFocus.
 * The table maps the string "viewId_keyCode" to the id of the view that should get focus next. The
 * id of the focused view is kept in the static LeTvApp.CURRENT_FOCUS, which focusRule reads as its
 * starting point and requestFocus updates.
 */
package com.letv.tv.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

import java.util.HashMap;
import java.util.Map;

public abstract class FocusActivty extends Activity implements LeTvSetting {

	/**
	 * Example key: view id 10 with KEYCODE_DPAD_RIGHT (22) is "10_22"; the value is the target
	 * view id.
	 */
	protected Map<String, Integer> focusRule = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Clearing first keeps rules from an earlier initFocus from surviving a rebuild.
	 */
	private void setFocus() {
		focusRule.clear();
		initFocus();
	}

	protected abstract void initFocus();

	protected View findViewByFocusID(int keyCode) {
		return findViewByFocusID(LeTvApp.CURRENT_FOCUS, keyCode);
	}

	protected View findViewByFocusID(int id, int keyCode) {
		Integer viewId = focusRule.get(id + "_" + keyCode);
		// Null when no rule exists; findViewById can also give null if the target id is not in
		// this layout.
		return viewId == null ? null : findViewById(viewId.intValue());
	}

	protected boolean focusRule(int keyCode, KeyEvent event) {
		View currentFocusView = findViewById(LeTvApp.CURRENT_FOCUS);
		return findFocus(currentFocusView, keyCode, event);
	}

	/**
	 * Always returns true, so the key counts as handled. The view gets the key first; only if it
	 * is hidden or does not consume it is the rule followed, and an invisible target is skipped by
	 * repeating the lookup from it, e.g. A to hidden B to C focuses C. It stops when no rule
	 * exists or the rule points back to the same view.
	 */
	private boolean findFocus(View view, int keyCode, KeyEvent event) {
		boolean result = true;
		if (!(view.getVisibility() == View.VISIBLE && view.onKeyDown(keyCode,
				event))) {
			View nextView = findViewByFocusID(view.getId(), keyCode);
			if (nextView != null && nextView != view) {
				if (nextView.getVisibility() == View.VISIBLE) {
					lostFocus(view, keyCode);
					requestFocus(nextView);
				} else {
					result = findFocus(nextView, keyCode, event);
				}
			}
		}
		return result;
	}

	protected void requestFocus(View view) {
		// CURRENT_FOCUS is updated first so the next focusRule call starts from this view.
		LeTvApp.CURRENT_FOCUS = view.getId();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * The default ignores keyCode and only clears focus; subclasses may override it to react per
	 * direction.
	 */
	protected void lostFocus(View focusedView, int keyCode) {
		focusedView.clearFocus();
	}

}
