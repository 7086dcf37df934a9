/*
 * Shows the user's play history for one of five time ranges and lets them search, clear all
 * history, or replay a record. A click on a timeline entry slides the cursor image, highlights
 * that label and calls checkHistory. A logged-in user's query goes to the server through an
 * EasyAsyncTask, and the task's failures come back as Handler messages; otherwise the local
 * HistoryDBUtils database is queried synchronously. Every query fills the shared playRecordModels
 * list. setData or emptyData then shows the gallery or the no-data text and rewrites matching
 * focusRule entries so D-pad navigation skips a hidden gallery.
 */
package com.letv.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.model.LetvType;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.HistoryDBUtils;
import com.letv.tv.utils.HistoryDBUtils.QUERY_TIME;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.TvUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.view.history.HistoryRecordView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

/**
 * Serves as its own listener for clicks, editor actions and gallery selection. Both gallery
 * callbacks, onImageSelectedClicked and onClick(PlayRecordModel), end in the same play path.
 */
public class HistoryActivity extends FocusActivty implements HistoryRecordView.OnSelectedImageChangedListener,
        TextView.OnEditorActionListener, HistoryRecordView.OnHistoryClickedListener {

    private static final int HISTORY_INDEX = 1;
    /**
     * Dialog id passed to showDialog by the delete-all button and matched in onCreateDialog.
     */
    protected static final int DELETE_ALL = 0;
    /**
     * Handler message sent when the server reports an empty result; the handler resolves which
     * text to show from currentTime.
     */
    protected static final int HISTORY_EMPTY_DATA = -1;
    /**
     * Handler message posted after delete-all succeeds; the handler toasts and reloads the Today
     * range.
     */
    protected static final int CHECK_HISTORY = 6;
    /**
     * Broadcast action the change receiver listens for; the intent carries a serialized record
     * under the extra "PlayRecordModel".
     */
    protected static final String HISTORY_CHANGE_ACTION = "com.letv.change.history";

    private Button hist_edit_btn;
    private Button hist_del_all_btn;
    private Button search_btn;
    private EditText search_content;
    private HistoryRecordView history_album_gallery;
    private TextView history_movie_title;
    private TextView history_movie_time;
    private ImageView time_line_frame_btn;

    // UI for time check
    private TextView today_txt;
    private TextView three_txt;
    private TextView week_txt;
    private TextView month_txt;
    private TextView earlist_txt;

    /**
     * Order must match the todayPos..earlyPos indices below, because setTextColor picks the label
     * by array index.
     */
    private TextView[] txtViews;

    private RelativeLayout time_line_today_layout;
    private RelativeLayout time_line_three_day_layout;
    private RelativeLayout time_line_one_week_layout;
    private RelativeLayout time_line_last_month_layout;
    private RelativeLayout time_line_earlist_layout;

    /**
     * Indices into txtViews, one per timeline entry.
     */
    private final int todayPos = 0;
    private final int threeDayPos = 1;
    private final int weekPos = 2;
    private final int monthPos = 3;
    private final int earlyPos = 4;
    /**
     * Current x offset of the cursor image, used as the start of the next slide animation.
     */
    private int newPos;

    /**
     * Left edges of the five timeline layouts, filled by getViewLeftDistence; they stay 0 until
     * that runs after layout.
     */
    private int today_distence;
    private int three_day_distence;
    private int one_week_distence;
    private int last_month_distence;
    private int earlist_distence;

    private final int DELAY_TIME = 1300;

    private PlayRecordsDAO playRecordsDAO;
    private TranslateAnimation animation;

    /**
     * Every server query asks for the first page with a page size of 100.
     */
    public final static int HISTORY_CHECK_PAGE = 1;
    public final static int HISTORY_CHECK_PAGE_SIZE = 100;

    /**
     * seriesNum value that suppresses the episode part of the detail line.
     */
    public final static String NO_EPISODE = "-1";
    /**
     * Receives the UnknownException message in checkHistoryServer's catch block.
     */
    protected String message = "";

    /**
     * Day counts passed to the server per range, e.g. One_week sends 7 and Today sends 0.
     */
    private static final int CHECK_DAY_TODAY = 0;
    private static final int CHECK_DAY_THREE_DAYS = 3;
    private static final int CHECK_DAY_ONE_WEEK = 7;
    // 自然月,我们目前只能实现30天
    private static final int CHECK_DAY_ONE_MONTH = 30;
    private static final int CHECK_DAY_EARLISET = 60;

    private TextView history_no_data_txt;
    /**
     * Result of the latest query, written by checkHistoryFromLocal or checkFromServerTask and read
     * by setData, the task's onFinish and the change receiver.
     */
    private List<PlayRecordModel> playRecordModels;

    /**
     * Static, so it outlives a single instance; onDestroy sets it back to true, and only while it
     * is true does onCreate schedule the initial query.
     */
    private static boolean isFisrtTime = true;
    private ImageView bigger_imageview;

    /**
     * Kept in a field so the catch blocks inside the action's doing() can call stopDoingNow on the
     * running task.
     */
    private EasyAsyncTask checkHistoryTask;

    /**
     * Range of the last logged-in query, remembered because the HISTORY_EMPTY_DATA message carries
     * no range of its own.
     */
    private QUERY_TIME currentTime;

    /**
     * Focus id saved in onStop and restored into CURRENT_FOCUS in onStart, so returning to the
     * screen keeps the last focused view.
     */
    private int mLastFocus = CURRENT_FOCUS;

    /**
     * Short toast helpers, one for literal text and one for a string resource.
     */
    private void makeToast(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void makeToast(int res) {
        Toast.makeText(getBaseContext(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_page);
        initLayout();
        initListner();
        if (isFisrtTime) {
            // Posting to a view defers the work until after layout, so getLeft returns real
            // offsets; only then is Today queried and the cursor placed.
            time_line_earlist_layout.post(new Runnable() {
                @Override
                public void run() {
                    getViewLeftDistence();
                    checkHistory(QUERY_TIME.Today);
                    moveToToday();
                }

            });
        }
        // Registered here and unregistered in onDestroy, so each created instance holds exactly
        // one registration.
        registerChangeReceiver();
        bigger_imageview.setVisibility(View.GONE);
        time_line_today_layout.requestFocus();
        moveToToday();
    }

    private void initListner() {
        hist_edit_btn.setOnClickListener(this);
        hist_del_all_btn.setOnClickListener(this);
        time_line_today_layout.setOnClickListener(this);
        time_line_three_day_layout.setOnClickListener(this);
        time_line_one_week_layout.setOnClickListener(this);
        time_line_last_month_layout.setOnClickListener(this);
        time_line_earlist_layout.setOnClickListener(this);
        search_content.setOnEditorActionListener(this);
        search_btn.setOnClickListener(this);
    }

    /**
     * A zero-duration animation from today_distence to itself snaps the cursor there, kept by
     * fillAfter. It sets newPos so the following moveTimeBar slides from today to today.
     */
    private void moveToToday() {
        animation = getTranslateAnimation(today_distence, today_distence, 0);
        time_line_frame_btn.startAnimation(animation);
        newPos = today_distence;
        moveTimeBar(today_distence);
    }

    /**
     * 返回一个移动动画
     */
    private TranslateAnimation getTranslateAnimation(int from, int to, long dur) {
        TranslateAnimation translateAnimation = new TranslateAnimation(from, to, 0, 0);
        translateAnimation.setDuration(dur);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * 获取时间线的初始化位置
     */
    private void getViewLeftDistence() {
        today_distence = time_line_today_layout.getLeft();
        three_day_distence = time_line_three_day_layout.getLeft();
        one_week_distence = time_line_one_week_layout.getLeft();
        last_month_distence = time_line_last_month_layout.getLeft();
        earlist_distence = time_line_earlist_layout.getLeft();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        case DELETE_ALL:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.del_all_history)
                    .setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAllHistory();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();

            break;

        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /** 删除全部播放记录（未登录删本地，登录删服务器），再刷新显示 */
    private void deleteAllHistory() {
        // Runs on a new thread so the server or database delete stays off the UI thread. Results
        // reach the UI only through mHandler: CHECK_HISTORY on success, message 4 (the exception
        // toast) on any exception.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (UserLoginHelper.isLogin()) {
                        new PlayRecordsDAO().delAllPlayRecordFromServer(UserLoginHelper.getLoginResultModel().getUsername(),
                                UserLoginHelper.getLoginResultModel().getLoginTime());
                    } else {
                        new HistoryDBUtils(getBaseContext()).deleteAll();
                    }
                    mHandler.sendEmptyMessage(CHECK_HISTORY);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4);
                }
            }
        }.start();
    }

    /**
     * Gives the gallery the enlarged-image view and both listeners before any data is set, then
     * builds txtViews in index order.
     */
    private void initLayout() {
        search_content = (EditText) findViewById(R.id.search_content);

        search_btn = (Button) findViewById(R.id.search_btn);
        bigger_imageview = (ImageView) findViewById(R.id.bigger_imageview);
        history_album_gallery = (HistoryRecordView) findViewById(R.id.history_album_gallery);
        history_album_gallery.setBiggerView(bigger_imageview);
        history_album_gallery.setOnSelectedImageChangedListener(this);
        history_album_gallery.setOnHistoryClickedListener(this);
        hist_edit_btn = (Button) findViewById(R.id.hist_edit_btn);
        hist_del_all_btn = (Button) findViewById(R.id.hist_del_all_btn);
        history_movie_title = (TextView) findViewById(R.id.history_movie_title);
        history_movie_time = (TextView) findViewById(R.id.history_movie_time);
        time_line_frame_btn = (ImageView) findViewById(R.id.time_line_frame_btn);
        time_line_today_layout = (RelativeLayout) findViewById(R.id.time_line_today_layout);
        time_line_three_day_layout = (RelativeLayout) findViewById(R.id.time_line_three_day_layout);
        time_line_one_week_layout = (RelativeLayout) findViewById(R.id.time_line_one_week_layout);
        time_line_last_month_layout = (RelativeLayout) findViewById(R.id.time_line_last_month_layout);
        time_line_earlist_layout = (RelativeLayout) findViewById(R.id.time_line_earlist_layout);

        today_txt = (TextView) findViewById(R.id.today_txt);
        three_txt = (TextView) findViewById(R.id.three_txt);
        week_txt = (TextView) findViewById(R.id.week_txt);
        month_txt = (TextView) findViewById(R.id.month_txt);
        earlist_txt = (TextView) findViewById(R.id.earlist_txt);
        txtViews = new TextView[] { today_txt, three_txt, week_txt, month_txt, earlist_txt };
        history_no_data_txt = (TextView) findViewById(R.id.history_no_data_txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn:
            // An empty keyword only toasts. Without a network connection a warning is shown
            // instead of searching.
            String question = search_content.getText().toString();
            if (TextUtils.isEmpty(question)) {
                makeToast(R.string.keyword_empty);
            } else if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
                search(question, search_content);
            } else {
                SystemUtil.warnNetworkUnvailable(getApplicationContext(), R.string.network_unavailable);
            }
            break;
        case R.id.hist_del_all_btn:
            showDialog(DELETE_ALL);
            break;

        case R.id.hist_edit_btn:
            if (hist_del_all_btn.getVisibility() == View.VISIBLE) {
                hist_del_all_btn.setVisibility(View.INVISIBLE);
                hist_edit_btn.setText(R.string.edit);
            } else {
                hist_del_all_btn.setVisibility(View.VISIBLE);
                hist_edit_btn.setText(R.string.cancel);
            }

            break;
        case R.id.time_line_today_layout:
            moveTimeBar(today_distence);
            setTextColor(todayPos);
            checkHistory(HistoryDBUtils.QUERY_TIME.Today);
            history_movie_title.setVisibility(View.INVISIBLE);
            history_movie_time.setVisibility(View.INVISIBLE);
            bigger_imageview.setVisibility(View.GONE);
            bigger_imageview.clearAnimation();
            break;
        case R.id.time_line_three_day_layout:
            moveTimeBar(three_day_distence);
            setTextColor(threeDayPos);
            checkHistory(QUERY_TIME.Three_days);
            history_movie_title.setVisibility(View.INVISIBLE);
            history_movie_time.setVisibility(View.INVISIBLE);
            bigger_imageview.setVisibility(View.GONE);
            bigger_imageview.clearAnimation();
            break;
        case R.id.time_line_one_week_layout:
            moveTimeBar(one_week_distence);
            setTextColor(weekPos);
            checkHistory(QUERY_TIME.One_week);
            history_movie_title.setVisibility(View.INVISIBLE);
            history_movie_time.setVisibility(View.INVISIBLE);
            bigger_imageview.setVisibility(View.GONE);
            bigger_imageview.clearAnimation();
            break;
        case R.id.time_line_last_month_layout:
            moveTimeBar(last_month_distence);
            setTextColor(monthPos);
            checkHistory(QUERY_TIME.Last_Month);
            history_movie_title.setVisibility(View.INVISIBLE);
            history_movie_time.setVisibility(View.INVISIBLE);
            bigger_imageview.setVisibility(View.GONE);
            bigger_imageview.clearAnimation();
            break;
        case R.id.time_line_earlist_layout:
            moveTimeBar(earlist_distence);
            setTextColor(earlyPos);
            checkHistory(QUERY_TIME.Earliest);
            history_movie_title.setVisibility(View.INVISIBLE);
            history_movie_time.setVisibility(View.INVISIBLE);
            bigger_imageview.setVisibility(View.GONE);
            bigger_imageview.clearAnimation();
            break;

        default:
            break;
        }
    }

    private void checkHistory(QUERY_TIME time) {
        // Logged-in queries are asynchronous; without network the user is warned and the previous
        // list and display are left unchanged.
        if (UserLoginHelper.isLogin()) {

            // Stored before the task starts so the Handler's empty-data case can show the right
            // text.
            currentTime = time;
            if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
                checkHistoryServer(time);
            } else {
                SystemUtil.warnNetworkUnvailable(getApplicationContext(), R.string.network_unavailable);
            }
        } else {

            // Local query runs synchronously on the calling thread, so the list is ready for the
            // checks below. The two conditions are complementary: null or empty goes to emptyData,
            // a non-empty list to setData.
            checkHistoryFromLocal(time);

            if (playRecordModels == null || playRecordModels.size() == 0) {
                emptyData(time);
            }
            if (playRecordModels != null && playRecordModels.size() > 0) {
                setData();
            }

        }
    }

    /**
     * Gallery gets the list only when it is non-empty; resetFocus then points navigation back at
     * the gallery.
     */
    private void setData() {
        history_album_gallery.setVisibility(View.VISIBLE);
        history_no_data_txt.setVisibility(View.INVISIBLE);
        history_album_gallery.setNewAlbumList(playRecordModels);
        resetFocus();
    }

    /**
     * Rewrites the same focusRule keys that emptyData changes, sending them to the gallery, search
     * field and today entry again. Without it the entries emptyData pointed away from the gallery
     * would keep skipping it.
     */
    private void resetFocus() {

        focusRule.remove("2131427449_20");
        focusRule.remove("2131427450_20");
        focusRule.remove("2131427456_19");
        focusRule.remove("2131427456_20");
        focusRule.remove("2131427456_21");
        focusRule.remove("2131427456_22");
        focusRule.remove("2131427466_19");
        focusRule.remove("2131427468_19");
        focusRule.remove("2131427470_19");
        focusRule.remove("2131427472_19");

        focusRule.remove("2131427474_19");
        focusRule.put("2131427449_20", R.id.history_album_gallery);
        focusRule.put("2131427450_20", R.id.history_album_gallery);
        focusRule.put("2131427456_19", R.id.search_content);
        focusRule.put("2131427456_21", R.id.history_album_gallery);
        focusRule.put("2131427456_22", R.id.history_album_gallery);
        focusRule.put("2131427456_20", R.id.time_line_today_layout);
        focusRule.put("2131427466_19", R.id.history_album_gallery);
        focusRule.put("2131427468_19", R.id.history_album_gallery);
        focusRule.put("2131427470_19", R.id.history_album_gallery);
        focusRule.put("2131427472_19", R.id.history_album_gallery);
        focusRule.put("2131427474_19", R.id.history_album_gallery);

    }

    /**
     * New HistoryDBUtils per call; the result replaces playRecordModels.
     */
    private void checkHistoryFromLocal(QUERY_TIME time) {
        HistoryDBUtils dbUtils = new HistoryDBUtils(getBaseContext());
        playRecordModels = dbUtils.queryHistoryByDate(time);
    }

    /**
     * The action's doing() fetches into playRecordModels and onFinish shows the result. Each
     * failure stops the task and posts a Handler code: empty result sends HISTORY_EMPTY_DATA,
     * UnknownException sends 1, IOException sends 2.
     */
    private void checkHistoryServer(final QUERY_TIME time) {

        EasyAsyncAction action = new EasyAsyncAction() {

            @Override
            public void onFinish() {
                // Same split as the local path: null or empty shows the no-data state, otherwise
                // the gallery.
                if (playRecordModels == null || playRecordModels.size() == 0) {

                    emptyData(time);

                }
                if (playRecordModels != null && playRecordModels.size() > 0) {

                    setData();
                }
            }

            @Override
            public void doing() {
                try {
                    // Maps the range to a day count, e.g. Last_Month sends 30.
                    switch (time) {
                    case Today:
                        checkFromServerTask(CHECK_DAY_TODAY);
                        break;
                    case Three_days:
                        checkFromServerTask(CHECK_DAY_THREE_DAYS);
                        break;
                    case One_week:
                        checkFromServerTask(CHECK_DAY_ONE_WEEK);
                        break;
                    case Last_Month:
                        checkFromServerTask(CHECK_DAY_ONE_MONTH);
                        break;
                    case Earliest:
                        checkFromServerTask(CHECK_DAY_EARLISET);
                        break;
                    default:
                        break;
                    }

                } catch (EmptyResultDataAccessException e) {

                    e.printStackTrace();
                    checkHistoryTask.stopDoingNow();
                    mHandler.sendEmptyMessage(HISTORY_EMPTY_DATA);
                } catch (UnknownException e) {

                    e.printStackTrace();
                    checkHistoryTask.stopDoingNow();
                    message = e.getMessage();
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e) {

                    e.printStackTrace();
                    checkHistoryTask.stopDoingNow();
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        // The task is built and started for each query, replacing the reference used by
        // stopDoingNow; it is given the loading string as its dialog message.
        checkHistoryTask = new EasyAsyncTask(this, action, true);
        checkHistoryTask.setDialogMessage(R.string.loading);
        checkHistoryTask.start();
    }

    /**
     * Sends the logged-in username and login time, page 1, page size 100 and the day count; the
     * returned list overwrites playRecordModels.
     */
    private void checkFromServerTask(int check_day) throws EmptyResultDataAccessException, UnknownException, IOException {
        playRecordsDAO = new PlayRecordsDAO();
        playRecordModels = playRecordsDAO.getPlayRecordsFromServer(UserLoginHelper.getLoginResultModel().getUsername(),
                UserLoginHelper.getLoginResultModel().getLoginTime(), HISTORY_CHECK_PAGE, HISTORY_CHECK_PAGE_SIZE,
                check_day);
    }

    /**
     * Highlights one label white and greys the rest, e.g. which = 2 makes week_txt white and the
     * other four grey.
     */
    private void setTextColor(int which) {
        for (int i = 0; i < txtViews.length; i++) {
            if (which == i) {
                txtViews[i].setTextColor(Color.WHITE);
            } else {
                txtViews[i].setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        CURRENT_FOCUS = mLastFocus;
    }

    @Override
    protected void onStop() {
        super.onStop();

        mLastFocus = CURRENT_FOCUS;
    }

    /**
     * Created during activity construction on the main thread, so messages from the delete thread
     * and task failures are handled on the main looper, where view updates are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HISTORY_EMPTY_DATA:
                // Empty server results switch the view to the no-data state for the last requested
                // range.
                emptyData(currentTime);
                makeToast(R.string.no_history);
                break;
            case 2:
                makeToast(R.string.network_unavailable);
                break;

            case 4:
                 makeToast(R.string.Exception);
                break;
            case CHECK_HISTORY:
                makeToast(R.string.all_history_deleted);
                // After a delete-all, the view reloads the Today range, which shows the no-data
                // state if nothing remains.
                checkHistory(HistoryDBUtils.QUERY_TIME.Today);

                break;
            case 1:
                makeToast(R.string.errortype_UnknownException);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Hides the gallery and makes it unfocusable. The affected focusRule entries are redirected to
     * the today entry or the search field, except the two that keep pointing at the gallery. The
     * no-data text depends on the range: Today has its own string, and the other four share one.
     */
    private void emptyData(QUERY_TIME time) {
        history_album_gallery.setVisibility(View.INVISIBLE);
        history_album_gallery.setFocusable(false);
        history_no_data_txt.setVisibility(View.VISIBLE);
        focusRule.remove("2131427449_20");
        focusRule.remove("2131427450_20");
        focusRule.remove("2131427456_19");
        focusRule.remove("2131427456_20");
        focusRule.remove("2131427456_21");
        focusRule.remove("2131427456_22");
        focusRule.remove("2131427466_19");
        focusRule.remove("2131427468_19");
        focusRule.remove("2131427470_19");
        focusRule.remove("2131427472_19");

        focusRule.remove("2131427474_19");

        focusRule.put("2131427449_20", R.id.time_line_today_layout);
        focusRule.put("2131427450_20", R.id.time_line_today_layout);

        focusRule.put("2131427456_19", R.id.time_line_today_layout);
        focusRule.put("2131427456_20", R.id.time_line_today_layout);
        focusRule.put("2131427456_21", R.id.history_album_gallery);
        focusRule.put("2131427456_22", R.id.history_album_gallery);
        focusRule.put("2131427466_19", R.id.search_content);
        focusRule.put("2131427468_19", R.id.search_content);
        focusRule.put("2131427470_19", R.id.search_content);
        focusRule.put("2131427472_19", R.id.search_content);
        focusRule.put("2131427474_19", R.id.search_content);

        switch (time) {
        case Today:
            history_no_data_txt.setText(R.string.no_history_now);
            break;
        case Three_days:
        case One_week:
        case Last_Month:
        case Earliest:
            history_no_data_txt.setText(R.string.no_history);
            break;
        default:
            break;
        }
        bigger_imageview.setVisibility(View.GONE);
        bigger_imageview.clearAnimation();
        if (LeTvApp.LOG_PRINT) {
            Log.e("LETV", "没有历史数据!");
        }
    }

    /**
     * 开始移动游标，并且动画结束后要把游标位置固定
     * 
     * @param toWhere 游标的目标位置
     */
    private void moveTimeBar(final int toWhere) {
        time_line_frame_btn.clearAnimation();
        animation = getTranslateAnimation(newPos, toWhere, 300);

        time_line_frame_btn.startAnimation(animation);
        newPos = toWhere;

    }

    /**
     * Fills the title and last-watched line for the selected record. playTime is read as
     * milliseconds and must be a decimal integer string for parseInt.
     */
    private void setHistoryDetail(final PlayRecordModel model) {

        String movieName = model.getName();
        String seriesNum = model.getSeriesNum();
        String playTime = model.getPlayTime();

        int time = 0;
        if (!TextUtils.isEmpty(playTime)) {
            time = Integer.parseInt(playTime);
        }

        history_movie_title.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(playTime)) {
            history_movie_time.setVisibility(View.VISIBLE);

            // Episode text is shown only when seriesNum is non-null and not NO_EPISODE; otherwise
            // it becomes empty so "-1" is never displayed.
            if (!StringUtils.equalsNull(seriesNum) && !seriesNum.equals(NO_EPISODE)
                    && !seriesNum.equals(NO_EPISODE)) {

                seriesNum = String.format(getResources().getString(R.string.last_watch_episode), seriesNum);
            } else {
                // 为了不显示"-1"，对这种情况进行放弃
                seriesNum = "";
            }

            String date = "";
            String lasTime = switchTime(time);
            String last_watch = getResources().getString(R.string.last_watch);
            String all = String.format(last_watch, seriesNum + "  " + lasTime);
            // date is always empty here, so the line is cleared only when both the episode text
            // and the time text are empty, e.g. a movie watched for under one second.
            if (TextUtils.isEmpty(date + seriesNum + lasTime)) {
                history_movie_time.setText("");
            } else {

                history_movie_time.setText(all);
            }

        }

        // An empty name falls back to a fixed placeholder string.
        history_movie_title.setText(TextUtils.isEmpty(movieName) ? "无" : movieName);

    }

    @Override
    protected void initFocus() {
        super.initFocus();
        CURRENT_FOCUS = R.id.time_line_today_layout;
        menuBarView.setFocusUp(focusRule, R.id.time_line_today_layout);
        focusRule.put("2131427449_21", R.id.hist_edit_btn);
        focusRule.put("2131427449_22", R.id.search_btn);
        focusRule.put("2131427449_20", R.id.history_album_gallery);

        focusRule.put("2131427450_21", R.id.search_content);
        focusRule.put("2131427450_22", R.id.search_btn);
        focusRule.put("2131427450_20", R.id.history_album_gallery);

        focusRule.put("2131427456_19", R.id.search_content);
        focusRule.put("2131427456_21", R.id.history_album_gallery);
        focusRule.put("2131427456_22", R.id.history_album_gallery);
        focusRule.put("2131427456_20", R.id.time_line_today_layout);

        focusRule.put("2131427466_19", R.id.history_album_gallery);
        focusRule.put("2131427466_21", R.id.time_line_today_layout);
        focusRule.put("2131427466_22", R.id.time_line_three_day_layout);
        focusRule.put("2131427466_20", menuBarView.getDefaultFocus());

        focusRule.put("2131427468_19", R.id.history_album_gallery);
        focusRule.put("2131427468_21", R.id.time_line_today_layout);
        focusRule.put("2131427468_22", R.id.time_line_one_week_layout);
        focusRule.put("2131427468_20", menuBarView.getDefaultFocus());

        focusRule.put("2131427470_19", R.id.history_album_gallery);
        focusRule.put("2131427470_21", R.id.time_line_three_day_layout);
        focusRule.put("2131427470_22", R.id.time_line_last_month_layout);
        focusRule.put("2131427470_20", menuBarView.getDefaultFocus());

        focusRule.put("2131427472_19", R.id.history_album_gallery);
        focusRule.put("2131427472_21", R.id.time_line_one_week_layout);
        focusRule.put("2131427472_22", R.id.time_line_earlist_layout);
        focusRule.put("2131427472_20", menuBarView.getDefaultFocus());


        focusRule.put("2131427474_19", R.id.history_album_gallery);
        focusRule.put("2131427474_21", R.id.time_line_last_month_layout);
        focusRule.put("2131427474_22", R.id.time_line_earlist_layout);
        focusRule.put("2131427474_20", menuBarView.getDefaultFocus());

       
    }

    @Override
    public void onImageSelectedChanged(LetvType type) {
        PlayRecordModel playRecordModel = (PlayRecordModel) type;
        if (playRecordModel == null) {
            history_movie_title.setVisibility(View.INVISIBLE);
            history_movie_time.setVisibility(View.INVISIBLE);
        } else {
            setHistoryDetail(playRecordModel);
        }
    }

    @Override
    public void onImageSelectedClicked(LetvType type) {
        PlayRecordModel model = (PlayRecordModel) type;
        if (model != null && !TextUtils.isEmpty(model.getIptvAlbumId())) {
            if (!UserLoginHelper.isLogin()) {
                HistoryDBUtils dbUtils = new HistoryDBUtils(this);
                // 通过主键查找
                model = dbUtils.queryByID(model.getIptvAlbumId());
                if (model == null) {
                    return;
                }
            }
            if (SystemUtil.isNetworkAvailable(getApplicationContext())) {

                // 直接播放记录
                TvUtils.playFromAlienHistoryRecord(this, model);

            } else {
                SystemUtil.warnNetworkUnvailable(getApplicationContext(), R.string.network_unavailable);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_SEARCH:
            String question = v.getText().toString();
            if (TextUtils.isEmpty(question)) {
                makeToast(R.string.keyword_empty);
            } else if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_content.getWindowToken(), 0);
                search(question, search_content);
            } else {
                SystemUtil.warnNetworkUnvailable(getApplicationContext(), R.string.network_unavailable);
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Passes an updated record to the gallery only while a non-empty list is shown; a missing
     * extra or an empty list is ignored.
     */
    private BroadcastReceiver mChangeHistoryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (HISTORY_CHANGE_ACTION.equals(action)) {
                PlayRecordModel model = (PlayRecordModel) intent.getSerializableExtra("PlayRecordModel");
                if (model != null) {
                    if (playRecordModels != null && playRecordModels.size() > 0) {
                        history_album_gallery.setCurPlayRecordModel(model);
                    }
                }
            }

        }
    };

    /**
     * Dynamic registration for HISTORY_CHANGE_ACTION only.
     */
    private void registerChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HISTORY_CHANGE_ACTION);
        registerReceiver(mChangeHistoryReceiver, intentFilter);
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFisrtTime = true;
        unregisterReceiver(mChangeHistoryReceiver);
    }

    /**
     * Formats milliseconds as zero-padded hours:minutes:seconds, e.g. 3725000 → 3725 s →
     * "01:02:05". Hours are not wrapped, so 100 hours prints three digits.
     */
    private void switchTime(int time, TextView timeView) {
        time = time / 1000;
        int hour = time / (60 * 60);
        int minute = (time / 60) % 60;
        int second = time % 60;

        timeView.setText(String.format("%02d:%02d:%02d", hour, minute, second));

    }

    /**
     * Integer division drops sub-second parts, so anything under 1000 ms returns "". Leading zero
     * units are omitted: 65000 gives minutes and seconds only, 3725000 gives hours, minutes and
     * seconds. Numbers and unit strings from resources are joined with no separator.
     */
    private String switchTime(int time) {
        time = time / 1000;
        int hour = time / (60 * 60);
        int minute = (time / 60) % 60;
        int second = time % 60;

        if (hour + minute + second == 0) {
            return "";
        } else {
            String date = "";
            String _second = getResources().getString(R.string.second);
            String _minute = getResources().getString(R.string.minute);
            String _hour = getResources().getString(R.string.hour);
           
            if (hour + minute == 0) {
                return date + second + _second;
            } else if (hour == 0) {
                return date + minute + _minute + second + _second;
            } else {
                return date + hour + _hour + minute + _minute + second + _second;
            }
        }
    }

    /**
     * Plain value exposed through the getter and setter below.
     */
    private int offset = 0;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void onClick(PlayRecordModel playRecordModel) {
        if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(getBaseContext(), R.string.network_unavailable);
            return;
        } else {
            onImageSelectedClicked(playRecordModel);
        }
    }

}
