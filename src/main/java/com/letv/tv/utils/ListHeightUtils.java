/*
 * Sets a GridView's layout height so that all of its rows fit without the grid scrolling. It
 * measures the grid once to learn the column count, then measures the first item and assumes every
 * row has that item's height.
 */
package com.letv.tv.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 按子项计算GridView的高度，使其嵌在ScrollView中时能完整显示
 */
public class ListHeightUtils {

	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		// getAdapter must return non-null. An empty adapter leaves the current height unchanged.
		if (adapter.getCount() == 0) {
			return;
		}
		// 先按屏幕宽度测量一次，得到列数
		gridView.measure(View.MeasureSpec.makeMeasureSpec(gridView.getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int numColumns = gridView.getNumColumns();
		// This is ceiling division. For example, 7 items in 3 columns gives (7 + 2) / 3 = 3 rows.
		int rows = (adapter.getCount() + numColumns - 1) / numColumns;

		View item = adapter.getView(0, null, gridView);
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// For example, 3 rows of 100 px with spacing 10 and padding 5 + 5 give 300 + 20 + 10 = 330
		// px.
		params.height = rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing()
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
