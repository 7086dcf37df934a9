/*
 * Builds a gallery cell by inflating a layout with four image views into this RelativeLayout, and
 * lets an outside listener see key-down events before the default handling. Each constructor runs
 * the same setup, which keeps the four images in public fields; a listener set through the setter
 * is asked first on each key press.
 */
package com.letv.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbetia.onlinemovie.letv.csapp.R;

public class GalleryItem extends RelativeLayout
{
    public Context mContext;
    public ImageView mImageView1;
    public ImageView mImageView2;
    public ImageView mImageView3;
    public ImageView mImageView4;

    public ImageView getmImageView1() {
		return mImageView1;
	}

	public void setmImageView1(ImageView mImageView1) {
		this.mImageView1 = mImageView1;
	}

	public GalleryItem(Context context)
    {
        super(context);
        init(context);
    }

    public GalleryItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public GalleryItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by every constructor. The layout is inflated without a parent, so its root's own
     * layout attributes are not applied; the explicit MATCH_PARENT params used when adding it make
     * it fill this cell instead.
     */
    private void init(Context context)
    {
        mContext = context;
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.gallery_middle_item, null);
        mImageView1 = (ImageView) view.findViewById(R.id.image1);
        mImageView2 = (ImageView) view.findViewById(R.id.image2);
        mImageView3 = (ImageView) view.findViewById(R.id.image3);
        mImageView4 = (ImageView) view.findViewById(R.id.image4);
        this.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 当键盘事件在View内传递时如果onKeyListener为null或者在onKeyListener里返回false。
     * 则继续寻找子View的事件监听，循环调用父View事件的源头是Activity的dispatchKeyEvent，
     * 该方法会检查是否有View处理了该事件，如果有则由这个View的onKeyDown函数来处理该事件。 所以我直接在onKeyDwon中进行监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A null listener, or one returning false, leaves the key to RelativeLayout's own
        // handling; true consumes it here.
        if (onKeyDownListener != null && onKeyDownListener.onKeyDown(this, keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnKeyDownListener onKeyDownListener;

    public OnKeyDownListener getOnKeyDownListener()
    {
        return onKeyDownListener;
    }

    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener)
    {
        this.onKeyDownListener = onKeyDownListener;
    }

    /**
     * Receives this cell as the view; returning true marks the key as handled.
     */
    public interface OnKeyDownListener
    {
        public boolean onKeyDown(View v, int keyCode, KeyEvent event);
    }
}
