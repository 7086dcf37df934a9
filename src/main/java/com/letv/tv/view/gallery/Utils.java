/*
 * Static helpers for gallery image views: setImage shows LeTvApp's default bitmap at once for a
 * null URL or else queues a CacheTask on the shared TPManager, animation runs a scale and a
 * translation together for 500 ms and holds the end state, and recycle passes URLs back to that
 * manager.
 */
package com.letv.tv.view.gallery;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.letv.tv.LeTvApp;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.TPManager;

public class Utils {
    private static final long TIME = 500;
    /**
     * Read once when this class loads, so a later change to LeTvApp.mTpManager is not seen here.
     */
    static TPManager mTpManager = LeTvApp.mTpManager;

    /**
     * set image URL
     * 
     * @param v
     *            imageview
     * @param href
     *            image url
     */
    public static void setImage(View v, String href) {
        // Both branches cast v, so it must be an ImageView.
        if (href == null) {
            ((ImageView) v).setImageBitmap(LeTvApp.mDefaultBitmap);
        } else {
            mTpManager.addTask(new CacheTask(href, (ImageView) v, LeTvApp.mDefaultBitmap));
        }
    }

    /**
     * Shorthand with no vertical movement: fromY and toY are 0.
     */
    public static void animation(View view, float fromX, int toX, float scale, float xP, float yP) {
        animation(view, fromX, toX, 0, 0, scale, xP, yP);
    }

    public static void animation(View view, float fromX, int toX, float fromY, int toY, float scale, float xP, float yP) {
        // Pivots are fractions of the view's own size: 0.5f, 0.5f scales about the center, 0, 0
        // about the top-left and 1, 1 about the bottom-right corner.
        ScaleAnimation ani = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, xP, Animation.RELATIVE_TO_SELF, yP);
        ani.setDuration(TIME);
        TranslateAnimation tra = new TranslateAnimation(fromX, toX, fromY, toY);
        tra.setDuration(TIME);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(ani);
        set.addAnimation(tra);
        set.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(set);
    }

    /**
     * Recycles the given images
     */
    public static void recycle(String[] hrefs) {
        mTpManager.recycle(hrefs);
    }
}
