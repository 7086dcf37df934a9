/*
 * Shows two playback settings kept in the default SharedPreferences: skipping the opening, and
 * full-screen versus original scale. onCreate loads the preferences before initLayout, which reads
 * them to set the checkbox and radio group and only then attaches their listeners. Each change is
 * committed at once, and a scale change is also broadcast as ADJUST_SCREEN_ACTION with an isFull
 * extra. Five side buttons move to sibling screens through switchActivity.
 */
package com.letv.tv.test;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.letv.tv.LeTvSetting;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

/**
 * 外星人 设置：跳过片头、画面比例，播放页读取这些设置
 */
public class AlienSettingActivity extends AlienActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, LeTvSetting {

	// 通知播放页调整画面比例
	private static final String ADJUST_SCREEN_ACTION = "com.letv.tv.adjust.screen";

	private TextView play_alien_center;
	private TextView play_alien_characteristic;
	private TextView play_alien_interact;
	private TextView play_alien_history;
	private TextView play_alien_search;
	private CheckBox alien_setting_jump;
	private RadioGroup alien_setting_scale_group;

	/**
	 * Set in onCreate before initLayout reads it, and then used by both change listeners.
	 */
	private SharedPreferences mPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_alien_setting);
		// Must come before initLayout, which reads IS_SKIP and SCALE from it.
		mPreferences = SharedPreferenceUtils.getDefaultPreference();
		initLayout();
		initFocus();
	}

	private void initLayout() {
		play_alien_center = (TextView) findViewById(R.id.play_alien_center);
		play_alien_characteristic = (TextView) findViewById(R.id.play_alien_characteristic);
		play_alien_interact = (TextView) findViewById(R.id.play_alien_interact);
		play_alien_history = (TextView) findViewById(R.id.play_alien_history);
		play_alien_search = (TextView) findViewById(R.id.play_alien_search);
		play_alien_center.setOnClickListener(this);
		play_alien_characteristic.setOnClickListener(this);
		play_alien_interact.setOnClickListener(this);
		play_alien_history.setOnClickListener(this);
		play_alien_search.setOnClickListener(this);

		// Fills play_alien_views, inherited from AlienActivity, with the center button, four side
		// layouts and the two yellow views.
		play_alien_views = new View[] { play_alien_center,
				findViewById(R.id.play_alien_characteristic_layout),
				findViewById(R.id.play_alien_interact_layout),
				findViewById(R.id.play_alien_history_layout),
				findViewById(R.id.play_alien_search_layout),
				findViewById(R.id.play_alien_yellow_center),
				findViewById(R.id.play_alien_yellow_inside) };

		alien_setting_jump = (CheckBox) findViewById(R.id.alien_setting_jump);
		// Unchecked when IS_SKIP was never saved; the listener is attached after setChecked so
		// loading the saved value does not write it back.
		alien_setting_jump.setChecked(mPreferences.getBoolean(IS_SKIP, false));
		alien_setting_jump.setOnCheckedChangeListener(this);

		alien_setting_scale_group = (RadioGroup) findViewById(R.id.alien_setting_scale_group);
		// Only a stored value equal to SCALE_ORIGINAL_SCALE selects original scale; a missing key
		// falls back to SCALE_FULL_SCREEN, and any other stored text also ends up as full scale.
		if (SCALE_ORIGINAL_SCALE.equals(mPreferences.getString(SCALE, SCALE_FULL_SCREEN))) {
			alien_setting_scale_group.check(R.id.alien_setting_original_scale);
		} else {
			alien_setting_scale_group.check(R.id.alien_setting_full_scale);
		}
		// Attached after check() so the initial selection neither commits nor broadcasts.
		alien_setting_scale_group.setOnCheckedChangeListener(this);
	}

	/**
	 * 右侧按钮上下移动，向左进入设置项
	 */
	private void initFocus() {
		// Each side button points left to the skip checkbox and right to itself, and the top
		// button's up and the bottom button's down point to themselves, so focus stops at the
		// column's ends.
		play_alien_center.setNextFocusDownId(R.id.play_alien_characteristic);
		play_alien_center.setNextFocusUpId(R.id.play_alien_center);
		play_alien_center.setNextFocusLeftId(R.id.alien_setting_jump);
		play_alien_center.setNextFocusRightId(R.id.play_alien_center);

		play_alien_characteristic.setNextFocusDownId(R.id.play_alien_interact);
		play_alien_characteristic.setNextFocusUpId(R.id.play_alien_center);
		play_alien_characteristic.setNextFocusLeftId(R.id.alien_setting_jump);
		play_alien_characteristic.setNextFocusRightId(R.id.play_alien_characteristic);

		play_alien_interact.setNextFocusDownId(R.id.play_alien_history);
		play_alien_interact.setNextFocusUpId(R.id.play_alien_characteristic);
		play_alien_interact.setNextFocusLeftId(R.id.alien_setting_jump);
		play_alien_interact.setNextFocusRightId(R.id.play_alien_interact);

		play_alien_history.setNextFocusDownId(R.id.play_alien_search);
		play_alien_history.setNextFocusUpId(R.id.play_alien_interact);
		play_alien_history.setNextFocusLeftId(R.id.alien_setting_jump);
		play_alien_history.setNextFocusRightId(R.id.play_alien_history);

		play_alien_search.setNextFocusDownId(R.id.play_alien_search);
		play_alien_search.setNextFocusUpId(R.id.play_alien_history);
		play_alien_search.setNextFocusLeftId(R.id.alien_setting_jump);
		play_alien_search.setNextFocusRightId(R.id.play_alien_search);

		// The checkbox leads right to the top side button and holds focus when the screen opens.
		alien_setting_jump.setNextFocusRightId(R.id.play_alien_center);
		alien_setting_jump.requestFocus();
	}

	/**
	 * 跳过片头，下次播放时生效
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes the new value to storage before returning.
		mPreferences.edit().putBoolean(IS_SKIP, isChecked).commit();
	}

	/**
	 * 画面比例，保存并立即通知播放页
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the full-scale button counts as original scale; picking the
		// original-scale button saves SCALE_ORIGINAL_SCALE and sends isFull=false.
		boolean isFull = checkedId == R.id.alien_setting_full_scale;
		mPreferences.edit().putString(SCALE, isFull ? SCALE_FULL_SCREEN : SCALE_ORIGINAL_SCALE).commit();
		// The preference is committed before the broadcast, so the stored value already matches
		// the isFull extra when the intent is sent.
		Intent intent = new Intent(ADJUST_SCREEN_ACTION);
		intent.putExtra("isFull", isFull);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// Builds an Intent for the chosen side screen and hands it to switchActivity; from this
		// screen the search screen is reached through play_alien_search.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.play_alien_center:
			intent = new Intent(this, PlayAlienActivity.class);
			break;
		case R.id.play_alien_characteristic:
			intent = new Intent(this, AlienCharacteristicActivity.class);
			break;
		case R.id.play_alien_interact:
			intent = new Intent(this, AlienInteractActivity.class);
			break;
		case R.id.play_alien_history:
			intent = new Intent(this, AlienHistoryActivity.class);
			break;
		case R.id.play_alien_search:
			intent = new Intent(this, AlienSearchActivity.class);
			break;
		}
		switchActivity(intent);
	}

}
