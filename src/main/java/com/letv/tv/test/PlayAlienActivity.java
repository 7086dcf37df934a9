/*
 * A full-screen menu that makes five option buttons fan out from a central button, and later pulls
 * them back before the screen closes. onCreate finds the views, wires clicks and sets up D-pad
 * focus, then posts locationRunnable. That runnable records where each layout sits and animates
 * each one in from the center. A click only stores the target screen in mIntent and calls
 * finish(), which plays the retract animation instead of closing. onAnimationEnd then starts the
 * stored screen, if there is one, and really closes.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.tv.utils.LeTvUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

/**
 * 播放界面的外星人，这个外星人先出现，再进入页面
 * 
 */
public class PlayAlienActivity extends AutoCloseActisvity implements View.OnClickListener,
        Animation.AnimationListener {
    /**
     * Duration, in milliseconds, used for every enter and out animation. Because all five share
     * it, one listener on the last animation is enough to know they have all ended.
     */
    private static final long TIME = 500;
    private TextView play_alien_center, play_alien_characteristic, play_alien_interact,
            play_alien_history, play_alien_search, play_alien_setting;
    private RelativeLayout play_alien_characteristic_layout, play_alien_interact_layout,
            play_alien_history_layout, play_alien_search_layout, play_alien_setting_layout;
    /**
     * Left/top pixel positions captured in locationRunnable. They stay 0 until it runs, so a
     * finish() before then computes every offset as 0 - 0 = 0.
     */
    private int originalX, originalY, characteristicX, characteristicY, interactX, interactY,
            historyX, historyY, searchX, searchY, settingX, settingY;
    /**
     * Screen to open once the retract animation ends. It stays null for the center button, which
     * just closes.
     */
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_alien);
        // initLayout must run first, because initFocus uses the TextView fields it fills.
        initLayout();
        initFocus();
    }

    /**
     * Builds a D-pad focus map with the center as hub: characteristic above, interact to the left,
     * history to the right, search below interact and setting below history.
     */
    private void initFocus() {
        play_alien_center.setNextFocusDownId(R.id.play_alien_center);
        play_alien_center.setNextFocusUpId(R.id.play_alien_characteristic);
        play_alien_center.setNextFocusLeftId(R.id.play_alien_interact);
        play_alien_center.setNextFocusRightId(R.id.play_alien_history);
        // A direction that leads off the grid points back to the same view, so focus stays put.
        // From search, Down and Left both keep focus on search.
        play_alien_search.setNextFocusDownId(R.id.play_alien_search);
        play_alien_search.setNextFocusUpId(R.id.play_alien_interact);
        play_alien_search.setNextFocusLeftId(R.id.play_alien_search);
        play_alien_search.setNextFocusRightId(R.id.play_alien_setting);
        play_alien_interact.setNextFocusDownId(R.id.play_alien_search);
        play_alien_interact.setNextFocusUpId(R.id.play_alien_characteristic);
        play_alien_interact.setNextFocusLeftId(R.id.play_alien_interact);
        play_alien_interact.setNextFocusRightId(R.id.play_alien_center);
        play_alien_characteristic.setNextFocusDownId(R.id.play_alien_center);
        play_alien_characteristic.setNextFocusUpId(R.id.play_alien_characteristic);
        play_alien_characteristic.setNextFocusLeftId(R.id.play_alien_interact);
        play_alien_characteristic.setNextFocusRightId(R.id.play_alien_history);
        play_alien_history.setNextFocusDownId(R.id.play_alien_setting);
        play_alien_history.setNextFocusUpId(R.id.play_alien_characteristic);
        play_alien_history.setNextFocusLeftId(R.id.play_alien_center);
        play_alien_history.setNextFocusRightId(R.id.play_alien_history);
        play_alien_setting.setNextFocusDownId(R.id.play_alien_setting);
        play_alien_setting.setNextFocusUpId(R.id.play_alien_history);
        play_alien_setting.setNextFocusLeftId(R.id.play_alien_search);
        play_alien_setting.setNextFocusRightId(R.id.play_alien_setting);
        // Starts focus on the center button, so a remote user lands on the hub.
        play_alien_center.requestFocus();
    }

    private void initLayout() {
        play_alien_center = (TextView) findViewById(R.id.play_alien_center);
        play_alien_characteristic = (TextView) findViewById(R.id.play_alien_characteristic);
        play_alien_interact = (TextView) findViewById(R.id.play_alien_interact);
        play_alien_history = (TextView) findViewById(R.id.play_alien_history);
        play_alien_search = (TextView) findViewById(R.id.play_alien_search);
        play_alien_setting = (TextView) findViewById(R.id.play_alien_setting);
        play_alien_center.setOnClickListener(this);
        play_alien_characteristic.setOnClickListener(this);
        play_alien_interact.setOnClickListener(this);
        play_alien_history.setOnClickListener(this);
        play_alien_search.setOnClickListener(this);
        play_alien_setting.setOnClickListener(this);
        // The surrounding layouts, not the TextViews, are what get measured and animated.
        play_alien_characteristic_layout = (RelativeLayout) findViewById(R.id.play_alien_characteristic_layout);
        play_alien_interact_layout = (RelativeLayout) findViewById(R.id.play_alien_interact_layout);
        play_alien_history_layout = (RelativeLayout) findViewById(R.id.play_alien_history_layout);
        play_alien_search_layout = (RelativeLayout) findViewById(R.id.play_alien_search_layout);
        play_alien_setting_layout = (RelativeLayout) findViewById(R.id.play_alien_setting_layout);
        // getLeft and getTop return 0 until a layout pass has run, so the measuring is delayed 100
        // ms instead of done inside onCreate. locationRunnable is a field initializer, so it is
        // already set when this line runs.
        play_alien_setting_layout.postDelayed(locationRunnable, 100);
    }

    private void print(int originalX, int originalY, int characteristicX, int characteristicY) {
    }

    /**
     * 记录各按钮布局的位置，并让它们从中心位置展开
     */
    private Runnable locationRunnable = new Runnable() {

        // Each offset is the center's position minus the layout's own. For example, with originalX
        // 400 and characteristicX 250, fromX is 150, the distance from that layout's left edge to
        // the center button's left edge.
        @Override
        public void run() {
            originalX = play_alien_center.getLeft();
            originalY = play_alien_center.getTop();
            characteristicX = play_alien_characteristic_layout.getLeft();
            characteristicY = play_alien_characteristic_layout.getTop();
            interactX = play_alien_interact_layout.getLeft();
            interactY = play_alien_interact_layout.getTop();
            historyX = play_alien_history_layout.getLeft();
            historyY = play_alien_history_layout.getTop();
            searchX = play_alien_search_layout.getLeft();
            searchY = play_alien_search_layout.getTop();
            settingX = play_alien_setting_layout.getLeft();
            settingY = play_alien_setting_layout.getTop();
            // The layout is made visible before its enter animation starts, so the appearance
            // comes from the animation.
            play_alien_characteristic_layout.setVisibility(View.VISIBLE);
            enter(play_alien_characteristic_layout, originalX - characteristicX, originalY
                    - characteristicY, TIME);
            play_alien_interact_layout.setVisibility(View.VISIBLE);
            enter(play_alien_interact_layout, originalX - interactX, originalY - interactY, TIME);
            play_alien_history_layout.setVisibility(View.VISIBLE);
            enter(play_alien_history_layout, originalX - historyX, originalY - historyY, TIME);
            play_alien_search_layout.setVisibility(View.VISIBLE);
            enter(play_alien_search_layout, originalX - searchX, originalY - searchY, TIME);
            play_alien_setting_layout.setVisibility(View.VISIBLE);
            enter(play_alien_setting_layout, originalX - settingX, originalY - settingY, TIME);
        }
    };

    /**
     * Passes alpha values 0 then 1, and a start offset (fromX, fromY) whose end value is 0. The
     * AnimationSet is returned but no caller here keeps it.
     */
    private AnimationSet enter(View moveView, float fromX, float fromY, long time) {
        return LeTvUtils.alphaAndTranslateAnimation(moveView, 0, 1, fromX, 0, fromY, 0, time);
    }

    /**
     * Mirror of enter: alpha values 1 then 0, and offsets from 0 to the given target. outAll uses
     * the same center-minus-layout offsets, so each layout heads back toward the center.
     */
    private AnimationSet out(View moveView, float toX, float toY, long time) {
        return LeTvUtils.alphaAndTranslateAnimation(moveView, 1, 0, 0, toX, 0, toY, time);
    }

    /**
     * 回到第一个外星人的初始位置
     */
    private void outAll() {
        // Each layout is marked INVISIBLE right before its out animation starts.
        play_alien_characteristic_layout.setVisibility(View.INVISIBLE);
        out(play_alien_characteristic_layout, originalX - characteristicX, originalY
                - characteristicY, TIME);
        play_alien_interact_layout.setVisibility(View.INVISIBLE);
        out(play_alien_interact_layout, originalX - interactX, originalY - interactY, TIME);
        play_alien_history_layout.setVisibility(View.INVISIBLE);
        out(play_alien_history_layout, originalX - historyX, originalY - historyY, TIME);
        play_alien_search_layout.setVisibility(View.INVISIBLE);
        out(play_alien_search_layout, originalX - searchX, originalY - searchY, TIME);
        play_alien_setting_layout.setVisibility(View.INVISIBLE);
        // Only the setting layout's AnimationSet gets this activity as its listener. With equal
        // durations, its end marks the end of the whole retract.
        AnimationSet animationSet = out(play_alien_setting_layout, originalX - settingX, originalY
                - settingY, TIME);
        animationSet.setAnimationListener(this);
    }

    @Override
    public void onClick(View v) {
        // The five option buttons only choose a target and call the overridden finish().
        // Navigation waits until onAnimationEnd.
        switch (v.getId()) {
        case R.id.play_alien_characteristic:
            mIntent = new Intent(this, AlienCharacteristicActivity.class);
            finish();
            break;
        case R.id.play_alien_interact:
            mIntent = new Intent(this, AlienInteractActivity.class);
            finish();
            break;
        case R.id.play_alien_history:
            mIntent = new Intent(this, AlienHistoryActivity.class);
            finish();
            break;
        case R.id.play_alien_search:
            mIntent = new Intent(this, AlienSearchActivity.class);
            finish();
            break;
        case R.id.play_alien_setting:
            mIntent = new Intent(this, AlienSettingActivity.class);
            finish();
            break;
        // The hub closes the menu without choosing a screen, so mIntent is unchanged.
        case R.id.play_alien_center:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 先播放收回动画，动画结束后才真正关闭页面
     */
    @Override
    public void finish() {
        // Does not close here. Closing is deferred to onAnimationEnd, so any call to finish()
        // first runs the retract animation.
        outAll();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // mIntent is null when nothing was chosen, as with the center button, and then no screen
        // is started.
        if (mIntent != null) {
            startActivity(mIntent);
        }
        // super.finish() is the real close. Calling this.finish() here would run outAll again
        // instead of closing.
        super.finish();
        // Called after super.finish(), which is the usual place to set the closing transition.
        LeTvUtils.overridePendingTransition(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
