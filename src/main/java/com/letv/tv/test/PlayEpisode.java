/*
 * Shows an episode picker as a strip of thumbnails in two rows of eight columns, and returns the
 * chosen episode index to the calling activity. Episodes are dealt alternately to topList and
 * buttomList, so list column c holds episodes 2c and 2c+1. realPosition is the list column shown
 * first, and offset is the highlighted column within the window. A highlight frame slides by
 * TranslateAnimation to one of 16 slots in locations, chosen by insidePosition (0-7 top row, 8-15
 * bottom row). Keys and the arrow views change currentSelected, and at the window edges they
 * scroll by redrawing every column through backMove. The slots are computed in a posted Runnable
 * after layout, before the start position is applied, and the panel hides itself 10 seconds after
 * the last input.
 */
package com.letv.tv.test;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.EpisodesListItemModel;
import com.letv.tv.utils.AppUtils;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.TPManager;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own highlight animations and to clicks on the up control and the two arrow views.
 */
public class PlayEpisode extends AutoCloseActisvity implements LeTvSetting,
        Animation.AnimationListener, View.OnClickListener {
    private static final String TAG = PlayEpisode.class.getSimpleName();
    /**
     * Columns per row; locations holds size * 2 slots, one per cell of the two rows.
     */
    public static final int size = 8;
    /**
     * Episodes from the intent; setData may append one placeholder, so its size can exceed
     * totalSize by one.
     */
    private ArrayList<EpisodesListItemModel> mEpisodesList;
    private PlayEpisodeView album_view;
    private PlayEpisodeViewItem episodeViewItem;
    LinearLayout topBridge;
    LinearLayout buttomBridge;
    // 补齐奇数集时的空占位集号
    private static final int EPISODE_NULL = -1;
    /**
     * These six lists are indexed by window column 0 to size - 1 and are filled by initSmallViews.
     */
    List<TextView> topSeries;
    List<TextView> topTime;
    List<TextView> buttomSerials;
    List<TextView> buttomTime;
    List<ImageView> topImage;
    List<ImageView> buttomImage;
    private FrameLayout bigItem;
    /**
     * Episode index sent by the caller; 0 or an out-of-range value leaves the highlight on the
     * first cell.
     */
    private int current_album_pos = 0;
    /**
     * Target of the last translate, used as the start of the next one, because fillAfter only
     * keeps the frame drawn at its end point while the view stays where layout put it.
     */
    private float mCurFromX;
    private float mCurFromY;
    /** 通用任务管理器，控制下载执行顺序 */
    private TPManager mTpManager = LeTvApp.mTpManager;
    private Bitmap mDefaultBitmap = LeTvApp.mDefaultBitmap;
    private List<EpisodesListItemModel> topList = null;
    private List<EpisodesListItemModel> buttomList = null;
    /**
     * Highlight slots as {x, y} pixels relative to the frame's laid-out place; 0-7 top row, 8-15
     * bottom row.
     */
    private int[][] locations = new int[size * 2][2];
    /**
     * True while the highlight is on the top row.
     */
    private boolean isTop = true;
    /**
     * Highlighted column inside the visible window, from 0 to size - 1.
     */
    private int offset = 0;
    /**
     * List column drawn in window column 0; scrolling keeps it between 0 and topList.size() -
     * size.
     */
    private int realPosition = 0;
    /**
     * Index into locations: offset on the top row, offset + size on the bottom row.
     */
    private int insidePosition = 0;
    /**
     * Index in mEpisodesList of the highlighted episode: even on the top row, odd on the bottom
     * row.
     */
    private int currentSelected = 0;
    /**
     * Episode count before any placeholder is added.
     */
    private int totalSize = 0;
    /**
     * Time of the last key press that was acted on, used by the 500 ms key filter.
     */
    long firstTime = 0;
    /*
     * 布局文件play_episode_item_big中的宽高
     */
    public int bigImageWidth = 170;

    public int bigImageHeight = 120;
    public int smallImageWidth = 120;
    public int smallImageHeight = 90;
    /*
     * 图片间的间隙
     */
    public int gapH = 15;
    public int gapW = 10;

    private int LEFT_GAP = 30;
    /**
     * Modes for finish(int): BACK_SHOW returns RESULT_OK with no episode, and BACK_SHOW_EPISODE
     * also returns the index; any other value finishes without setting a result.
     */
    private final int BACK_DISMISS = 1;

    private final int BACK_SHOW = 2;
    private final int BACK_SHOW_EPISODE = 3;


    private RelativeLayout epi_up_ctrl;

    private ImageView epi_left;

    private ImageView epi_right;

    private String title = "";

    /**
     * Created on the activity's thread; message 5, scheduled by autoDismiss, hides the panel
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // INVISIBLE keeps the panel's layout space, so showing it again needs no
                    // relayout.
                    episode_layout.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        };
    };

    private RelativeLayout episode_layout;

    private TextView play_epi_total_txt;

    private ImageView play_ep_big_image;

    private TextView play_ep_big_num_txt;
    private TextView play_ep_big_time_txt;

    /**
     * Set when setData appends the placeholder; finish then refuses that last index.
     */
    private boolean plusOne;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_episode);
        // The list extra must be present, because size() is called on it next.
        mEpisodesList = getIntent().getParcelableArrayListExtra("EpisodesListItemModel");
        title = getIntent().getStringExtra("current_video_name");
        totalSize = mEpisodesList.size();
        current_album_pos = getIntent().getIntExtra("current_album_pos", 0);

        // Converted to pixels once here; calculateLocation reads these values, so they must be set
        // before the posted calculation runs.
        bigImageWidth = AppUtils.dipToPx(this, bigImageWidth);
        bigImageHeight = AppUtils.dipToPx(this, bigImageHeight);
        smallImageWidth = AppUtils.dipToPx(this, smallImageWidth);
        smallImageHeight = AppUtils.dipToPx(this, smallImageHeight);
        gapH = AppUtils.dipToPx(this, gapH);
        gapW = AppUtils.dipToPx(this, gapW);

        LEFT_GAP = AppUtils.dipToPx(this, LEFT_GAP);

        epi_up_ctrl = (RelativeLayout) findViewById(R.id.epi_up_ctrl);
        epi_up_ctrl.setOnClickListener(this);

        album_view = (PlayEpisodeView) findViewById(R.id.album_view);
        // Relies on PlayEpisodeView adding the grid first and the highlight frame second.
        episodeViewItem = (PlayEpisodeViewItem) album_view.getChildAt(0);
        bigItem = (FrameLayout) album_view.getChildAt(1);
        play_ep_big_image = (ImageView) bigItem.findViewById(R.id.play_ep_big_image);
        play_ep_big_num_txt = (TextView) bigItem.findViewById(R.id.play_ep_big_num_txt);
        play_ep_big_time_txt = (TextView) bigItem.findViewById(R.id.play_ep_big_time_txt);
        topBridge = (LinearLayout) episodeViewItem.getChildAt(0);
        buttomBridge = (LinearLayout) episodeViewItem.getChildAt(1);

        // Must run before setData, which writes into the view lists filled here.
        initSmallViews();
        play_epi_total_txt = (TextView) findViewById(R.id.play_epi_total_txt);

        setData();

        // Posted so that it runs after the first layout pass; getLeft() of the first thumbnail is
        // 0 until layout.
        album_view.post(calculateThread);


        episode_layout = (RelativeLayout) findViewById(R.id.episode_layout);

        epi_left = (ImageView) findViewById(R.id.epi_left);
        epi_right = (ImageView) findViewById(R.id.epi_right);
        epi_left.setOnClickListener(this);
        epi_right.setOnClickListener(this);

    }

    // 移回到最左边
    private void moveToFirst() {

        // Only moves the frame; offset, realPosition and currentSelected keep their start values
        // of 0.
        translate(locations[0][0], locations[0][1], 100);

    }

    @Override
    protected void onResume() {
        super.onResume();
        String totalNum = getResources().getString(R.string.play_epi_total_num);
        // Uses totalSize, so a placeholder is not counted.
        totalNum = String.format(totalNum, totalSize);
        play_epi_total_txt.setText(totalNum);
        // Every resume shows the panel again and restarts the 10 s timer.
        showEpisode();
    }

    Runnable calculateThread = new Runnable() {

        @Override
        public void run() {
            // locations must be filled before setCurrentPosition reads it.
            calculateLocation();
            setCurrentPosition();
        }
    };

    // 设置当前位置
    private void setCurrentPosition() {
        // Position 0 and positions outside the list fall through to moveToFirst.
        if (current_album_pos >= 1
                && current_album_pos <= (mEpisodesList.size() - 1)) {
            // Beyond the first 16 episodes, the window scrolls so that the selected column is the
            // last one. E.g. position 21: realPosition = 10 - 8 + 1 = 3, the window shows columns
            // 3-10, column 10 holds episodes 20 and 21, and odd 21 puts the frame at slot 15.
            if (current_album_pos > 15 && mEpisodesList.size() > 16) {
                currentSelected = current_album_pos;
                realPosition = (current_album_pos) / 2 - size + 1;
                offset = size - 1; // 7
                // backMove still translates to the old insidePosition; the translate below then
                // places the frame at the new slot.
                backMove();
                if (current_album_pos % 2 == 0) {
                    isTop = true;
                    insidePosition = size - 1;// top
                } else {
                    isTop = false;
                    insidePosition = size * 2 - 1; // buttom
                }
                translate(locations[insidePosition][0],
                        locations[insidePosition][1], 0);// 无动画
            } else {
                // Inside the first eight columns no scroll is needed. E.g. position 5: offset = 2,
                // and since 5 is odd, insidePosition = 5 + (7 - 2) = 10, that is size + 2, the
                // bottom cell of column 2.
                currentSelected = current_album_pos;
                offset = currentSelected / 2;
                if (current_album_pos % 2 == 0) {
                    isTop = true;
                    insidePosition = (currentSelected) / 2;
                } else {
                    isTop = false;
                    insidePosition = currentSelected + (7 - offset);
                }
                translate(locations[insidePosition][0],
                        locations[insidePosition][1], 0);// 无动画;
            }
        } else {
            // 默认移到第一页
            moveToFirst();
        }
    }

    /**
     * Collects the number, duration and image views of each top and bottom small item, so index i
     * of every list is window column i.
     */
    private void initSmallViews() {
        topSeries = new ArrayList<TextView>();
        topTime = new ArrayList<TextView>();
        buttomSerials = new ArrayList<TextView>();
        buttomTime = new ArrayList<TextView>();
        topImage = new ArrayList<ImageView>();
        buttomImage = new ArrayList<ImageView>();
        for (int i = 0; i < size; i++) {
            topSeries.add((TextView) topBridge.getChildAt(i).findViewById(
                    R.id.play_ep_small_image_num_text));
            topTime.add((TextView) topBridge.getChildAt(i).findViewById(
                    R.id.play_ep_small_image_time_text));
            topImage.add((ImageView) topBridge.getChildAt(i).findViewById(
                    R.id.play_ep_small_image));
            buttomSerials.add((TextView) buttomBridge.getChildAt(i).findViewById(
                    R.id.play_ep_small_image_num_text));
            buttomTime.add((TextView) buttomBridge.getChildAt(i).findViewById(
                    R.id.play_ep_small_image_time_text));
            buttomImage.add((ImageView) buttomBridge.getChildAt(i).findViewById(
                    R.id.play_ep_small_image));
        }
    }

    // 设置图片的地址，并散发线程
    private void setData() {
        // Even indices go to topList and odd ones to buttomList, so list column c holds episodes
        // 2c and 2c+1.
        topList = new ArrayList<EpisodesListItemModel>();
        buttomList = new ArrayList<EpisodesListItemModel>();
        // An odd count gets a placeholder with series number EPISODE_NULL, so buttomList is as
        // long as topList. E.g. 9 episodes give 5 columns with the last bottom cell empty, while
        // totalSize stays 9.
        if (totalSize % 2 != 0) {
            mEpisodesList.add(new EpisodesListItemModel(0, "", "", EPISODE_NULL));
            plusOne = true;
        }

        for (int i = 0; i < mEpisodesList.size(); i++) {
            if (i % 2 == 0) {
                topList.add(mEpisodesList.get(i));
            } else {
                buttomList.add(mEpisodesList.get(i));
            }
        }

        // Draws at most size columns and stops early when the lists run out.
        for (int i = 0; i < size; i++) {
            if (topList.size() == i) {
                break;
            }
            int num = topList.get(i).getSeriesNum();
            long time = topList.get(i).getDuration();
            String numSerial = String.valueOf(num);
            // Numbers of more than three digits get the smaller text size so they fit the cell.
            if (numSerial.length() > 3) {
                topSeries.get(i).setTextSize(20);
            } else {
                topSeries.get(i).setTextSize(40);
            }
            // A series number of 0 leaves the text unset.
            if (num != 0) {
                topSeries.get(i).setText(num + "");
            }
            switchTime(time, topTime.get(i));
            // The thumbnail is queued as a CacheTask bound to this column's image view.
            mTpManager.addTask(new CacheTask(topList.get(i).getSmallImage(), topImage.get(i), null));

            if (buttomList.size() == 0) {
                break;
            }

            if (buttomList.size() == i) {
                break;
            }
            // A placeholder cell clears its bottom texts and ends the loop.
            if (buttomList.get(realPosition + i).getSeriesNum() == EPISODE_NULL) {
                buttomSerials.get(i).setText("");
                buttomTime.get(i).setText("");
                break;
            }
            num = buttomList.get(i).getSeriesNum();
            time = buttomList.get(i).getDuration();

            if (String.valueOf(num).length() > 3) {
                buttomSerials.get(i).setTextSize(20);
            } else {
                buttomSerials.get(i).setTextSize(40);
            }
            if (num != 0) {
                buttomSerials.get(i).setText(num + "");
            }
            switchTime(time, buttomTime.get(i));
            mTpManager.addTask(new CacheTask(buttomList.get(i).getSmallImage(), buttomImage.get(i),
                    null));
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS, with hours not wrapped. E.g. 3,725,000 ms gives 3725 s, 62
     * min and 1 h, which prints as 01:02:05.
     */
    private void switchTime(long time, TextView timeView) {
        long second = 0l;
        long minute = 0l;
        long hour = 0l;
        String strTime = "";
        second = time / 1000;
        minute = second / 60;
        hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        strTime = String.format("%02d:%02d:%02d", hour, minute, second);
        timeView.setText(strTime);
    }

    private void calculateLocation() {
        FrameLayout firstImage = (FrameLayout) ((LinearLayout) episodeViewItem.getChildAt(0))
                .getChildAt(0);
        // The column pitch is increaseX + gapW, so column i sits at x = i * (increaseX + gapW);
        // with increaseX 150 and gapW 10, column 3 is at x 480.
        int increaseX = firstImage.getLeft() - LEFT_GAP + ((gapW) * 2) +  smallImageWidth;
        int increaseY = smallImageHeight + (gapH) * 2;
        for (int i = 0; i < locations.length / 2; i++) {
            locations[i] = new int[] {
                    (increaseX * i) + ((gapW) * i), 0
            };
        }

        // Bottom-row slots repeat the top-row x values, one row height (increaseY) lower.
        for (int i = locations.length / 2; i < locations.length; i++) {
            locations[i] = new int[] {
                    (i - locations.length / 2) * (increaseX) + ((gapW) * (i - locations.length / 2)),

                    increaseY
            };
        }

    }

    private void showEpisode() {
        episode_layout.setVisibility(View.VISIBLE);
        autoDismiss(10000);
    }

    private void autoDismiss(int autoDismissTime) {
        // Removing the pending message restarts the timer, so the latest deadline is the one that
        // applies.
        mHandler.removeMessages(5);
        mHandler.sendEmptyMessageDelayed(5, autoDismissTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        long nowTime = System.currentTimeMillis();

        // 500ms内只响应一次按键
        if (nowTime - firstTime < 500) {
            return true;
        }
        // Updated only for presses that are acted on; a press within 500 ms of that, BACK
        // included, is consumed and ignored.
        firstTime = nowTime;
        // Any key except BACK shows the panel again and restarts the timer.
        if (keyCode != KeyEvent.KEYCODE_BACK ) {
            showEpisode();
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Moves down within the same column. The guard stops on the last real episode when
                // it is on the top row, e.g. 9 episodes with currentSelected 8, whose bottom
                // partner is the placeholder.
                if (isTop && currentSelected != totalSize - 1) {
                    isTop = !isTop;
                    insidePosition = insidePosition + size;
                    translate(locations[insidePosition][0], locations[insidePosition][1], 100);
                    currentSelected++;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // left
                turnLeft();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right
                turnRight();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP on the top row leaves the picker without choosing an episode.
                if (isTop) {
                    finish(BACK_SHOW);
                    break;
                } else {
                    isTop = !isTop;
                    insidePosition = insidePosition - size;
                    translate(locations[insidePosition][0], locations[insidePosition][1], 100);
                    currentSelected--;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Returns the highlighted index; finish may refuse an index that is out of range.
                finish(BACK_SHOW_EPISODE);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                finish(BACK_SHOW_EPISODE);
                break;
            default:
                // Other keys, BACK among them, get the activity's default handling.
                handle = super.onKeyDown(keyCode, event);
                break;
        }
        return handle;
    }

    private boolean turnRight() {
        // Refuses to step when the selection is the last or second-to-last episode. E.g. totalSize
        // 9 and currentSelected 7: 7 + 2 = 9 equals totalSize, so nothing moves, because column
        // 4's bottom cell is the placeholder.
        if (currentSelected + 1 == totalSize ||
                (currentSelected + 1) + 1 == totalSize) {
            return true;
        }
        if (offset == topList.size() - 1) {
            topList.size();
        }
        // 如果偏移量是最大值，那么整体向后移动一列
        if (offset == size - 1) {
            showPostImage();
        } else {
            // Steps one column; adding 2 to currentSelected keeps the same row.
            offset++;
            insidePosition++;
            translate(locations[insidePosition][0], locations[insidePosition][1], 100);
            currentSelected += 2;
        }
        return true;
    }

    private void turnLeft() {
        // The scroll check below runs after this step. So a move from column 1 to column 0 with
        // realPosition > 0 also scrolls the window back one column, and currentSelected drops by 2
        // twice in one press.
        if (offset > 0) {
            offset--;
            insidePosition--;
            translate(locations[insidePosition][0], locations[insidePosition][1], 100);
            currentSelected -= 2;
        }

        // 如果当前选中是第一列
        if (offset == 0 && realPosition != 0) {
            showPreImage();
        }
    }

    /**
     * Sets the result by mode, then calls Activity.finish, except when BACK_SHOW_EPISODE finds
     * currentSelected out of range; it then returns and the activity stays open.
     */
    public void finish(int function) {

        switch (function) {
            case BACK_SHOW:
                Intent intent = new Intent();
                PlayEpisode.this.setResult(RESULT_OK, intent);
                break;
            case BACK_SHOW_EPISODE:
                // With a placeholder, the last list index is excluded; e.g. 9 episodes make a list
                // of 10, and only indices 0-8 are accepted.
                if (plusOne && (currentSelected < 0 || currentSelected > mEpisodesList.size() - 2)) {
                    return;
                } else {
                    if (currentSelected < 0
                            || currentSelected > mEpisodesList
                            .size() - 1) {
                        return;
                    }
                }
                Intent delintent = new Intent();
                delintent.putExtra("current_album_pos", currentSelected);
                PlayEpisode.this.setResult(RESULT_OK, delintent);
                break;

            default:

                break;
        }
        super.finish();
    }

    private void showPreImage() {
        // The frame keeps its slot, so scrolling the window back one column also moves the
        // selection back by 2.
        realPosition--;
        currentSelected -= 2;
        backMove();
    }

    private void showPostImage() {
        // realPosition stops at topList.size() - size, where the window's last column is the last
        // list column; e.g. 12 columns stop it at 4.
        if (realPosition != topList.size() - size) {
            currentSelected += 2;
            realPosition++;
        } else {
            return;
        }
        backMove();
    }

    /**
     * Redraws all size window columns starting at realPosition, then puts the frame back at
     * insidePosition. realPosition + size - 1 must be a valid column in both lists.
     */
    private void backMove() {
        for (int i = 0; i < size; i++) {
            int num = topList.get(realPosition + i).getSeriesNum();
            long time = topList.get(realPosition + i).getDuration();
            String numSerial = String.valueOf(num);
            if (numSerial.length() > 3) {
                topSeries.get(i).setTextSize(20);
            } else {
                topSeries.get(i).setTextSize(40);
            }
            if (num != 0) {
                topSeries.get(i).setText(num + "");
            }
            switchTime(time, topTime.get(i));

           mTpManager.addTask(new CacheTask(topList.get((realPosition + i)).getSmallImage(),
                   topImage.get(i), null));

            num = buttomList.get(realPosition + i).getSeriesNum();

            // The placeholder cell clears its texts, queues an empty image address for its view
            // and returns, so the translate at the end is skipped.
            if (num == EPISODE_NULL) {
                buttomSerials.get(i).setText("");
                buttomTime.get(i).setText("");
                mTpManager.addTask(new CacheTask("", buttomImage.get(i), null));
                return;
            }
            time = buttomList.get(realPosition + i).getDuration();
            if (String.valueOf(num).length() > 3) {
                buttomSerials.get(i).setTextSize(20);
            } else {
                buttomSerials.get(i).setTextSize(40);
            }
            if (num != 0) {
                buttomSerials.get(i).setText(num + "");
            }
            switchTime(time, buttomTime.get(i));
            mTpManager.addTask(new CacheTask((buttomList.get(realPosition + i)).getSmallImage(),
                    buttomImage.get(i), null));
        }
        translate(locations[insidePosition][0], locations[insidePosition][1], 100);
    }

    private void translate(int x, int y, long time) {
        // Animates from the last target to (x, y) over time ms, where 0 jumps at once; the new
        // target becomes the next start.
        TranslateAnimation am = new TranslateAnimation(mCurFromX, x, mCurFromY, y);
        am.setDuration(time);
        am.setFillAfter(true);
        am.setAnimationListener(this);
        bigItem.clearAnimation();
        bigItem.startAnimation(am);
        mCurFromX = x;
        mCurFromY = y;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Each move starts by clearing the highlight frame's image, number and time.
        play_ep_big_image.setImageBitmap(null);
        play_ep_big_num_txt.setText("");
        play_ep_big_time_txt.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The up control leaves like UP on the top row, and the arrow views step like the left
            // and right keys.
            case R.id.epi_up_ctrl:
                finish(BACK_SHOW);
                break;
            case R.id.epi_left:
                turnLeft();
                break;
            case R.id.epi_right:
                turnRight();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = false;
        // A tap toggles the panel: if it is shown, the 10 s timer is replaced by a 0 ms one that
        // hides it at once; otherwise it is shown with a fresh 10 s timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            autoDismiss(10000);
            if (episode_layout.getVisibility() == View.VISIBLE) {
                autoDismiss(0);
            } else {
                showEpisode();
            }
            isHandled = true;
        } else {
            isHandled = super.onTouchEvent(event);
        }

        return isHandled;
    }

    private void simulateKeyPad(final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(code);
            }
        });
    }
}
