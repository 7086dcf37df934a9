/*
 * Fades a subclass's views in one after another when the screen starts, and fades them out again
 * before it closes. Subclasses must fill play_alien_views before onStart, because startEnter and
 * enter index into it. Every finish() call goes through the exit fade. The real close, and the
 * launch of any intent saved by switchActivity, wait until the last view's animation ends.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.letv.tv.utils.LeTvUtils;

/**
 * 外星人 不操作自动关闭
 * 
 */
public class AlienActivity extends AutoCloseActisvity implements Animation.AnimationListener {

    protected static final long TIME = 200;
    protected static final int GAP_TIME = 100;
    protected View[] play_alien_views;
    protected Intent mIntent;

    @Override
    protected void onStart() {
        super.onStart();
        startEnter();
    }

    private void startEnter() {
        // Posted on the first view, so the entry fade begins 500 ms after onStart.
        play_alien_views[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                enter(true);
            }
        }, 500);

    }

    protected void switchActivity(Intent intent) {
        if (intent != null) {
            mIntent = intent;
            finish();
        }
    }

    @Override
    public void finish() {
        enter(false);
    }

    protected void enter(boolean isEnter) {
        Animation animation;
        int length = play_alien_views.length;
        for (int i = 0; i < length; i++) {
            if (isEnter) {
                play_alien_views[i].setVisibility(View.VISIBLE);
                animation = LeTvUtils.alphaAnimationEnter(TIME);
            } else {
                play_alien_views[i].setVisibility(View.INVISIBLE);
                animation = LeTvUtils.alphaAnimationOut(TIME);
                // Only the last view gets the listener, since its start offset is the largest.
                if (i == length - 1) {
                    animation.setAnimationListener(this);
                }
            }
            // View i starts i × 100 ms later, so the third view starts at 200 ms.
            animation.setStartOffset(i * GAP_TIME);
            play_alien_views[i].startAnimation(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (mIntent != null) {
            startActivity(mIntent);
        }
        // This calls the real finish; calling the override here would start the exit fade again.
        super.finish();// activity finish
        LeTvUtils.overridePendingTransition(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
