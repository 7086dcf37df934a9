/*
 * Home screen of a TV app that runs in one of two layouts, chosen by LeTvApp.IS_LETV_BOX: a live
 * mode that plays a stream in the centre VideoView and can slide in a live channel list on the
 * left, and an image mode that shows the big image of the selected subject and advances through
 * the list on a timer. onCreate starts a worker thread that fetches subjects through SubjectDAO
 * into mCommentSubjectModels, then posts UPDATE_LISTVIEW_DATA so mHandler feeds the right-hand
 * adapter on the main thread. In image mode, selecting a row sets curPos, schedules
 * showPlayImageRunnable to queue a CacheTask on mTpManager, and re-arms imageRunnable, which moves
 * the selection through AUTO_REFRESH messages. onStart builds the D-pad focus graph in resetFocus,
 * and onKeyDown plus onClick open and close the left panel through chained enter and exit
 * animations.
 */
package com.letv.tv.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.letv.tv.LeTvApp;
import com.letv.tv.adapt.LiveAdapter;
import com.letv.tv.adapt.MainImageAdapter;
import com.letv.tv.dao.SubjectDAO;
import com.letv.tv.dao.model.HomeLiveModel;
import com.letv.tv.dao.model.LiveContentModel;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.LetvTimeUtils;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.TPManager;
import com.letv.tv.utils.TvUtils;
import com.letv.tv.widget.ScrollListView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.List;

/**
 * One instance takes the list, media-player, focus and scroll callbacks for every view it wires
 * up, so each handler switches on the view's or parent's ID to tell the sources apart.
 */
