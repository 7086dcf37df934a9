/*
 * Lazily created singleton that reads the application's display density and font scale once into
 * static fields, then converts between px, dip and sp with round-to-nearest. The values are fixed
 * at the first getInstance call, so later changes to the display or font scale are not seen.
 */
package com.letv.tv.utils;

import android.content.Context;

import com.letv.tv.LeTvApp;

public class DisplayUtils {
	private static float scale;
	private static float fontScale;
	private static DisplayUtils mDisplayUtils;
	
	public static synchronized DisplayUtils getInstance(){
		if(mDisplayUtils == null){
			mDisplayUtils = new DisplayUtils(LeTvApp.getApplication());
		}
		
		return mDisplayUtils;
	}
	/**
	 * 防止他人实例化
	 */
	private DisplayUtils(){}
	/**
	 * 
	 * @param context
	 */
	private DisplayUtils(Context context){
			DisplayUtils.scale = context.getResources().getDisplayMetrics().density;
			DisplayUtils.fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	}
	
	public int px2dip(float pxValue){
		// Example: 30 px at density 2.0 gives 15 + 0.5 = 15.5, which becomes 15.
		return (int) (pxValue / DisplayUtils.scale + 0.5f); 
	}
	/**
	 * 
	 * @param dipValue
	 * @return 获得xml中单位为dip的像素值
	 */
	public int dip2px(int dipValue){
		return (int) (dipValue * DisplayUtils.scale + 0.5f);
	}
	
	public int px2sp(int pxValue){
		return (int) (pxValue / DisplayUtils.fontScale + 0.5f);
	}
	/**
	 * 
	 * @param spValue
	 * @return 获得xml中单位为sp的像素值
	 */
	public int sp2px(int spValue){
		// Example: 14 sp at font scale 1.5 gives 21 + 0.5 = 21.5, which becomes 21.
		return (int) (spValue * DisplayUtils.fontScale + 0.5f);
	}
}
