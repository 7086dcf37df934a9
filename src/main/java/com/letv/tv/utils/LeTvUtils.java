package com.letv.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.letv.tv.LeTvApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * letv utils
 * 
 */
public class LeTvUtils {

	/** tp manager **/
	static TPManager mTpManager = LeTvApp.mTpManager;

	/**
	 * show image from url
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param v
	 */
	public static void showImage(ImageView imageView, String imageUrl, final View v) {
		// The view is tagged with its URL so the callback can find it again later by tag. If the
		// view has been re-tagged with another URL by then, the lookup misses and the older image
		// is not shown.
		imageView.setTag(imageUrl);
		// A non-null result is shown at once. Otherwise the image only arrives through the
		// listener.
		Bitmap bitmap = mTpManager.loadImage(new CacheTask(imageUrl, LeTvApp.mDefaultBitmap,
				new TPManager.LoadImageCompleteListener() {

					@Override
					public void loadComplete(Bitmap image, String imageTag) {
						// The search covers only v's hierarchy, so imageView must be v or lie
						// inside v for a late image to appear.
						ImageView myImageView = (ImageView) v.findViewWithTag(imageTag);
						if (myImageView != null) {
							myImageView.setImageBitmap(image);
						}
					}
				}));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * show image from url
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param defaultBitmap
	 * @param v
	 */
	public static void showImage(ImageView imageView, String imageUrl, Bitmap defaultBitmap, final View v) {
		// The view is tagged with its URL for the same reason as in the other overload; here the
		// caller's defaultBitmap is used instead of the app default.
		imageView.setTag(imageUrl);
		Bitmap bitmap = mTpManager.loadImage(new CacheTask(imageUrl, defaultBitmap,
				new TPManager.LoadImageCompleteListener() {

					@Override
					public void loadComplete(Bitmap image, String imageTag) {
						ImageView myImageView = (ImageView) v.findViewWithTag(imageTag);
						if (myImageView != null) {
							myImageView.setImageBitmap(image);
						}
					}
				}));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * switch dipToPx
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dipToPx(Context context, int dpValue) {
		// The cast truncates: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4 (from 4.5).
		final float scale = context.getResources().getDisplayMetrics().density;
		int pxValue = (int) (dpValue * scale);
		return pxValue;
	}

	/**
	 * pxToDip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// This is the inverse of dipToPx and also truncates: 25 px at density 1.5 gives 16.
		return (int) (pxValue / scale);
	}

	/**
	 * judge the network is available
	 */
	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Null covers both "no active network" and "not available", so callers need only a null
		// check.
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return null;
		}
		return activeNetInfo;
	}

	/**
	 * set overridePendingTransition animations
	 */
	public static void overridePendingTransition(Activity activity) {
		@SuppressWarnings("rawtypes")
		Class clazz = activity.getClass();
		try {
			// The method is looked up on the runtime class, and every failure is printed and
			// swallowed. The values 0, 0 ask the platform for no transition animation.
			Method overPendingMethod = clazz
					.getMethod("overridePendingTransition", int.class, int.class);
			overPendingMethod.invoke(activity, 0, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Alpha Animation enter
	 * 
	 * @param duration
	 *            enter animation time
	 * @return return alpha animation
	 */
	public static Animation alphaAnimationEnter(long duration) {
		// This fades from 10% to full opacity. The view returns to its own alpha afterwards
		// because fill-after is off.
		return alphaAnimation(0.1F, 1.0F, duration);
	}

	/**
	 * Alpha Animation out
	 * 
	 * @param duration
	 *            out animation time
	 * @return return alpha animation
	 */
	public static Animation alphaAnimationOut(long duration) {
		return alphaAnimation(1.0F, 0.1F, duration);
	}

	/**
	 * Alpha Animation
	 * 
	 * @param start
	 *            start alpha
	 * @param end
	 *            end alpha
	 * @param duration
	 *            out animation time
	 * @return return alpha animation
	 */
	public static Animation alphaAnimation(float start, float end, long duration) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(false);
		return alphaAnimation;
	}

	/**
	 * rotate Animation 旋转动画
	 * 
	 * @param fromDegrees 旋转开始角度
	 * @param toDegrees 旋转结束角度
	 * @return 旋转动画
	 */
	public static RotateAnimation rotateAnimation(int fromDegrees, int toDegrees, int duration) {
		// The pivot is the view's centre, half of its own width and height.
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillAfter(true);
		// This repeats until cleared or cancelled. Fill-after keeps the last angle once it stops.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		return rotateAnimation;
	}

	/**
	 * translate and alpha Animation
	 * 
	 * @param moveView 将要进行动画的view
	 * @param fromAlpha 开始透明度
	 * @param toAlpha 结束透明度
	 * @param fromXValue x方向开始位置
	 * @param toXValue x方向结束位置
	 * @param fromYValue y方向开始位置
	 * @param toYValue y方向结束位置
	 * @param duration 动画时间
	 */
	public static AnimationSet alphaAndTranslateAnimation(final View moveView, float fromAlpha,
			float toAlpha, float fromXValue, float toXValue, float fromYValue, float toYValue,
			long duration) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		// The four-float constructor takes pixel offsets from the view's own position.
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXValue, toXValue,
				fromYValue, toYValue);
		translateAnimation.setDuration(duration);
		// With false, each child animation keeps its own interpolator.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(false);
		// Clearing first replaces any running animation. The returned set is already started.
		moveView.clearAnimation();
		moveView.startAnimation(animationSet);
		return animationSet;
	}

	public static void hideKeyBoard(Context context, EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null EditText makes this a no-op.
		if (mEditText != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
}
