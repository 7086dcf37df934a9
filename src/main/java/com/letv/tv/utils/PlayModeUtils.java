/*
 * Offers two public calls that pass the private play-mode setter the code 0 for 2D or 1 for 3D.
 */
package com.letv.tv.utils;

import com.letv.tv.LeTvSetting;

/**
 * playMode utils
 * 
 */
public class PlayModeUtils implements LeTvSetting {
	/**
	 * 播放模式
	 */
	private static final int PLAY_NORMAL_MODE = 0; // 2D模式
	private static final int PLAY_3D_MODE = 1; // 3D模式

	public static void setNormalPlayMode() {
			setPlayMode(PLAY_NORMAL_MODE);
	}

	public static void set3DPlayMode() {
			setPlayMode(PLAY_3D_MODE);
	}

	private static void setPlayMode(int playMode) {
	}

}
