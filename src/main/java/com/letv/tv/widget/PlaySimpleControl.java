/*
 * Drives a simple playback overlay for a VideoView on a remote-controlled screen: a seek bar with
 * elapsed and total time, a volume panel and a center play button. Key presses from onKeyDown and
 * drags on the seek bar move the bar and time text at once. They then post a delayed SEEK_TO
 * message, so a burst of presses ends in one real seek. One Handler owns all timing:
 * CHANGE_PROGRESS re-posts itself every second to refresh the visible bar, HIDE_PROGRESS closes
 * the panels after a delay, and NOT_SUPPORT_SEEK shows a toast. onPrepared must run first with the
 * duration in milliseconds, and stop cancels every pending message.
 */
package com.letv.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.letv.tv.LeTvApp;
import com.obbetia.onlinemovie.letv.csapp.R;

public class PlaySimpleControl implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private final static String TAG = "PlaySimpleControl";

    private static final int HIDE_PROGRESS = 0x00000000; // 隐藏progress条
    private static final int CHANGE_PROGRESS = 0x00000001;
    private static final int SEEK_TO = 0x00000002;
    private static final int NOT_SUPPORT_SEEK = 0x00000005;

    /**
     * Timing in milliseconds: the refresh period, the delay before a real seek, and the auto-hide
     * delay. MOVE_SPEED is a divisor, so each left or right press moves by max / 100, one percent
     * of the duration; a 3,600,000 ms video moves 36,000 ms per press.
     */
    private static final int REFRESH_TIME = 1000;
    private static final long SEEK_DELAY = 200;
    private static final int AUTO_HIDE_TIME = 8000;
    private static final int MOVE_SPEED = 100;
    private AudioManager mAudioManager = null;
    private Activity mActivity;
    private VideoView mVideoView;
    private ToggleButton mPlayBtn;
    private View mOldControlView, mSlientView;

    private ImageView center_play_btn;
    private View play_progress_simple;
    private TextView now_play_txt_simple;
    private TextView all_play_txt_simple;
    private SeekBar play_seek_bar_simple;
    private View play_txt_up_simple;
    private TextView now_play_txt_up_simple;
    private TextView all_play_txt_up_simple;

    private View sound_view;
    private TextView sound_txt;
    private ImageView sound_icon;
    private VolumeProgressBar play_volume_view;
    private boolean seekBarEnabled = true;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread; the constructor must run on the UI thread, because the messages touch
     * views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_PROGRESS:
                hideSeekbarView();
                hideVolumnView();
                showPlayBtnWhenPause();
                break;
            case CHANGE_PROGRESS:
                // The text and bar update only while the progress panel is shown, but the loop
                // keeps re-posting itself whether or not the panel is visible.
                if (play_progress_simple.getVisibility() == View.VISIBLE) {
                    showSeekbarView();
                }

                // Removing first keeps a single pending refresh, so onPrepared and SEEK_TO can
                // restart the loop without it running twice.
                removeMessages(CHANGE_PROGRESS);
                Message mMessage = this.obtainMessage(CHANGE_PROGRESS);
                this.sendMessageDelayed(mMessage, REFRESH_TIME);
                break;
            case SEEK_TO:
                // The progress is the target last written by seekTo, in milliseconds, because
                // onPrepared set the bar's max to the duration.
                int seekToPos = play_seek_bar_simple.getProgress();
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, "seekToPos = " + seekToPos);
                    Log.e(TAG, "play_seek_bar_simple.getMax() = " + play_seek_bar_simple.getMax());
                }
                mVideoView.seekTo(seekToPos);
                // A seek always ends in play: a checked button means the video was paused only for
                // the seek, so it starts directly, and an unchecked button is switched to checked.
                if (mPlayBtn.isChecked()) {
                    mVideoView.start();
                } else {
                    mPlayBtn.setChecked(true);
                }
                // Restarts the refresh loop at once; left/right and drag handling removed it
                // before seeking.
                removeMessages(CHANGE_PROGRESS);
                Message mMessage1 = this.obtainMessage(CHANGE_PROGRESS);
                this.sendMessageDelayed(mMessage1, 0);
                break;
            case NOT_SUPPORT_SEEK:
                Toast.makeText(mActivity, "直播台暂不支持快进快退",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };

    /**
     * 获取Activity以及对应需要的View
     * 
     * @param mActivity
     * @param mVideoView
     * @param mPlayBtn
     * @param mOldControlView
     * @param mSlientView
     */
    public PlaySimpleControl(Activity mActivity, VideoView mVideoView, ToggleButton mPlayBtn,
            View mOldControlView, View mSlientView) {
        this.mActivity = mActivity;
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        this.mVideoView = mVideoView;
        this.mPlayBtn = mPlayBtn;
        this.mOldControlView = mOldControlView;
        this.mSlientView = mSlientView;
        init();
    }

    /**
     * When disabled, the bar and its two lower time texts become invisible but keep their layout
     * space, and left/right presses show the not-supported toast instead of seeking.
     */
    public void setSeekBarEnabled(boolean flag) {
        this.play_seek_bar_simple.setEnabled(flag);
        if (flag) {
            play_seek_bar_simple.setVisibility(View.VISIBLE);
            now_play_txt_simple.setVisibility(View.VISIBLE);
            all_play_txt_simple.setVisibility(View.VISIBLE);
        } else {
            play_seek_bar_simple.setVisibility(View.INVISIBLE);
            now_play_txt_simple.setVisibility(View.INVISIBLE);
            all_play_txt_simple.setVisibility(View.INVISIBLE);
        }
        seekBarEnabled = flag;
    }

    /**
     * The step is a tenth of the stream maximum with integer division; with a maximum of 15 the
     * step is 1, and a maximum below 10 gives a step of 0.
     */
    public void increaseVolume() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolqume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volum = currentVolume + maxVolqume / 10;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volum, 0);
    }

    /**
     * Lowers the music stream by the same integer step that increaseVolume uses.
     */
    public void decreaseVolume() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolqume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volum = currentVolume - maxVolqume / 10;
        if (volum < 10) {
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - maxVolqume / 10, 0);
    }

    /**
     * The duration in milliseconds becomes the bar's max, so progress, seek targets and playback
     * positions all share one unit. The refresh loop starts one second later.
     */
    public void onPrepared(int duration) {
        this.play_seek_bar_simple.setMax(duration);
        String totalTime = formatTime(duration);
        this.all_play_txt_simple.setText(totalTime);
        all_play_txt_up_simple.setText(totalTime);

        mHandler.removeMessages(CHANGE_PROGRESS);
        mHandler.sendEmptyMessageDelayed(CHANGE_PROGRESS, REFRESH_TIME);
    }

    /**
     * Returns 0 when the VideoView throws, for example before playback is ready, so callers always
     * get a number.
     */
    private int getCurrentPosition() {
        int currentPosition = 0;
        try {
            currentPosition = this.mVideoView.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentPosition;
    }

    /**
     * Returns 0 when the VideoView throws, in the same way as getCurrentPosition.
     */
    private int getDuration() {
        int duration = 0;
        try {
            duration = this.mVideoView.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Logs at error level on every call, then shows the center play icon.
     */
    public void showPauseStyle() {
        Log.e(TAG, "showPauseStyle  ---------   mPlayBtn.isChecked()   "+mPlayBtn.isChecked());
        this.center_play_btn.setVisibility(View.VISIBLE);
    }

    public void hidePauseStyle() {
        this.center_play_btn.setVisibility(View.INVISIBLE);
    }

    private void hideSeekbarView() {
        play_progress_simple.setVisibility(View.INVISIBLE);
        play_txt_up_simple.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置多少时间后隐藏选项
     * 
     * @param mDelay
     */
    public void autoHideAllView(int mDelay) {
        mHandler.removeMessages(HIDE_PROGRESS);
        mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS, mDelay);
    }

    /**
     * The seek panel, the volume panel and the center icon are mutually exclusive. Time and
     * progress update only while the video plays, so during a paused seek the text written by
     * seekTo stays in place.
     */
    public void showSeekbarView() {
        hideVolumnView();
        hidePauseStyle();
        play_progress_simple.setVisibility(View.VISIBLE);
        play_txt_up_simple.setVisibility(View.VISIBLE);
        if (mVideoView.isPlaying()) {
            int curPos = getCurrentPosition();
            String nowTime = formatTime(curPos);
            this.now_play_txt_simple.setText(nowTime);
            now_play_txt_up_simple.setText(nowTime);
            this.play_seek_bar_simple.setProgress(curPos);
        }
    }

    /**
     * Clears every message, including the refresh loop, a pending seek and a pending auto-hide;
     * refreshing only starts again through onPrepared or a SEEK_TO.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        hideVolumnView();
    }

    private void hideVolumnView() {
        sound_view.setVisibility(View.INVISIBLE);
    }

    /**
     * The center icon shows only when playback is paused (button unchecked) and the other control
     * view is not visible.
     */
    public void showPlayBtnWhenPause() {
        Log.e(TAG,"showPlayBtnWhenPause  !!!");
        if (!mPlayBtn.isChecked() && mOldControlView.getVisibility() != View.VISIBLE) {
            this.showPauseStyle();
        } else {
            this.hidePauseStyle();
        }
    }

    private void showVolumnView() {
        hideSeekbarView();
        hidePauseStyle();
        sound_view.setVisibility(View.VISIBLE);
    }

    /**
     * Toggling the button flips the checked state, where checked means playing. The center icon
     * then follows the new state.
     */
    private void playOrPause() {
        hideSeekbarView();
        hideVolumnView();
        mPlayBtn.toggle();
        if (mPlayBtn.isChecked()) {
            this.hidePauseStyle();
        } else {
            this.showPauseStyle();
        }
    }

    /**
     * Converts milliseconds to HH:MM:SS: 3,725,000 ms gives 3725 s, 1 h, 2 min and 5 s, printed as
     * "01:02:05". Hours do not wrap, so 100 hours or more prints three digits.
     */
    private String formatTime(int duration) {
        int sec = duration / 1000;
        int hour = sec / 60 / 60;
        int min = (sec / 60) % 60;
        int seconds = sec % 60;
        return String.format("%02d:%02d:%02d", hour, min, seconds);
    }

    /**
     * Looks up every view in the activity's current content, so the layout must already be set and
     * hold all these ids. It then starts the first auto-hide countdown.
     */
    private void init() {
        this.center_play_btn = (ImageView) mActivity.findViewById(R.id.center_play_btn);
        this.center_play_btn.setOnClickListener(this);

        this.play_progress_simple = mActivity.findViewById(R.id.play_progress_simple);

        now_play_txt_simple = (TextView) mActivity.findViewById(R.id.now_play_txt_simple);
        all_play_txt_simple = (TextView) mActivity.findViewById(R.id.all_play_txt_simple);
        play_seek_bar_simple = (SeekBar) mActivity.findViewById(R.id.play_seek_bar_simple);
        play_seek_bar_simple.setOnSeekBarChangeListener(this);

        play_txt_up_simple = mActivity.findViewById(R.id.play_txt_up_simple);
        now_play_txt_up_simple = (TextView) mActivity.findViewById(R.id.now_play_txt_up_simple);
        all_play_txt_up_simple = (TextView) mActivity.findViewById(R.id.all_play_txt_up_simple);

        sound_view = mActivity.findViewById(R.id.sound_view);
        sound_txt = (TextView) mActivity.findViewById(R.id.sound_txt);
        sound_icon = (ImageView) mActivity.findViewById(R.id.sound_icon);
        play_volume_view = (VolumeProgressBar) mActivity.findViewById(R.id.play_volume_view);
        play_volume_view.setVolumeColor(255, 0xd1, 0xd2, 0xd2);
        play_volume_view.setVolumeBgColor(255, 0x44, 0x44, 0x44);

        autoHideAllView(AUTO_HIDE_TIME);
    }

    /**
     * Returns true when the key was consumed, so the caller can fall back to its own handling when
     * it gets false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            dealed = true;
            playOrPause();
            break;
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed only when it closes an open panel; with both panels hidden it
            // returns false.
            if (play_progress_simple.getVisibility() == View.VISIBLE) {
                dealed = true;
                hideSeekbarView();
            } else if (sound_view.getVisibility() == View.VISIBLE) {
                dealed = true;
                hideVolumnView();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT: {
            dealed = true;
            // With the panel hidden, the first press only shows the bar without moving it; later
            // presses, made while it is visible, pause playback and step.
            if (seekBarEnabled) {
                if (play_progress_simple.getVisibility() == View.VISIBLE) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    mHandler.removeMessages(CHANGE_PROGRESS);
                    // The target is clamped at 0: with max 5,400,000 the step is 54,000, so from
                    // progress 30,000 the raw target of -24,000 becomes 0.
                    int willSeekToTime = play_seek_bar_simple.getProgress()
                            - (play_seek_bar_simple.getMax() / MOVE_SPEED);
                    if (willSeekToTime < 0) {
                        willSeekToTime = 0;
                    }
                    seekTo(willSeekToTime);
                }
                showSeekbarView();
                autoHideAllView(AUTO_HIDE_TIME);
            } else {
                mHandler.removeMessages(NOT_SUPPORT_SEEK);
                // The toast is debounced by 400 ms, so a held key shows one toast rather than one
                // per repeat.
                mHandler.sendEmptyMessageDelayed(NOT_SUPPORT_SEEK, 400);
            }
            break;
        }
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            dealed = true;
            if (seekBarEnabled) {
                if (play_progress_simple.getVisibility() == View.VISIBLE) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    mHandler.removeMessages(CHANGE_PROGRESS);
                    // The target is clamped to max, so a step past the end seeks exactly to the
                    // duration.
                    int willSeekToTime = play_seek_bar_simple.getProgress()
                            + (play_seek_bar_simple.getMax() / MOVE_SPEED);
                    if (willSeekToTime > play_seek_bar_simple.getMax()) {
                        willSeekToTime = play_seek_bar_simple.getMax();
                    }
                    seekTo(willSeekToTime);
                }
                showSeekbarView();
                autoHideAllView(AUTO_HIDE_TIME);
            } else {
                mHandler.removeMessages(NOT_SUPPORT_SEEK);
                mHandler.sendEmptyMessageDelayed(NOT_SUPPORT_SEEK, 400);
            }
            break;
        }
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // consumed without action
            dealed = true;
            break;
        default:
            break;
        }
        return dealed;
    }

    /**
     * Updates the bar and both time texts at once, but the real VideoView seek waits 200 ms. Each
     * call cancels the previous pending seek, so only the last target is applied.
     */
    private void seekTo(int willSeekToTime) {
        play_seek_bar_simple.setProgress(willSeekToTime);
        String nowTime = formatTime(willSeekToTime);
        now_play_txt_simple.setText(nowTime);
        now_play_txt_up_simple.setText(nowTime);
        mHandler.removeMessages(SEEK_TO);
        mHandler.sendEmptyMessageDelayed(SEEK_TO, SEEK_DELAY);
    }

    /**
     * Float division keeps the fraction before rounding to a 0–10 scale; 7 of 15 gives 4.67, which
     * rounds to 5.
     */
    public int getVolumScale() {
        float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolqume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return Math.round(10 * currentVolume / maxVolqume);
    }

    /**
     * The label shows the scale times ten, so a scale of 5 reads "50". The icons switch to the off
     * images only at 0.
     */
    public void setVolumView() {
        int volum = getVolumScale();
        sound_txt.setText(volum * 10 + "");
        if (volum > 0) {
            sound_icon.setBackgroundResource(R.drawable.play_sound_on_ico);
            mSlientView.setBackgroundResource(R.drawable.play_ctl_sound);
        } else {
            sound_icon.setBackgroundResource(R.drawable.play_sound_off_ico);
            
            mSlientView.setBackgroundResource(R.drawable.play_ctl_silence);
        }
        play_volume_view.setProgress(volum);
  
    }

    /**
     * The last progress reported by the bar, including values set in code through setProgress;
     * onStopTrackingTouch seeks to it.
     */
    private int mSeekProgress = 0;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mSeekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging pauses playback and stops the refresh loop, so the loop cannot overwrite the
        // thumb while the user moves it.
        if (seekBarEnabled) {
            if (play_progress_simple.getVisibility() == View.VISIBLE) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                mHandler.removeMessages(CHANGE_PROGRESS);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBarEnabled) {
            if (play_progress_simple.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(CHANGE_PROGRESS);
                // Passing the reported progress back through seekTo updates the texts and
                // schedules the delayed real seek, which resumes playback.
                seekTo(mSeekProgress);
            }
            showSeekbarView();
            autoHideAllView(AUTO_HIDE_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.center_play_btn:
            playOrPause();
            break;

        default:
            break;
        }
    }

}
