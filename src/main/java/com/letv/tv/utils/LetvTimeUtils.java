/*
 * Time text helpers: the current time formatted with the pattern from LeTvSetting, and a count of
 * seconds written into a TextView as hours, minutes and seconds.
 */
package com.letv.tv.utils;

import android.widget.TextView;

import com.letv.tv.LeTvSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */
public class LetvTimeUtils {

    /**
     * 当前时间,格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        // A new SimpleDateFormat is made on every call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(LeTvSetting.NAME_FORMAT, Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * 把秒数显示为 时:分:秒(不足一小时为 分:秒)
     * 
     * @param seconds 秒数
     * @param textView 显示时间的控件
     */
    public static void switchSecondTime(String seconds, TextView textView) {
        long total;
        try {
            total = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            textView.setText("");
            return;
        }
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05",
        // while 125 gives "02:05". Hours are not wrapped at 24.
        long hour = total / 3600;
        long minute = total % 3600 / 60;
        long second = total % 60;
        if (hour > 0) {
            textView.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
        } else {
            textView.setText(String.format(Locale.US, "%02d:%02d", minute, second));
        }
    }
}
