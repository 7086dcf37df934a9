/*
 * Wraps an inflated ListView in a FrameLayout with a frame ImageView layered above it. The class
 * takes the list's selection, click, focus and scroll callbacks for itself, moves the frame, and
 * then forwards each event to the listener set through this view's matching setter. When a row is
 * selected while focused, the frame animates vertically from the last row's top to the new one. A
 * posted runnable sizes the frame to the list's first child. The focus navigation setters are
 * redirected to the inner list, which is the view that actually holds focus.
 */
package com.letv.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbetia.onlinemovie.letv.csapp.R;

public class ScrollListView extends FrameLayout implements View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView listView;
    private ImageView boardView;
    /**
     * The start y of the next frame animation, equal to the previous target top; it starts at 0,
     * the frame's layout position.
     */
    private int mCurFromY;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private View.OnFocusChangeListener onFocusChangeListener;
    private Context mContext;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AbsListView.OnScrollListener onScrollListener;
    private static final int TIME = 300;

    public ScrollListView(Context context) {
        super(context);
        init(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the XML root's layout params, so the view is added
        // below with explicit MATCH_PARENT params.
        View view = mInflater.inflate(R.layout.focus_scroll_listview, null);
        listView = (ListView) view.findViewById(R.id.scroll_list);
        // 类内部拦截
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnFocusChangeListener(this);
        listView.setOnScrollListener(this);

        boardView = new ImageView(context);
        boardView.setScaleType(ImageView.ScaleType.FIT_XY);
        boardView.setImageResource(R.drawable.mighty_frame_white);

        // The list is added before the frame, so the frame is drawn on top of the rows.
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(boardView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        boardView.setVisibility(View.GONE);
    }

    public void setListViewId(int id) {
        listView.setId(id);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Replaces only the reference: the new list is not added as a child and gets none of the
     * listeners set in init.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public ImageView getBoardView() {
        return boardView;
    }

    public void setBoardViewSize(int width, int height) {
        boardView.setLayoutParams(new LayoutParams(width, height));
    }

    public void setBoardView(ImageView boardView) {
        this.boardView = boardView;
    }

    private void print(String s) {
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The listener is stored rather than installed on this container. It then receives the inner
     * list's focus changes, with the list passed as the view.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View item, int pos, long id) {
        // hasFocus is true when this container or a descendant such as the list holds focus.
        if (hasFocus()) {
            print("hasfocus");
            // The sizing runnable is posted, so it runs after this callback returns rather than in
            // the middle of the selection change.
            post(calRunnable);
            View mView = listView.getSelectedView();
            if (mView != null) {
                int top = mView.getTop();
                print("top = " + top);
                // The row's top is relative to the list, and the list fills this frame, so it is
                // also the frame's target offset.
                translate(top, TIME);
            }
        } else {
            print("nofocus");
            boardView.clearAnimation();
            boardView.setVisibility(View.INVISIBLE);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(arg0, item, pos, id);
        }
    }

    Runnable calRunnable = new Runnable() {

        @Override
        public void run() {
            // Sizes the frame from the first visible child, so every row is framed at that child's
            // width and height.
            View mView = listView.getChildAt(0);
            if (mView != null) {
                int width = mView.getWidth();
                int height = mView.getHeight();
                setBoardViewSize(width, height);
            }
            boardView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onNothingSelected(arg0);
        }
    }

    public void translate(int ty, long time) {
        // fillAfter holds the frame at its end offset. The layout position stays at 0, so each
        // animation runs from the previous target: first 0 to 120, then 120 to 180 when the row at
        // 180 is selected.
        TranslateAnimation am = new TranslateAnimation(0, 0, mCurFromY, ty);
        am.setDuration(time);
        am.setFillAfter(true);
        boardView.clearAnimation();
        boardView.startAnimation(am);
        mCurFromY = ty;

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View item, int pos, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(arg0, item, pos, id);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Replays the current selection when focus returns, so the frame moves back into
            // place. The outer item-selected listener therefore also receives a call on each focus
            // gain.
            onItemSelected(listView, listView.getSelectedView(),
                    listView.getSelectedItemPosition(), listView.getSelectedItemId());
        } else {
            boardView.clearAnimation();
            boardView.setVisibility(View.INVISIBLE);
        }
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void clearAnimation() {
        boardView.clearAnimation();
        boardView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the inner list's id, the one assigned by setListViewId.
     */
    public int getOwnId() {
        return listView.getId();
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    @Override
    public void setNextFocusLeftId(int nextFocusLeftId) {
        listView.setNextFocusLeftId(nextFocusLeftId);
    }

    @Override
    public void setNextFocusRightId(int nextFocusRightId) {
        listView.setNextFocusRightId(nextFocusRightId);
    }

    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        listView.setNextFocusUpId(nextFocusUpId);
    }

    @Override
    public void setNextFocusDownId(int nextFocusDownId) {
        listView.setNextFocusDownId(nextFocusDownId);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // Scroll events are only forwarded; the frame is not moved while the list scrolls.
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