public class MainPageActivity extends BaseActivity implements
        OnItemClickListener, OnPreparedListener, OnErrorListener,
        OnCompletionListener, OnItemSelectedListener, OnFocusChangeListener,
        OnScrollListener {
    
    /**
     * Message type that takeDataRunnable sends to mHandler once a subject list has arrived.
     */
    private static final int UPDATE_LISTVIEW_DATA = 0;
    /**
     * Message type posted by imageRunnable; arg1 carries the list position to select next.
     */
    public static final int AUTO_REFRESH = 1;
    public static final int VIDEO = 5;
    /**
     * Handled by mHandler to collapse the menu centre; enterFirst sends it COLLAPSE_TIME
     * milliseconds after expanding the menu, and onKeyUp cancels it.
     */
    protected static final int MENU_CENTER_COLLAPSE = 5;
    /**
     * Delay in milliseconds, here 5 seconds, before an automatically expanded menu centre
     * collapses.
     */
    protected static final long COLLAPSE_TIME = 5000;
    private ImageView middle_play_imageview;
    private VideoView middle_play_videoview;
    private ImageView middle_play_loading;
    private TextView top_time;
    private TextView top_date;
    // right content view
    private ScrollListView mRightImageListView;
    private MainImageAdapter mRightImageAdapter;
    /**
     * Written from the worker thread in takeDataRunnable and read on the main thread after
     * UPDATE_LISTVIEW_DATA; it stays null until a fetch returns a list, and showPlayImage indexes
     * into it by curPos.
     */
    private List<SubjectModel> mCommentSubjectModels;
    // right end
    private ImageView cntv_logo;
    private ImageView star;
    private TextView letv_textview;
    private View guideLayout;
    private ImageView guide_up;
    private View logo_divider;
    private TextView main_suggest_current;
    private TextView main_suggest_all;
    private TextView main_text_null;
    // for load bitmap
    private Bitmap mLoadingBitmap;
    /**
     * Placeholder bitmap decoded in onCreate and handed to each CacheTask that loads the big
     * image.
     */
    private Bitmap bmp;
    /**
     * Custom ID given to the live ScrollListView so onFocusChange and onItemSelected can match it
     * in the same switch as the R.id constants.
     */
    private static final int LIVE_LIST_ID = 78878;
    // live view
    private ImageView live_left_imageview;
    private TextView live_left_no_data;
    private ScrollListView live_left_listview;
    private RelativeLayout live_left_framelayout;
    private TextView live_current_count;
    private TextView live_all_count;
    private RelativeLayout home_page_layout;
    private RelativeLayout left_blank;
    private TextView middle_play_title_textview;
    // live end
    private ImageView live_back_imageview;
    private RadioGroup mOptionsGroup;
    /**
     * Set from the "is_first" intent extra in enterFirst; it decides whether the menu centre
     * expands on entry.
     */
    private boolean isFirst = false;
    long firstTime = 0;
    // service
    private LayoutInflater mLayoutInflater;
    // anims
    private Animation mLetvExitAnim, mLetvEnterAnim;
    private Animation mLiveExitAnim, mLiveEnterAnim;
    // preferences
    private SharedPreferences mPreferences;
    // live data
    private HomeLiveModel mHomeLiveModel;
    /**
     * Exists only in box mode, where initLayout creates it; the live-mode callbacks use it for the
     * playing position and title.
     */
    private LiveAdapter mLiveAdapter;
    // imageView back
    private View main_back;
    /**
     * Debounce in milliseconds between a selection and loading its big image; AUTO_DELAY_TIME
     * below is the idle time before the image list moves on by itself.
     */
    public static final long IMAGE_DELAY_LOADING = 500;
    public static final long AUTO_DELAY_TIME = 5000;

    // TP manager
    private TPManager mTpManager = LeTvApp.mTpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initLayout, which needs mLayoutInflater and mHomeLiveModel to build
        // the LiveAdapter. initLayout must run before showLiveLayout or showImageLayout, which
        // hide views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);
        init();
        initLayout();
        // get data to listView
        getHomeData();
        bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.mainpage_image_bg_2);
        star = (ImageView) findViewById(R.id.star);
        star.setOnFocusChangeListener(this);
        letv_textview = (TextView) findViewById(R.id.letv_textview);
        letv_textview.setOnFocusChangeListener(this);
        // Box mode keeps the video and live views and hides the still image; otherwise every
        // live-only view is hidden.
        if(LeTvApp.IS_LETV_BOX){
            showLiveLayout();
        }else{
            showImageLayout();
        }
        // Must be assigned here, because onResume reads it right after onCreate and onStart.
        mPreferences = SharedPreferenceUtils.getDefaultPreference();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LeTvApp.mFunctionIndex = MENU_HOME;
        // The preference defaults to true, so on the first run the guide stays visible and
        // receives focus, and the flag is committed as false. Every later resume hides the guide.
        // While it is visible, onKeyDown swallows the next key to dismiss it.
        if (!mPreferences.getBoolean(
                "first_time_guide", true)) {
            guideLayout.setVisibility(View.INVISIBLE);
        } else {
            mPreferences
                    .edit()
                    .putBoolean("first_time_guide", false)
                    .commit();
            guide_up.requestFocus();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(!LeTvApp.IS_LETV_BOX){
            // onStop removed every pending callback, so in image mode the list gets focus back at
            // curPos and the auto-advance timer is re-armed here.
            mRightImageListView.setFocusable(true);
            mRightImageListView.setSelection(curPos);
            mHandler.postDelayed(imageRunnable, AUTO_DELAY_TIME);
        }
    }

    private void init() {
        mHomeLiveModel = LeTvApp.getHomeLiveModel();
        mLiveEnterAnim = AnimationUtils.loadAnimation(this,
                R.anim.live_list_enter);
        mLiveExitAnim = AnimationUtils.loadAnimation(this, R.anim.live_list_exit);
        mLetvEnterAnim = AnimationUtils.loadAnimation(this, R.anim.letv_enter);
        mLetvExitAnim = AnimationUtils.loadAnimation(this, R.anim.letv_exit);
        mLoadingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.loading_logo);
        // init inflater
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    private void initLayout() {
        middle_play_title_textview = (TextView) findViewById(R.id.middle_play_title_textview);
        live_left_no_data = (TextView) findViewById(R.id.live_left_no_data);
        main_text_null = (TextView) findViewById(R.id.main_text_null);
        live_current_count = (TextView) findViewById(R.id.live_current_count);
        live_all_count = (TextView) findViewById(R.id.live_all_count);
        live_left_imageview = (ImageView) findViewById(R.id.live_left_imageview);
        live_left_imageview.setOnClickListener(this);
        middle_play_videoview = (VideoView) findViewById(R.id.middle_play_videoview);
        mRightImageListView = (ScrollListView) findViewById(R.id.main_image_list);
        // This local bmp is separate from the field of the same name; it is the list background
        // given to MainImageAdapter. The adapter's last argument is true only in box mode.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.main_list_bg);
        if(LeTvApp.IS_LETV_BOX){
            mRightImageAdapter = new MainImageAdapter(this,
                    mRightImageListView.getListView(), bmp,true);
            // The live adapter is filled right away from mHomeLiveModel's content list, so box
            // mode expects that model to be present at this point.
            mLiveAdapter = new LiveAdapter(mLayoutInflater,getBaseContext());
            mLiveAdapter.notifyDataSetChanged(mHomeLiveModel
                    .getLiveContentModels());
            initPlayView();
            live_left_listview = (ScrollListView) findViewById(R.id.live_left_listview);
            // Gives the list the ID that the focus and selection callbacks switch on.
            live_left_listview.setListViewId(LIVE_LIST_ID);
            live_left_listview.setAdapter(mLiveAdapter);
            live_left_listview.setOnFocusChangeListener(this);
            live_left_listview.setOnItemSelectedListener(this);
            // Total channel count; onItemSelected fills the matching 1-based current index.
            live_all_count.setText(""+mLiveAdapter.getCount());
        }else{
            mRightImageAdapter = new MainImageAdapter(this,
                    mRightImageListView.getListView(), bmp,false);
        }
        mRightImageListView.setAdapter(mRightImageAdapter);
        mRightImageListView.setOnItemSelectedListener(this);
        mRightImageListView.setOnItemClickListener(this);
        mRightImageListView.setOnScrollListener(this);
        mRightImageListView.setOnFocusChangeListener(this);
        top_date = (TextView) findViewById(R.id.top_date);
        top_time = (TextView) findViewById(R.id.top_time);
        main_suggest_all = (TextView) findViewById(R.id.main_suggest_all);
        main_suggest_current = (TextView) findViewById(R.id.main_suggest_current);
        middle_play_loading = (ImageView) findViewById(R.id.middle_play_loading);
        middle_play_loading.setOnFocusChangeListener(this);
        live_left_framelayout = (RelativeLayout) findViewById(R.id.live_left_framelayout);

        // Must run after setContentView, since it looks up the banner views in the inflated
        // layout.
        showTest();

        logo_divider = findViewById(R.id.logo_divider);
        cntv_logo = (ImageView) findViewById(R.id.cntv_logo);
        cntv_logo.setOnClickListener(this);
        // Runs after both logo_divider and cntv_logo are looked up, because it may hide both.
        showCNTVLogo();
        guideLayout = findViewById(R.id.guide);
        guide_up = (ImageView) findViewById(R.id.guide_up);
        home_page_layout = (RelativeLayout) findViewById(R.id.home_page_layout);
        left_blank = (RelativeLayout) findViewById(R.id.left_blank);
        middle_play_imageview = (ImageView) findViewById(R.id.middle_play_imageview);
        middle_play_imageview.setOnClickListener(this);
        middle_play_imageview.setOnFocusChangeListener(this);
        star = (ImageView) findViewById(R.id.star);
        star.setOnFocusChangeListener(this);
        letv_textview = (TextView) findViewById(R.id.letv_textview);
        letv_textview.setOnFocusChangeListener(this);
    }

    private void showTest() {
        // 显示内部测试提示
        RelativeLayout pop_beta = (RelativeLayout) findViewById(R.id.pop_beta);
        // The for_test string is a format pattern whose placeholder receives
        // LeTvApp.TEST_FOR_WHAT.
        if (LeTvApp.IS_FOR_TEST) {
            pop_beta.setVisibility(View.VISIBLE);
            TextView beta_txt = (TextView) findViewById(R.id.beta_txt);
            String test = getResources().getString(R.string.for_test);
            test = String.format(test, LeTvApp.TEST_FOR_WHAT);
            beta_txt.setText(test);
        } else {
            pop_beta.setVisibility(View.GONE);
        }
    }

    private void initPlayView() {
        // Listeners are attached before the path is set, so the prepare, completion and error
        // callbacks cover the first load. A blank live URL leaves the view with no path at all.
        middle_play_videoview.setOnPreparedListener(this);
        middle_play_videoview.setOnCompletionListener(this);
        middle_play_videoview.setOnErrorListener(this);
        String url = mHomeLiveModel.getLive_url();
        if (!StringUtils.isBlank(url)) {
            middle_play_videoview.setVideoPath(url);
        }
    }

    private void showCNTVLogo() {
        if (!LeTvApp.IS_CNTV_LOGO_SHOW) {
            cntv_logo.setVisibility(View.INVISIBLE);
            logo_divider.setVisibility(View.INVISIBLE);
        }
    }

    private void showLiveLayout() {
        // Only the still-image view is hidden, so the live preview takes over the centre.
        middle_play_imageview.setVisibility(View.GONE);
    }

    private void showImageLayout() {
        // Every live-mode view is hidden, leaving the still image and the right list.
        live_left_imageview.setVisibility(View.GONE);
        live_left_framelayout.setVisibility(View.GONE);
        middle_play_loading.setVisibility(View.GONE);
        middle_play_title_textview.setVisibility(View.GONE);
        middle_play_videoview.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setTime fills the clock fields at once; onStop later unregisters mIntentReceiver.
        setTime();
        initTimeReciever();
        resetFocus();
        // Starts the stream only if it is not already playing, so a return to the activity resumes
        // live playback.
        if(!middle_play_videoview.isPlaying())
        middle_play_videoview.start();
        menuBarView.setExpansionTime(100);
    }

    private void resetFocus() {
        // Builds the D-pad graph for the current mode. The centre view's left and right neighbours
        // are letv_textview and star. These hold focus only briefly, because onFocusChange
        // forwards it to the live list or the image list.
        if (LeTvApp.IS_LETV_BOX) {
            // menu bar
            menuBarView.setFocusUpBySystem(R.id.middle_play_loading);
            findViewById(menuBarView.getDefaultFocus()).requestFocus();
            // listView
            mRightImageListView.setNextFocusLeftId(R.id.middle_play_loading);
            // live
            middle_play_loading.setNextFocusLeftId(R.id.letv_textview);
            middle_play_loading.setNextFocusRightId(R.id.star);
            setDownToMenuBtn(R.id.middle_play_loading);
            live_left_listview.setNextFocusRightId(R.id.middle_play_loading);
            // Up and down on the live list point back at the list itself, so the D-pad cannot move
            // focus out of it vertically.
            live_left_listview.setNextFocusUpId(live_left_listview.getOwnId());
            live_left_listview.setNextFocusDownId(live_left_listview.getOwnId());
            //cntv logo
            cntv_logo.setNextFocusDownId(R.id.middle_play_loading);
        } else {
            // menu bar
            menuBarView.setFocusUpBySystem(R.id.middle_play_imageview);
            findViewById(menuBarView.getDefaultFocus()).requestFocus();
            // listView
            mRightImageListView.setNextFocusLeftId(R.id.middle_play_imageview);
            // image
            middle_play_imageview
                    .setNextFocusLeftId(R.id.middle_play_imageview);
            middle_play_imageview.setNextFocusRightId(R.id.star);
            setDownToMenuBtn(R.id.middle_play_imageview);
            //cntv logo
            cntv_logo.setNextFocusDownId(R.id.middle_play_imageview);
        }
        // Up and right on the image list lead back to the list, and down goes to the menu button,
        // so focus leaves it only to the left or down.
        mRightImageListView.setNextFocusUpId(mRightImageListView.getOwnId());
        mRightImageListView.setNextFocusRightId(mRightImageListView.getOwnId());
        setDownToMenuBtn(mRightImageListView.getOwnId());
        // cntv logo
        cntv_logo.setNextFocusUpId(R.id.cntv_logo);
        cntv_logo.setNextFocusLeftId(R.id.cntv_logo);
        cntv_logo.setNextFocusRightId(R.id.cntv_logo);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mIntentReceiver);
        // Drops every pending runnable and message, including imageRunnable, showPlayImageRunnable
        // and any menu collapse. That is why onRestart posts imageRunnable again.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // The first time the live list gets focus, it scrolls straight to the playing channel
            // 50 pixels from the top. Later focus gains post the same scroll at the front of the
            // handler queue, so it runs before other pending work, and then refresh the adapter.
            case LIVE_LIST_ID:
                if (hasFocus&&LeTvApp.IS_LETV_BOX) {
                    if (firstEnter) {
                        live_left_listview.getListView().setSelectionFromTop(
                                mLiveAdapter.getPlayingPos(), 50);
                        firstEnter = false;
                    } else {
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                live_left_listview.getListView()
                                        .setSelectionFromTop(
                                                mLiveAdapter.getPlayingPos(),
                                                50);
                                mLiveAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
            case R.id.star:
                // star works as a focus proxy: reaching it moves focus into the image list and
                // restores the last selected row, mCurrentImage.
                if (hasFocus) {
                    mRightImageListView.getListView().requestFocus();
                    mRightImageListView.setSelection(mCurrentImage);
                    mRightImageAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.middle_play_imageview:
                if (hasFocus) {
                    mRightImageListView.clearAnimation();
                }
                break;
            case R.id.middle_play_loading:
                if (hasFocus) {
                    // The title comes from the home_live_title pattern filled with the adapter's
                    // playing title, and it is shown only while the live preview holds focus.
                    middle_play_title_textview.setVisibility(View.VISIBLE);
                    String home_live_title = String.format(getResources()
                            .getString(R.string.home_live_title),
                            mLiveAdapter.getPlayingTitle());
                    middle_play_title_textview.setText(home_live_title);
                } else {
                    middle_play_title_textview.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.letv_textview:
                // letv_textview is the proxy for the live list, reached by pressing left from the
                // live preview.
                if (hasFocus && LeTvApp.IS_LETV_BOX) {
                    live_left_listview.getListView().requestFocus();
                }
                break;
            default:
                break;
        }
    }

    private void showPlayImage(Bitmap bmp) {
        // Clamps curPos into [0, count). For example, with 10 items a curPos of 10 becomes 0. The
        // URL is read from mCommentSubjectModels, the same list handed to the adapter.
        if (curPos < 0 || curPos >= mRightImageAdapter.getCount()) {
            curPos = 0;
        }
        String bigImageUrl = mCommentSubjectModels.get(curPos).getBigImage();
        // Loading is queued rather than done inline; the CacheTask puts the image into
        // middle_play_imageview and uses bmp as its placeholder.
        mTpManager.addTask(new CacheTask(bigImageUrl, middle_play_imageview, bmp));
    }

    private void playImage() {
        // Same dispatch as onItemClick, but for the image at curPos: a non-album item plays at
        // once through TvUtils.play, and an album opens its detail page.
        SubjectModel subjectModel = (SubjectModel) mRightImageAdapter
                .getItem(curPos);
        if (subjectModel != null) {
            String imageUrl = subjectModel.getBigImage();
            String name = subjectModel.getName();
            boolean isAlbum = subjectModel.isAlbum();
            String recommendedId = subjectModel.getRecommendedId();
            if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
                if (!isAlbum) {
                    TvUtils.play(this, recommendedId, name, imageUrl, isAlbum,
                            "1");
                } else {
                    openDetailPage(recommendedId);
                }
            } else {
                SystemUtil
                        .warnNetworkUnvailable(getApplicationContext(),
                                getResources().getString(
                                        R.string.network_unavailable));
            }
        }
    }

    private void setLeftVisibility() {
        // The listeners are set again on every call, replacing earlier ones, and they chain the
        // steps: the launcher exit animation ends, the panel appears with its enter animation, and
        // when that ends the back button is shown.
        mLiveEnterAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (main_back == null) {
                    // Inflated without a parent, so its layout params are built by hand: wrap
                    // content, right of left_blank and vertically centred in home_page_layout.
                    main_back = mLayoutInflater.inflate(R.layout.main_back, null);
                    main_back.setOnClickListener(MainPageActivity.this);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, left_blank.getId());
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    main_back.setLayoutParams(params);
                    home_page_layout.addView(main_back, params);
                } else {
                    main_back.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLetvExitAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                live_left_framelayout.setVisibility(View.VISIBLE);
                live_left_framelayout.startAnimation(mLiveEnterAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        live_left_imageview.startAnimation(mLetvExitAnim);
        live_left_imageview.setVisibility(View.GONE);
    }

    private void setLeftINVisibility() {
        // Reverse chain: the back button hides as the panel's exit animation starts, and the
        // launcher image returns with its enter animation when the exit ends.
        mLiveExitAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (main_back != null
                        && main_back.getVisibility() == View.VISIBLE) {
                    main_back.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                live_left_imageview.setVisibility(View.VISIBLE);
                live_left_imageview.startAnimation(mLetvEnterAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        live_left_framelayout.startAnimation(mLiveExitAnim);
        live_left_framelayout.setVisibility(View.GONE);
    }

    // CurPosition in ImageView area

    private int curPos = 0;
    // Selected position in the image list
    private int mCurrentImage;

    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Logged only when LeTvApp.LOG_PRINT is set; see print.
        print("onitemselected:"+position);
        switch (parent.getId()) {
            case LIVE_LIST_ID:
                // The live list shows a 1-based index, so position 0 displays "1".
                live_current_count.setText(new StringBuilder().append(position + 1)
                        .toString());
                break;
            case R.id.scroll_list:
            // Both list IDs get the same handling, since the right list may report either. A
            // negative position is clamped to 0 before it is stored.
            case R.id.main_image_list:
                if (position < 0) {
                    position = 0;
                }
                mCurrentImage = position;
                main_suggest_current
                        .setText(new StringBuilder().append(position + 1)
                                .toString());
                // Image mode debounces image loading: each selection cancels the pending load and
                // re-posts it 500 ms later. Selecting rows 2, 3 and 4 within that window loads
                // only row 4's image. The auto-advance timer restarts too, so it fires 5 seconds
                // after the last selection.
                if (!LeTvApp.IS_LETV_BOX) {
                    curPos = position;
                    mRightImageAdapter.notifyDataSetChanged(curPos);
                    mHandler.removeCallbacks(showPlayImageRunnable);
                    mHandler.postDelayed(showPlayImageRunnable,
                            IMAGE_DELAY_LOADING);
                    mHandler.removeCallbacks(imageRunnable);
                    mHandler.postDelayed(imageRunnable, AUTO_DELAY_TIME);
                    // Runs once; on the first selection it makes the menu's default button
                    // focusable in touch mode and gives it touch focus.
                    if (isFirstTouchInMode) {
                        findViewById(menuBarView.getDefaultFocus()).setFocusableInTouchMode(true);
                        findViewById(menuBarView.getDefaultFocus()).requestFocusFromTouch();
                        isFirstTouchInMode = false;
                    }
                }
                break;

            default:
                break;
        }
    }

    public void onNothingSelected(AdapterView<?>  parent) {
    }

    private void getHomeData() {
        // The fetch runs on a new thread so the network call stays off the main thread; with no
        // network only a warning is shown and the list stays empty.
        if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
            new Thread(takeDataRunnable).start();
        } else {
            SystemUtil.warnNetworkUnvailable(getApplicationContext(),
                    R.string.network_unavailable);
        }
    }

    // Main thread
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity, so these cases run on the main thread and
            // may touch views.
            switch (msg.what) {
                case UPDATE_LISTVIEW_DATA:
                    if (mCommentSubjectModels != null) {
                        mRightImageAdapter
                                .notifyDataSetChanged(mCommentSubjectModels);
                    }
                    // The total count is written only for a non-empty list, so an empty result
                    // leaves main_suggest_all's previous text unchanged.
                    if (mCommentSubjectModels != null
                            && mCommentSubjectModels.size() > 0) {
                        main_suggest_all.setText(new StringBuilder().append(
                                mCommentSubjectModels.size()).toString());
                    }
                    break;
                case AUTO_REFRESH:
                    // imageRunnable is re-posted only from onItemSelected and onRestart, so
                    // cycling beyond one step depends on this selection reaching onItemSelected.
                    mRightImageListView.setSelection(msg.arg1);
                    break;
                case MENU_CENTER_COLLAPSE:
                    menuBarView
                            .collapseMenuCenter();
                    findViewById(
                            menuBarView.getDefaultFocus()).requestFocus();
                    findViewById(
                            menuBarView.getDefaultFocus()).requestFocus();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release cancels a pending auto-collapse, so a menu the user is working with
        // stays expanded.
        mHandler.removeMessages(MENU_CENTER_COLLAPSE);
        return super.onKeyUp(keyCode, event);
    }

    private Runnable takeDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the worker thread started by getHomeData. Any pending update is removed
            // before a new one is sent, so only one refresh is queued per fetch.
            SubjectDAO dao = new SubjectDAO();
            try {
                mCommentSubjectModels = dao.getIndexNewestVideo();
                // A null result sends nothing and shows no toast; each caught exception maps to
                // its own toast text.
                if (mCommentSubjectModels != null) {
                    mHandler.removeMessages(UPDATE_LISTVIEW_DATA);
                    mHandler.sendEmptyMessage(UPDATE_LISTVIEW_DATA);
                }
            } catch (EmptyResultDataAccessException e) {
                // Goes through makeToast(int), which posts to mHandler, because this code is not
                // on the main thread.
                makeToast(R.string.errortype_Empty);
                e.printStackTrace();
            } catch (UnknownException e) {
                makeToast(R.string.errortype_UnknownException);
                e.printStackTrace();
            } catch (IOException e) {
                makeToast(R.string.network_unavailable);
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Without a network nothing is opened; only the warning appears.
        if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(getBaseContext(),
                    R.string.network_unavailable);
            return;
        }
        // Only clicks whose parent ID is R.id.scroll_list open content; any other ID falls
        // through.
        switch (parent.getId()) {
            case R.id.scroll_list:
                SubjectModel subjectModel = (SubjectModel) mRightImageAdapter
                        .getItem(position);
                if (subjectModel != null) {
                    String imageUrl = subjectModel.getBigImage();
                    String name = subjectModel.getName();
                    boolean isAlbum = subjectModel.isAlbum();
                    String recommendedId = subjectModel.getRecommendedId();
                    if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
                        if (!isAlbum) {
                            TvUtils.play(this, recommendedId, name, imageUrl,
                                    isAlbum, "1");
                        } else {
                            openDetailPage(recommendedId);
                        }
                    } else {
                        SystemUtil.warnNetworkUnvailable(getApplicationContext(),getResources().getString(R.string.network_unavailable));
                    }
                }
                break;
        }
    }

    private void makeToast(int msg) {
        // Posting through mHandler lets worker threads call this; the toast is built and shown on
        // the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainPageActivity.this.getApplicationContext(),
                        msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void makeToast(String message) {
        // Shows immediately, so callers must already be on the main thread.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void enterFirst() {
        // When started with "is_first" set, the menu centre expands after 200 ms and is scheduled
        // to collapse COLLAPSE_TIME later unless a key release cancels it.
        isFirst = getIntent().getBooleanExtra("is_first", false);
        if (isFirst) {
            mOptionsGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuBarView.expandMenuCenter();
                    mHandler.removeMessages(MENU_CENTER_COLLAPSE);
                    mHandler.sendEmptyMessageDelayed(MENU_CENTER_COLLAPSE,
                            COLLAPSE_TIME);
                }
            }, 200);
        }
    }

    @Override
    protected void setTime() {
        // getNowTime is split at spaces: index 0 fills the date field and index 1 the time field,
        // so the value must hold a date, a space and a time.
        top_date.setText(LetvTimeUtils.getNowTime().split(" ")[0]);
        top_time.setText(LetvTimeUtils.getNowTime().split(" ")[1]);
        // Each clock update also re-feeds the live adapter from mHomeLiveModel, but only while the
        // live list is visible.
        if (LeTvApp.IS_LETV_BOX && live_left_listview.getVisibility() == View.VISIBLE) {
            mLiveAdapter.notifyDataSetChanged(mHomeLiveModel
                    .getLiveContentModels());
        }
    }

    Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves forward with wrap-around: with 5 items, curPos 4 becomes 5, which equals the
            // count, so it resets to 0.
            curPos++;
            if (curPos == mRightImageAdapter.getCount()) {
                curPos = 0;
            }
            // The message is obtained through handler, but mHandler.sendMessage delivers it to
            // mHandler's AUTO_REFRESH case.
            Message msg = handler.obtainMessage();
            msg.what = AUTO_REFRESH;
            msg.arg1 = curPos;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback posts to the UI thread rather than stopping inline.
        stopPlayback();
    }

    /**
     * If the guide bar is showing, hide it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide is visible, any key hides it, moves focus to the menu default and is
        // consumed, so it does nothing else.
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
            findViewById(menuBarView.getDefaultFocus()).requestFocus();
            return true;
        } else {
            // BACK or RIGHT while the live panel holds focus slides the panel out; RIGHT also
            // returns focus to the live preview. LEFT from the live preview slides the panel in.
            // Other keys go to the base class.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (live_left_framelayout.hasFocus()) {
                        setLeftINVisibility();
                        findViewById(menuBarView.getDefaultFocus())
                                .requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (middle_play_loading.hasFocus()) {
                        showLeftView();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (live_left_framelayout.hasFocus()) {
                        setLeftINVisibility();
                        middle_play_loading.requestFocus();
                        return true;
                    }
                    break;
                default:
                    break;
               
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * init postion value for first enter the live list
     */
    private boolean firstEnter = true;

    private void showLeftView() {
        // The panel is animated in first. Then either the channel list or the "no data" text is
        // shown, and the text is made focusable so focus lands inside the panel. That keeps
        // live_left_framelayout.hasFocus() true for the BACK and RIGHT handling.
        setLeftVisibility();
        if (mHomeLiveModel == null) {
            live_left_listview.setVisibility(View.INVISIBLE);
            live_left_no_data.setVisibility(View.VISIBLE);
            live_left_no_data.setFocusable(true);
            live_left_no_data.requestFocus();
        } else {
            List<LiveContentModel> liveContentModels = mHomeLiveModel
                    .getLiveContentModels();
            live_left_imageview.setVisibility(View.GONE);
            if (liveContentModels == null || liveContentModels.size() == 0) {
                live_left_listview.setVisibility(View.INVISIBLE);
                live_left_no_data.setVisibility(View.VISIBLE);
                live_left_no_data.setFocusable(true);
                live_left_no_data.requestFocus();
            } else {
                live_left_no_data.setVisibility(View.INVISIBLE);
                live_left_listview.setVisibility(View.VISIBLE);
                live_left_no_data.setFocusable(false);
                live_left_listview.requestFocus();
                mLiveAdapter.notifyDataSetChanged(mHomeLiveModel
                        .getLiveContentModels());
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the stream ends, playback is stopped and the loading logo is shown over the video
        // area.
        stopPlayback();
        showPlayLoading();
    }

    private void stopPlayback() {
        // Run through runOnUiThread so any caller, including media callbacks, stops the VideoView
        // on the UI thread; any exception is printed and ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    middle_play_videoview.stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call onCompletion.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // The loading logo is cleared as soon as the stream is prepared, and playback starts one
        // second later.
        dismissPlayLoading();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mp.start();
            }
        }, 1000);
    }

    private void dismissPlayLoading() {
        middle_play_loading.setImageBitmap(null);
    }

    private void showPlayLoading() {
        middle_play_loading.setImageBitmap(mLoadingBitmap);
    }

    /**
     * Cleared after the first image selection in image mode, so the menu button is given touch
     * focus only once.
     */
    private boolean isFirstTouchInMode = true;

    @Override
    public void onClick(View v) {
        // Each case checks the network before acting; with no network the method returns early and
        // super.onClick is skipped.
        switch (v.getId()) {
            case R.id.main_back:
                setLeftINVisibility();
                break;
            case R.id.middle_play_imageview:

                if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
                    SystemUtil.warnNetworkUnvailable(getBaseContext(),
                            R.string.network_unavailable);
                    return;
                }
                playImage();
                break;
            case R.id.live_left_imageview:
                if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
                    SystemUtil.warnNetworkUnvailable(getBaseContext(),
                            R.string.network_unavailable);
                    return;
                }
                showLeftView();
                break;
            default:
                break;
        }
        // Every click that is not stopped by a network check also reaches the base class handler.
        super.onClick(v);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, curPos becomes the first visible row, and the list takes touch
        // focus and selects it, so the big image follows what is on screen.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            curPos = mRightImageListView.getFirstVisiblePosition();
            mRightImageListView.setFocusableInTouchMode(true);
            mRightImageListView.requestFocusFromTouch();
            mRightImageListView.setSelection(curPos);
        }
    }
    
    Runnable showPlayImageRunnable = new Runnable(){
        @Override
        public void run() {
            // Loads the image at curPos with the field bmp as placeholder; it is posted only by
            // onItemSelected after the 500 ms delay.
            showPlayImage(bmp);
        }
    };
    
    @Override
    public void print(String msg) {
        // Output appears only when LeTvApp.LOG_PRINT is set, and it goes to the error log level
        // under the tag "print".
        if (LeTvApp.LOG_PRINT) {
            Log.e("print", msg);
        }
    }

}
