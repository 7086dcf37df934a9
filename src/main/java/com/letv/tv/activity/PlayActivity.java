/*
 * Plays one video, an album episode, a live stream or a social-play URL in a VideoView and runs a
 * DPAD-driven control bar around it. Start-up reads intent extras in initData, then getUrlRunnable
 * reads the intent's model on a worker thread, loads the album's episode list and calls
 * getPlayInfo, which hands the PlayInfo to setPlay; setPlay sends the URL through mHandler so
 * initPlay runs on the main thread, and onPrepared starts playback, restores a saved position and
 * sets the seek range. Fields such as mAlbumPos, mEpisodesList, mCurStreamCode and mCurPlayInfo
 * are written by worker threads and read by UI callbacks. For albums, getPlayInfo must run only
 * after mEpisodesList is filled. Positions are saved as history (locally or to the server) on
 * pause, new intents, searches and destroy, and play statistics go out through sendVVPlay on new
 * intents, episode switches, searches, completion, errors and the back key.
 */
package com.letv.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.PackageSetting;
import com.letv.tv.dao.EpisodesDAO;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.PlayUrlDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.letv.tv.dao.model.EpisodesListItemModel;
import com.letv.tv.dao.model.EpisodesListModel;
import com.letv.tv.dao.model.HomeLiveModel;
import com.letv.tv.dao.model.LiveContentModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.dao.model.PlayInfo;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.dao.model.SocialPlayModel;
import com.letv.tv.dao.model.StreamInfo;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.dao.model.VVPlay;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.test.MyPlayEpisode;
import com.letv.tv.test.PlayAlienActivity;
import com.letv.tv.test.Search;
import com.letv.tv.test.TestLogin;
import com.letv.tv.utils.AdjustScreenUtil;
import com.letv.tv.utils.CrashHandler;
import com.letv.tv.utils.DialogUtils;
import com.letv.tv.utils.HistoryDBUtils;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.PlayModeUtils;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.TerminalUtils;
import com.letv.tv.utils.TimePieceUtils;
import com.letv.tv.utils.VVUtils;
import com.letv.tv.widget.PlaySimpleControl;
import com.letv.tv.widget.VolumeProgressBar;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* -----------------------------------------------------

	播放视频页面。
	主要使用VideoView播放视频。
	当前推荐视频列表、直播视频列表、单个视频均使用该页面播放。
	
------------------------------------------------------- */
public class PlayActivity extends ExitActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, LeTvSetting,
		PackageSetting, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener ,AdjustScreenUtil.OnAdjustScreenListener{

	protected static final int DEFAULT_FIRST = 0;

	private static final String TAG = PlayActivity.class.getSimpleName();

	/**
	 * Album metadata: this field, mArea, mDirector, mReleaseDate and mDiscription are filled by
	 * getParams from whichever model the intent carries, and are copied into every PlayRecordModel
	 * that getPlayHistorymodel builds.
	 */
	private String mActor;

	/**
	 * Started in onStart and stopped in onStop; it calls back onAdjustScreenSize, which resizes
	 * through the full-screen toggle.
	 */
	private AdjustScreenUtil mAdjustScreenUtil;

	/**
	 * Times playback per stream: onPrepared starts a new timer, or changes its rate after a stream
	 * change, and sendVVPlay reads its final timer as rate and played time.
	 */
	private TimePieceUtils mTimePieceUtils;

	private String mArea;

	private String mDirector;

	private String mReleaseDate;

	/**
	 * Saved as both the big and the small image of every history record.
	 */
	private String mImageUrl;

	// 节目描述
	private String mDiscription;

	// 测试登录
	public static String mUserName = null;

	/**
	 * Sent with mUserName on logged-in URL and history calls; replaced when a login result comes
	 * back.
	 */
	private String mLoginTime = null;

	/**
	 * Passed to the play-URL calls and reported in statistics; the value "3dfilm" turns on 3D mode
	 * once in onPrepared, which then clears it.
	 */
	private String mChannelCode;

	/**
	 * Empty stream code, set when moving to another episode so the next getPlayInfo call sends an
	 * empty code.
	 */
	private static final String DEFAULT_STREAM = "";

	/**
	 * Episodes of the current album, loaded by getUrlRunnable and indexed by mAlbumPos; set to
	 * null for live and social plays.
	 */
	private ArrayList<EpisodesListItemModel> mEpisodesList;

	/**
	 * Program schedule of the live channel; read only by setLiveTitle.
	 */
	private HomeLiveModel mHomeLiveModel;

	/**
	 * Rotation for the focused play and alien images: 0 to 36000 degrees over 70000 ms, which is
	 * 100 turns in 70 seconds.
	 */
	private static final int START_ROTATE_ANGLE = 0;

	private static final int END_ROTATE_ANGLE = 36000;

	private static final int ROTATE_DURATION = 70000;

	/**
	 * Milliseconds the volume overlay stays up after the last change before HIDE_VOLUME_VIEW hides
	 * it.
	 */
	private static final int VOLUM_VIEW_DISAPPEAR_TIME = 5000;

	private VolumeProgressBar mVolumeBar;

	private TextView play_vol_num_textview;

	private View play_vol_layout;

	/**
	 * Loading overlay, shown by showLoading and hidden by dismissLoading once the video is
	 * prepared.
	 */
	private RelativeLayout play_now_loading;

	private TextView play_loading_title;

	/******************************************************* 播放器相关 *****************************************************/

	private SharedPreferences mSharedPreferences;

	private RelativeLayout play_up_search_layout;

	private RelativeLayout play_control_layout;

	/**
	 * Shows the current stream's name; the other streams are buttons in
	 * play_ctl_choose_stream_group that slide in and out beside it.
	 */
	private Button play_ctl_choose_stream_radio;

	private LinearLayout play_ctl_choose_stream_group;

	/**
	 * Assigned by getCurDate and reused by nowIsAferBoolean, so getCurDate must run before any
	 * comparison.
	 */
	private SimpleDateFormat mFormat;

	/**
	 * Broadcast action that volumeReceiver filters on.
	 */
	private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

	/**
	 * Position in ms captured by initPlay before the old stream stops; onPrepared seeks to it so a
	 * stream change resumes at the same spot, and it is forced to 0 when isFromAlbum is set so a
	 * new episode starts at the beginning.
	 */
	private int mChangeStreamPlayingTime = 0;

	/**
	 * Set just before switching episode and consumed by the next initPlay.
	 */
	private boolean isFromAlbum = false;

	/**
	 * Last seek bar progress; applied to the video only by startPlayRunnable.
	 */
	private int mSeekProgress = 0;

	private LayoutInflater mLayoutInflater;

	private boolean mIsSilent = false;

	/**
	 * Music-stream volume stored when the silent button mutes, restored when it unmutes.
	 */
	private int mMuteVolum = 0;

	/**
	 * Position saved in onPause; onStart seeks back to it and the history savers report it.
	 */
	private int mPauseTime = 0;

	private VideoView mVideoView = null;

	private SeekBar mSeekBar = null;

	private TextView play_ctl_now_time = null;

	private TextView play_ctl_total_time = null;

	private Button play_ctl_silent_btn = null;

	private Button play_ctl_vol_down_btn;

	private Button play_ctl_vol_up_btn;

	/**
	 * Checked means playing; onCheckedChanged starts or pauses mVideoView, so the rest of the code
	 * flips this toggle instead of calling start or pause whenever the visible state must change
	 * too.
	 */
	private ToggleButton play_ctl_play_btn = null;

	private ImageView play_ctl_play_image = null;

	/**
	 * Checked fills the display; unchecked uses the 4:3 box from setSmallFull.
	 */
	private ToggleButton play_ctl_full_screen_btn = null;

	private TextView play_down_epi_layout;

	private TextView play_title_text;

	/**
	 * Handles keys, volume and its own small overlay while the full control bar is hidden.
	 */
	private PlaySimpleControl mPlaySimpleControl;

	private Button play_ctl_alien_btn;

	private ImageView play_ctl_alien_image;

	private AudioManager mAudioManager = null;

	/************************************************* 播放相关 *******************************************/
	private int mAlbumPos = 0;

	/**
	 * Passed to the episode-list request.
	 */
	private String mSubjectId = "";

	/**
	 * Stream code requested from the server and saved in history; empty means no particular stream
	 * is requested.
	 */
	private String mCurStreamCode = "";

	/**
	 * Episode id from a history or channel model; getPosByVideoInfoId turns it into mAlbumPos.
	 */
	private String mVideoInfoId = "";

	/**
	 * Seeks are capped at this fraction of the duration: with a max of 100000 ms the furthest seek
	 * is 99600 ms.
	 */
	private static final float MAX_SEEK_TO_LENGTH = 0.996f;

	/**
	 * Tracks whether PlayModeUtils is in 3D mode, so the mode is switched only when it changes.
	 */
	private boolean isPlaying3D = false;
	
	/**
	 * Set by chooseStream's worker before getPlayInfo so the next onPrepared changes the timer
	 * rate instead of starting a new timer; cleared on every failure path and after use.
	 */
	private boolean vv_change_stream=false;


	/************************************************* Flags *******************************************/
	/**
	 * 是否保存历史记录
	 */
	private boolean isSaveHistory = true;

	/**
	 * True while a live URL plays: seeking is disabled, the time display shows zeros and no
	 * position is restored.
	 */
	private boolean playLiveStream;

	/**
	 * Set when started from a PlayRecordModel; makes every login prompt pass isFirst true, so
	 * cancelling login closes the player.
	 */
	private boolean isFromHistory;

	/**
	 * Chooses the episode-based URL and history calls over the single-video ones.
	 */
	private boolean mIsAlbum;

	/**
	 * Album id for albums, and the video id for single plays, as getPlayInfo and
	 * saveOrUpdateHistory use it.
	 */
	private String mAlbumId;

	private String mCurVideoName = "";

	/**
	 * Last key seen by onKeyDown; focus handlers use it to tell whether focus moved by DPAD right.
	 */
	private int mCurKeyCode;

	/**
	 * Text for the EXCEPTION_DIALOG dialog; set before showDialogByHandler is called.
	 */
	private String mExceptionMessage;

	/******************************************** ProgressBar ********************************************/

	private static final int START_PLAY_AFTER_GET_URL = 1;

	/**
	 * mHandler message codes; the handler switch also handles AUTO_DISMISS, defined outside this
	 * class, and all case labels must stay distinct.
	 */
	private static final int PLAY_PROGRESS_CHANGED = 0;

	private static final int HIDE_VOLUME_VIEW = 0x02;

	private static final int HIDE_EPISODE = 0x03;

	private static final int SHOW_STREAM_BTN = 0x04;

	/******************************************* 错误对话框 *******************************************/

	private static final int NO_PLAY_URL_ERROR = 1;

	/**
	 * Dialog ids for onCreateDialog; they share values with the handler codes, which is fine
	 * because dialogs and messages are separate id spaces.
	 */
	private static final int PLAY_ERROR = 0;

	/**
	 * Multiplier for ids of generated stream buttons: the button at stream index i gets (i + 1) *
	 * 117, so 117, 234, 351 and so on.
	 */
	private static final int ID = 117;

	private static final int NEED_LOGIN_DIALOG = 0x02;

	private static final int EXCEPTION_DIALOG = 3;

	private static final int EXCEPTION_SERVER = 4;

	private static final int EXCEPTION_NETWORK = 5;

	private static final int EXCEPTION_SERVER_DOWN = 6;

	private static final int EXCEPTION_PLAYER_DOWN = 7;

	/**
	 * Group width measured after layout; the slide distance for stream buttons.
	 */
	private int chooseStreamGroupWidth = 0;

	/**
	 * Last PlayInfo given to setPlay; onPrepared reads its stream code and head time.
	 */
	private PlayInfo mCurPlayInfo;

	/**
	 * Resume position from the intent or history, applied once by onPrepared and then zeroed.
	 */
	private int mHistoryPos;

	/**
	 * Set when a stream button click moves focus back to the radio, so showStreamBtn doesn't
	 * reopen the list.
	 */
	private boolean mIsClickedBtn = false;

	/**************************************************************** 请求码 ***********************************************/
	public static final int REQUEST_CODE_LOGIN = android.R.attr.data;

	/**
	 * Request codes reuse platform attribute ids as distinct int values.
	 */
	public static final int REQUEST_CODE_EPISODE = android.R.attr.targetClass;

	public static final int REQUEST_CODE_SEARCH = android.R.attr.action;

	/**
	 * URL last set on the VideoView; reported in play statistics.
	 */
	private String mPlayUrl = null;

	/**
	 * Created on the main thread, so worker threads post here to touch views;
	 * PLAY_PROGRESS_CHANGED keeps rescheduling itself every second until removed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PlayActivity.PLAY_PROGRESS_CHANGED:
				changeProgressTimeInPlaying();
				// Removing first leaves only one pending tick even if several were queued.
				removeMessages(PLAY_PROGRESS_CHANGED);
				sendEmptyMessageDelayed(PLAY_PROGRESS_CHANGED, 1000);
				break;
			case PlayActivity.START_PLAY_AFTER_GET_URL:
				initPlay((String) msg.obj);
				break;
			case PlayActivity.HIDE_VOLUME_VIEW:
				play_vol_layout.setVisibility(View.INVISIBLE);
				break;
			case PlayActivity.HIDE_EPISODE:
				hideEpisode();
				break;
			case PlayActivity.SHOW_STREAM_BTN:
				showStreamBtn();
				break;
			// Fires when the autoDismiss delay ends: hides the full bar and lets the simple
			// control show its pause indicator.
			case AUTO_DISMISS:
				// 自动隐藏控制栏
				play_control_layout.setVisibility(View.INVISIBLE);
				play_title_text.setVisibility(View.INVISIBLE);
				mPlaySimpleControl.showPlayBtnWhenPause();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True while stream buttons slide; onKeyDown swallows every key and radio clicks are ignored
	 * meanwhile.
	 */
	private boolean isAnmationing = false;

	private void initP2P(Bundle savedInstanceState) {

	}

	/***********************************************************************************
	 * 
	 * 常用事件开始 <包括创建、启动等常用的>
	 * 
	 **********************************************************************************/

	private void initCrashReporter() {
		// Only when the app's CRASH_REPORT flag is on: installs the crash handler and uploads
		// reports from earlier runs.
		if (LeTvApp.CRASH_REPORT) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
			crashHandler.sendPreviousReportsToServer();
		}
	}

	/**
	 * Order matters: preferences, audio and inflater services and intent data must be ready before
	 * initLayout wires the views, and getPlayUrl needs those views because getUrlRunnable posts
	 * setControlWhenIsLive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		print("oncreate");
		super.onCreate(savedInstanceState);
		setContentView(com.obbetia.onlinemovie.letv.csapp.R.layout.page_play);
		initP2P(savedInstanceState);
		mTimePieceUtils = TimePieceUtils.getInstance(this);
		mSharedPreferences = SharedPreferenceUtils.getDefaultPreference();
		mAdjustScreenUtil = new AdjustScreenUtil(this, this);
		initCrashReporter();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
		initLayout();
		// isFirst true: no history is saved before this first load, and a cancelled login closes
		// the activity.
		getPlayUrl(true, getIntent());

	}

	@Override
	protected void onResume() {
		print("onresume");
		super.onResume();
		// Fixed DPAD routes are set again on every resume.
		initNewFocus();
	}

	/**
	 * 根据剧集数量显示或隐藏选集按钮
	 */
	private void hideEpisode() {
		// Two or more episodes show the episode button; one, none or no list hides it.
		if ((mEpisodesList != null && mEpisodesList.size() >= 2)) {
			play_down_epi_layout.setVisibility(View.VISIBLE);
		} else {
			play_down_epi_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves history and sends a statistic for the video being left, then takes one of three paths
	 * by the new intent: a social-play model, a live URL, or a normal fetch through getPlayUrl.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		print("onnewintent, playLiveStream:" + playLiveStream + ", isSaveHistory:" + isSaveHistory + ", mCurPlayInfo:" + mCurPlayInfo);

		super.onNewIntent(intent);
		// 点击后在播放前需要保存播放记录
		if (isSaveHistory) {
			// saveOrUpdateHistory reports mPauseTime, the position captured by the last onPause.
			addHistory(mCurPlayInfo);
		}
		sendVVPlay("1");

		// Clearing both codes makes the next fetch send empty codes, so 3D mode and the stream
		// choice don't carry over.
		mChannelCode = "";
		mCurStreamCode = "";
		SocialPlayModel socialPlayModel = (SocialPlayModel) intent.getSerializableExtra("SocialPlayModel");
		// Social-play path: the given URL plays directly with seeking on, no stream list, no
		// episodes and no history.
		if (socialPlayModel != null) {
			playLiveStream = false;
			isSaveHistory = false;

			setControlWhenIsLiveForDaKa();
			String daKaUrl = socialPlayModel.getPlayUrl();
			mCurVideoName = socialPlayModel.getTitle();
			play_title_text.setText(mCurVideoName);
			mIsAlbum = false;
			mEpisodesList = null;
			initPlay(daKaUrl);
		} else {
			playLiveStream = intent.getBooleanExtra("com.letv.play_letv", false);
			setControlWhenIsLive(playLiveStream);
			// Live path: no history and no episodes; the title comes from the live model's
			// schedule.
			if (playLiveStream) {
				isSaveHistory = false;
				String playLiveUrl = intent.getStringExtra("com.letv.play_letv_url");
				initPlay(playLiveUrl);
				mIsAlbum = false;
				mEpisodesList = null;
				mHomeLiveModel = (HomeLiveModel) intent.getSerializableExtra("com.letv.play_letv_livemodel");
				setLiveTitle();

			} else {
				// isFirst false: the worker first saves history for the position at this moment.
				getPlayUrl(false, intent);
			}

		}

	}

	/**
	 * Enables or disables seeking, clears the stream buttons and rebuilds the DPAD focus chain:
	 * live links full screen straight to the alien button, otherwise the chain runs full screen,
	 * stream radio, stream group, alien button and back.
	 */
	private void setControlWhenIsLive(boolean isLive) {
		mSeekBar.setEnabled(!isLive);
		mPlaySimpleControl.setSeekBarEnabled(!isLive);

		play_ctl_choose_stream_group.removeAllViews();
		play_ctl_choose_stream_radio.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);

		if (isLive) {
			play_ctl_full_screen_btn.setNextFocusRightId(R.id.play_ctl_alien_btn);
			play_ctl_alien_btn.setNextFocusLeftId(R.id.play_ctl_full_screen_btn);

		} else {
			play_ctl_full_screen_btn.setNextFocusRightId(R.id.play_ctl_choose_stream_radio);
			play_ctl_choose_stream_radio.setNextFocusRightId(R.id.play_ctl_choose_stream_group);
			play_ctl_choose_stream_group.setNextFocusRightId(R.id.play_ctl_alien_btn);

			play_ctl_alien_btn.setNextFocusLeftId(R.id.play_ctl_choose_stream_group);
			play_ctl_choose_stream_group.setNextFocusLeftId(R.id.play_ctl_choose_stream_radio);
			play_ctl_choose_stream_radio.setNextFocusLeftId(R.id.play_ctl_full_screen_btn);
		}

	}

	/**
	 * Same focus and stream setup as setControlWhenIsLive(true), but seeking stays enabled.
	 */
	private void setControlWhenIsLiveForDaKa() {
		mSeekBar.setEnabled(true);
		mPlaySimpleControl.setSeekBarEnabled(true);

		play_ctl_choose_stream_group.removeAllViews();
		play_ctl_choose_stream_radio.setVisibility(View.INVISIBLE);

		play_ctl_full_screen_btn.setNextFocusRightId(R.id.play_ctl_alien_btn);
		play_ctl_alien_btn.setNextFocusLeftId(R.id.play_ctl_full_screen_btn);
	}

	// 直播频道显示当前节目
	private void setLiveTitle() {

		// Picks the program whose start is past while the next one's isn't, comparing HH:mm only:
		// starts 08:00, 10:00, 12:00 at 10:30 choose 10:00; before the first start nothing matches
		// and the title is left as it was.
		if (mHomeLiveModel != null && mHomeLiveModel.getLiveContentModels().size() > 0) {
			// Must run before nowIsAferBoolean because it sets mFormat.
			Date mCurDate = getCurDate();
			List<LiveContentModel> liveContentModels = mHomeLiveModel.getLiveContentModels();
			
			for (int i = 0; i < liveContentModels.size(); i++) {
				String playTime = liveContentModels.get(i).getPlaytime();
				if (nowIsAferBoolean(playTime, mCurDate)) {
					// 最后一个节目之后没有下一个节目
					if (i + 1 >= liveContentModels.size() || !nowIsAferBoolean(liveContentModels.get(i + 1).getPlaytime(), mCurDate)) {
						mCurVideoName = liveContentModels.get(i).getTitle();
						play_title_text.setText(mCurVideoName);
						play_loading_title.setText(mCurVideoName);
					}
				}
			}
		}
	}

	/**
	 * Formats now as HH:mm and parses it back, which drops the date so the result compares with
	 * schedule times parsed the same way; on a parse failure the full current date is returned.
	 */
	private Date getCurDate() {
		mFormat = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		String dateStr = mFormat.format(date);
		try {
			date = mFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Parses with mFormat, so time must be in HH:mm; an unparsable time yields false.
	 */
	private Boolean nowIsAferBoolean(String time, Date curDate) {
		Boolean restultBoolean = false;
		try {
			Date date = mFormat.parse(time);
			restultBoolean = curDate.after(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return restultBoolean;
	}

	/**
	 * Source tag sent as "from" in statistics; getParams overwrites it from the intent, and a
	 * blank value is reported as "-".
	 */
	private String from = "1";

	// 从Intent中获取参数，存入属性中
	private void getParams(Intent intent) {

		// Reads the first model present in the order AlbumListItemModel, PlayRecordModel,
		// SubjectModel, ChannelDetailPlayInfoModel; fields the chosen model doesn't set keep their
		// earlier values from initData or the previous video.
		if (intent != null) {
			from = intent.getStringExtra("from");

			AlbumListItemModel albumListItemModel = (AlbumListItemModel) intent.getSerializableExtra("AlbumListItemModel");
			if (albumListItemModel != null) {
				mAlbumId = albumListItemModel.getIptvAlbumId();
				mCurVideoName = albumListItemModel.getName();
				mImageUrl = albumListItemModel.getBigImage();
				mDiscription = albumListItemModel.getDescription();

				mArea = albumListItemModel.getArea();
				mDirector = albumListItemModel.getDirector();
				mReleaseDate = albumListItemModel.getReleaseDate();
				mActor = albumListItemModel.getActor();

				// Album list entries are always treated as albums.
				mIsAlbum = true;
			} else {
				PlayRecordModel playRecordModel = (PlayRecordModel) intent.getSerializableExtra("PlayRecordModel");
				if (playRecordModel != null) {
					// History path: also restores the resume position, the episode id and the
					// stream code.
					isFromHistory = true;
					mAlbumId = playRecordModel.getIptvAlbumId();

					mCurVideoName = playRecordModel.getName();
					mImageUrl = playRecordModel.getBigImage();
					if (TextUtils.isEmpty(mImageUrl)) {
						mImageUrl = playRecordModel.getSmallImage();
					}
					mIsAlbum = playRecordModel.isSingleOrAlbum();

					mDiscription = playRecordModel.getDescription();
					mArea = playRecordModel.getArea();
					mDirector = playRecordModel.getDirector();
					mReleaseDate = playRecordModel.getReleaseDate();
					mActor = playRecordModel.getActor();

					String position = playRecordModel.getPlayTime();
					if (!TextUtils.isEmpty(position)) {
						mHistoryPos = Integer.parseInt(position);
					}

					mVideoInfoId = playRecordModel.getVideoInfoId();
					mCurStreamCode = playRecordModel.getStream();

					// A stream code that StringUtils treats as null is normalised to empty.
					if (StringUtils.equalsNull(mCurStreamCode)) {
						mCurStreamCode = "";
					}

				} else {
					SubjectModel subjectModel = (SubjectModel) intent.getSerializableExtra("SubjectModel");
					if (subjectModel != null) {
						mAlbumId = subjectModel.getRecommendedId();
						mCurVideoName = subjectModel.getName();
						mImageUrl = subjectModel.getBigImage();

						mIsAlbum = subjectModel.isAlbum();
					} else {
						// Channel detail path: also brings the episode id, stream code and subject
						// id.
						ChannelDetailPlayInfoModel channelDetailPlayInfoModel = (ChannelDetailPlayInfoModel) intent.getSerializableExtra("ChannelDetailPlayInfoModel");
						if (channelDetailPlayInfoModel != null) {
							mAlbumId = channelDetailPlayInfoModel.getIptvAlbumId();
							mCurVideoName = channelDetailPlayInfoModel.getVideoName();
							mImageUrl = channelDetailPlayInfoModel.getSmallImage();

							mIsAlbum = true;
							mVideoInfoId = channelDetailPlayInfoModel.getVideoInfoId();
							mCurStreamCode = channelDetailPlayInfoModel.getStreamCode();
							mSubjectId = channelDetailPlayInfoModel.getSubjectId();
						}
					}
				}
			}
		}
	}


	/**
	 * 
	 * 从启动Intent中读取初始参数
	 * 
	 */
	private void initData() {
		// Runs on the main thread in onCreate before any fetch; getParams may overwrite these from
		// a model extra.
		Intent intent = getIntent();
		mAlbumId = intent.getStringExtra("iptvAlbumId");
		mCurVideoName = intent.getStringExtra("videoName");
		// Missing extra defaults to album mode.
		mIsAlbum = intent.getBooleanExtra("isAlbum", true);
		mImageUrl = intent.getStringExtra("imageurl");
		// Writes the static user name, so a launch without "username" sets it to null and later
		// calls use the no-login paths.
		mUserName = intent.getStringExtra("username");
		mLoginTime = intent.getStringExtra("login_time");
		mChannelCode = intent.getStringExtra("channel_code");

		String pos = intent.getStringExtra("play_time");
		if (!TextUtils.isEmpty(pos)) {
			// Resume position in milliseconds, applied once by onPrepared.
			mHistoryPos = Integer.parseInt(pos);
		}

		String seriesNum = intent.getStringExtra("seriesNum");
		try {
			if (!TextUtils.isEmpty(seriesNum)) {
				// A non-numeric series number is caught and leaves mAlbumPos unchanged.
				mAlbumPos = Integer.parseInt(seriesNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the network up, the fetch runs on a new thread; otherwise a warning is shown and
	 * nothing else changes.
	 */
	private void getPlayUrl(boolean isFirst, Intent intent) {
		if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
			new Thread(new getUrlRunnable(isFirst, intent)).start();
		} else {
			SystemUtil.warnNetworkUnvailable(getApplicationContext(), getResources().getString(R.string.network_unavailable));
		}
	}

	private void makeToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called on a worker thread by getPlayInfo: records the PlayInfo, posts the stream buttons and
	 * title to the UI thread, and sends the URL through mHandler so initPlay runs on the main
	 * thread too.
	 */
	private void setPlay(final PlayInfo playInfo) {
		mCurPlayInfo = playInfo;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addStreamBtnByNet(playInfo);

				if ((mEpisodesList != null) && mEpisodesList.size() > 1) {
					// Title adds the episode's series number, e.g. name X with series 5 reads "X 第
					// 5 集".
					play_title_text.setText(new StringBuilder(String.valueOf(mCurVideoName)).append(" 第 ").append(mEpisodesList.get(mAlbumPos).getSeriesNum()).append(" 集").toString());

				} else {
					play_title_text.setText(mCurVideoName);

				}

			}
		});

		Message msg = mHandler.obtainMessage(START_PLAY_AFTER_GET_URL);
		msg.obj = playInfo.getPlayUrl();
		// Dropping any queued URL message first means only the latest fetch starts playing.
		mHandler.removeMessages(START_PLAY_AFTER_GET_URL);
		mHandler.sendMessage(msg);
	}

	/**
	 * The current stream's name goes on the radio; each other stream becomes an invisible button
	 * tagged with its code, which onClick passes to chooseStream. getCurrentStream must be
	 * non-null for the comparison.
	 */
	private void addStreamBtnByNet(PlayInfo playInfo) {
		List<StreamInfo> streamInfos = playInfo.getStreams();
		int size = streamInfos.size();
		play_ctl_choose_stream_group.removeAllViews();
		for (int i = 0; i < size; i++) {
			StreamInfo streamInfo = streamInfos.get(i);
			if (playInfo.getCurrentStream().equals(streamInfo.getCode())) {
				play_ctl_choose_stream_radio.setText(streamInfo.getName());
				play_ctl_choose_stream_radio.setVisibility(View.VISIBLE);
			} else {
				Button radioButton = (Button) mLayoutInflater.inflate(R.layout.stream_btn, null);
				radioButton.setText(streamInfo.getName());
				radioButton.setTag(streamInfo.getCode());
				radioButton.setId((i + 1) * ID);
				setStreamBtnStyle(radioButton);

				radioButton.setOnClickListener(this);
				radioButton.setOnFocusChangeListener(this);
				radioButton.setVisibility(View.INVISIBLE);
				play_ctl_choose_stream_group.addView(radioButton);
			}
		}

		// getWidth is 0 until the group has been laid out, so the width is read in a posted
		// runnable; the slide animations move by this amount.
		play_ctl_choose_stream_group.post(new Runnable() {

			@Override
			public void run() {
				chooseStreamGroupWidth = play_ctl_choose_stream_group.getWidth();
			}
		});
	}

	/**
	 * 为清晰度选择单选按钮设置资源
	 * 
	 * @param childView
	 */
	private void setStreamBtnStyle(TextView childView) {
		// Focused stream buttons get the focus radio drawable, others the plain one.
		if (childView.hasFocus()) {
			childView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.play_ctl_stream_radio_focus), null, null, null);
		} else {
			childView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.play_ctl_stream_radio), null, null, null);
		}
	}

	/**
	 * Must run on the main thread: keeps the current position for resuming (or 0 for a new
	 * episode), shows loading, stops the old stream and sets the new path; playback begins in
	 * onPrepared.
	 */
	private void initPlay(final String playUrl) {
		if (isFromAlbum) {
			mChangeStreamPlayingTime = 0;
			isFromAlbum = false;
		} else {
			// For a stream change this keeps the spot, and onPrepared seeks back to it.
			mChangeStreamPlayingTime = getCurrentPosition();
		}
		showLoading();

		mVideoView.stopPlayback();

		print("playUrl  = " + playUrl);

		mVideoView.setVideoPath(playUrl);
		mPlayUrl = playUrl;

	}

	/**
	 * Shows the EXCEPTION_SERVER dialog from any thread; its OK button finishes the activity.
	 */
	private void dealException(Exception e) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				showDialog(EXCEPTION_SERVER);
			}
		});
	}

	/**
	 * Used when the PlayInfo's canPlay is anything but "Allow".
	 */
	private void forbidPlay() {
		mExceptionMessage = getResources().getString(R.string.canplay_notallow);
		showDialogByHandler(EXCEPTION_DIALOG);
	}

	/**
	 * History launches always pass isFirst true, so cancelling login closes the player; otherwise
	 * the caller decides.
	 */
	private void showLoginDialog(boolean isFirst) {
		if (isFromHistory) {
			openLogin(mCurStreamCode, true);
		} else {
			openLogin(mCurStreamCode, isFirst);
		}
	}

	/**
	 * 通过handler在UI线程显示Dialog。
	 * 
	 * @param id
	 */
	private void showDialogByHandler(final int id) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				showDialog(id);
			}
		});
	}

	/**
	 * Registers the volume receiver, which onStop unregisters, and seeks back to the onPause
	 * position once, then clears it.
	 */
	@Override
	protected void onStart() {
		print("onstart");

		super.onStart();
		registerAudioReceiver();
		mAdjustScreenUtil.onStart();
		if (mPauseTime > 0) {
			mVideoView.seekTo(mPauseTime);
			mPauseTime = 0;
		}
		if ((mEpisodesList != null) && mEpisodesList.size() > 1) {
			play_title_text.setText(mCurVideoName);
		} else {
			play_title_text.setText(mCurVideoName);
		}

	}

	/**
	 * Shows the full volume overlay, restarts its 5 s hide timer and shows scale times 10, e.g.
	 * scale 7 reads 70; a scale of 0 counts as muted.
	 */
	private void setVolumView() {
		play_vol_layout.setVisibility(View.VISIBLE);
		mHandler.removeMessages(HIDE_VOLUME_VIEW);
		mHandler.sendEmptyMessageDelayed(HIDE_VOLUME_VIEW, VOLUM_VIEW_DISAPPEAR_TIME);
		int volum = mPlaySimpleControl.getVolumScale();
		play_vol_num_textview.setText(String.valueOf(volum * 10));
		mVolumeBar.setProgress(volum);

		if (volum > 0) {
			mIsSilent = false;
		} else {
			mIsSilent = true;
		}
		setSilentBtnStyle();
	}

	private void registerAudioReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(VOLUME_CHANGED_ACTION);
		registerReceiver(volumeReceiver, filter);
	}

	/**
	 * Restarts the hide timer so only the latest request counts; a delay of 0 hides the bar on the
	 * next loop pass.
	 */
	private void autoDismiss(int time) {
		mHandler.removeMessages(AUTO_DISMISS);
		mHandler.sendEmptyMessageDelayed(AUTO_DISMISS, time);
	}

	/**
	 * Captures the position and broadcasts a history record to other components, but only while
	 * history is on.
	 */
	@Override
	protected void onPause() {
		print("onpause:isSaveHistory:" + isSaveHistory);
		super.onPause();
		mPauseTime = getCurrentPosition();
		Intent intent = new Intent("com.letv.change.history");
		PlayRecordModel model = getPlayHistorymodel(mPauseTime + "");
		intent.putExtra("PlayRecordModel", model);
		if (isSaveHistory) {
			sendBroadcast(intent);
		}
	}

	/**
	 * 
	 * 设置退出时停止计时器，停止音量监听，暂停视频等操作。
	 * 
	 */
	@Override
	protected void onStop() {

		print("onstop");

		super.onStop();

		// Drops progress ticks, pending hides, queued URL starts and the delayed seek so nothing
		// touches the player while stopped.
		mHandler.removeCallbacksAndMessages(null);

		mPlaySimpleControl.stop();
		mAdjustScreenUtil.onStop();
		unregisterReceiver(volumeReceiver);
		// Pausing through the toggle keeps its state in step, since onCheckedChanged does the
		// pause.
		if (mVideoView.isPlaying()) {
			if (play_ctl_play_btn.isChecked()) {
				play_ctl_play_btn.setChecked(false);
			} else {
				mVideoView.pause();
			}
		}

	}

	/**
	 * Leaves 3D mode, then, with history on, updateHistory saves on a worker thread and ends the
	 * process; the close broadcast goes out afterwards.
	 */
	@Override
	protected void onDestroy() {
		print("ondestroy");
		super.onDestroy();
		setNormalPlayMode();
		if (isSaveHistory) {
			updateHistory(mCurPlayInfo);
		}
		sendBroadcast(new Intent("com.letv.tv.auto.close"));

	}

	private void setNormalPlayMode() {
		isPlaying3D = false;
		PlayModeUtils.setNormalPlayMode();
	}

	private void set3DPlayMode() {
		isPlaying3D = true;
		PlayModeUtils.set3DPlayMode();
	}

	/**
	 * Saves the last paused position, then ends the whole app process with killProcess; called
	 * only from onDestroy.
	 */
	private void updateHistory(final PlayInfo playInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveOrUpdateHistory(mPauseTime + "");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).start();

	}

	/**
	 * Same save on a worker thread, without ending the process.
	 */
	private void addHistory(final PlayInfo playInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveOrUpdateHistory(mPauseTime + "");
			}
		}).start();

	}

	/**
	 * 保存到播放记录
	 * 
	 * @param playTime
	 */
	private void saveOrUpdateHistory(String playTime) {

		// Blank user: writes locally under a lock on the activity. Logged in: album plays send
		// album id, series number and episode id; single plays send "0", "0" and the video id in
		// the episode-id slot. Login errors prompt login unless finishing; unknown and IO errors
		// show dialogs.
		PlayRecordModel model = getPlayHistorymodel(playTime);

		if (StringUtils.isBlank(PlayActivity.mUserName)) {
			synchronized (this) {
				new HistoryDBUtils(this).saveHistoryToLocal(model);
			}
		} else {
			PlayRecordsDAO playRecordsDAO = new PlayRecordsDAO();
			try {
				if (mIsAlbum) {
					// An album whose episodes aren't loaded sends nothing to the server.
					if (mEpisodesList != null && mEpisodesList.size() > 0) {

						playRecordsDAO.updatePlayRecordToServer(PlayActivity.mUserName, PlayActivity.this.mLoginTime, mAlbumId, mEpisodesList.get(mAlbumPos).getSeriesNum() + "", playTime, mEpisodesList.get(mAlbumPos).getVideoInfoId(),
								mCurStreamCode);
					}
				} else {
					playRecordsDAO.updatePlayRecordToServer(PlayActivity.mUserName, PlayActivity.this.mLoginTime, "0", "0", playTime, mAlbumId, mCurStreamCode);
				}
			} catch (NeedLoginException e) {
				e.printStackTrace();
				// 播放器正在关闭时不弹出登录
				if (!isFinishing()) {
					showLoginDialog(false);
				}
			} catch (OperationException e) {
				e.printStackTrace();
			} catch (UnknownException e) {
				e.printStackTrace();
				dealException(e);
			} catch (IOException e) {
				e.printStackTrace();
				dealIOException(e);
			}
		}

	}

	/**
	 * Series number and episode id come from the current episode only when the list has more than
	 * one entry; a one-episode album or single video saves "-1" for both.
	 */
	private PlayRecordModel getPlayHistorymodel(String playTime) {
		PlayRecordModel model = new PlayRecordModel();
		model.setBigImage(this.mImageUrl);
		model.setIptvAlbumId(this.mAlbumId);
		model.setName(this.mCurVideoName);
		model.setSingleOrAlbum(this.mIsAlbum);
		model.setSmallImage(this.mImageUrl);
		if ((mEpisodesList != null) && mEpisodesList.size() > 1) {
			model.setSeriesNum(mEpisodesList.get(this.mAlbumPos).getSeriesNum() + "");
			model.setVideoInfoId(mEpisodesList.get(this.mAlbumPos).getVideoInfoId() + "");
		} else {
			model.setSeriesNum("-1");
			model.setVideoInfoId("-1");
		}
		model.setPlayTime(playTime);
		model.setStream(mCurStreamCode);
		model.setActor(mActor);
		model.setDirector(mDirector);

		model.setArea(mArea);
		model.setReleaseDate(mReleaseDate);
		model.setDescription(mDiscription);
		return model;
	}

	/**
	 * Logs at error level, only when the app's LOG_PRINT flag is on.
	 */
	private void print(String msg) {
		if (LeTvApp.LOG_PRINT) {
			Log.e(getClass().getName(), msg);
		}
	}

	/**
	 * 播放中刷新进度条和当前播放时间，直播时显示为零。
	 * 
	 */
	private void changeProgressTimeInPlaying() {
		// Live streams have no position, so the bar and both times read zero.
		if (playLiveStream) {
			mSeekBar.setProgress(0);
			play_ctl_now_time.setText("00:00:00");
			play_ctl_total_time.setText("00:00:00");
		} else {
			// Updates only while the bar is visible; the ticks keep running while it's hidden.
			if (play_control_layout.getVisibility() == View.VISIBLE) {
				int i = getCurrentPosition();
				mSeekBar.setProgress(i);
				switchTime(i, play_ctl_now_time);
			}
		}

	}

	/**
	 * Returns 0 when the VideoView call throws.
	 */
	private int getCurrentPosition() {
		int currentPosition;
		try {
			currentPosition = mVideoView.getCurrentPosition();
		} catch (Exception e) {
			e.printStackTrace();
			currentPosition = 0;
		}
		return currentPosition;
	}

	/**
	 * Converts milliseconds to HH:MM:SS: 3725000 ms is 3725 s, 62 minutes, so hour 1, minute 2,
	 * second 5, shown as 01:02:05.
	 */
	private void switchTime(int time, TextView timeView) {
		int i = time / 1000;
		int minute = i / 60;
		int hour = minute / 60;
		int second = i % 60;
		minute %= 60;
		timeView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PlayActivity.PLAY_ERROR:
			dialog = DialogUtils.showDialogWhenPlayError(this);
			break;
		case PlayActivity.NO_PLAY_URL_ERROR:
			dialog = DialogUtils.showDialogWhenUrlError(this);
			break;
		case PlayActivity.NEED_LOGIN_DIALOG:
			dialog = DialogUtils.showDialogWhenNeedLogin(this);
			break;
		case PlayActivity.EXCEPTION_DIALOG:
			dialog = DialogUtils.showDialogWhenException(this, mExceptionMessage);
			break;
		case PlayActivity.EXCEPTION_SERVER:
			dialog = showDialogWhenServerError();
			break;
		case PlayActivity.EXCEPTION_NETWORK:
			dialog = DialogUtils.showDialogWhenNetWorkError(this, true);
			break;
		case PlayActivity.EXCEPTION_SERVER_DOWN:
			dialog = showDialogWhenServerDown();
			break;
		case PlayActivity.EXCEPTION_PLAYER_DOWN:
			dialog = showDialogWhenPlayerError();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 页面显示内容都在这里显示
	 */
	private void initLayout() {

		// Finds views and wires listeners after setContentView; PlaySimpleControl is created last
		// because it needs mVideoView from initVideoView.
		mSeekBar = (SeekBar) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_seek_bar);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setOnFocusChangeListener(this);
		// DPAD left and right act as a drag: key down shows the bar and pauses, key up schedules
		// the delayed seek. Returning false lets the SeekBar still move its own progress.
		mSeekBar.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						onStartTrackingTouch(mSeekBar);
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						onStopTrackingTouch(mSeekBar);
					}

				}
				return false;
			}
		});
		play_ctl_now_time = (TextView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_now_time);
		play_ctl_total_time = (TextView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_total_time);

		play_ctl_silent_btn = (Button) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_silent_btn);
		play_ctl_silent_btn.setOnFocusChangeListener(this);
		play_ctl_silent_btn.setOnClickListener(this);

		play_ctl_vol_down_btn = (Button) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_vol_down_btn);
		play_ctl_vol_down_btn.setOnClickListener(this);
		play_ctl_vol_up_btn = (Button) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_vol_up_btn);
		play_ctl_vol_up_btn.setOnClickListener(this);

		play_ctl_full_screen_btn = (ToggleButton) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_full_screen_btn);
		play_ctl_full_screen_btn.setOnCheckedChangeListener(this);

		play_ctl_play_btn = (ToggleButton) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_play_btn);
		play_ctl_play_btn.setOnCheckedChangeListener(this);
		play_ctl_play_btn.setOnFocusChangeListener(this);

		play_ctl_play_image = (ImageView) findViewById(R.id.play_ctl_play_image);

		play_ctl_alien_btn = (Button) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_alien_btn);
		play_ctl_alien_btn.setOnFocusChangeListener(this);
		play_ctl_alien_btn.setOnClickListener(this);

		play_ctl_alien_image = (ImageView) findViewById(R.id.play_ctl_alien_image);

		play_ctl_choose_stream_radio = (Button) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_choose_stream_radio);
		play_ctl_choose_stream_radio.setFocusableInTouchMode(true);
		play_ctl_choose_stream_radio.setOnClickListener(this);
		play_ctl_choose_stream_radio.setOnFocusChangeListener(this);
		play_ctl_choose_stream_radio.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.play_ctl_stream_radio_check), null, null, null);

		mVolumeBar = (VolumeProgressBar) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_vol_view);

		play_vol_num_textview = (TextView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_vol_num_textview);
		play_vol_layout = findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_vol_layout);

		play_up_search_layout = (RelativeLayout) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_up_search_layout);
		play_up_search_layout.setOnFocusChangeListener(this);
		play_up_search_layout.setOnClickListener(this);

		play_down_epi_layout = (TextView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_down_epi_layout);
		play_down_epi_layout.setOnFocusChangeListener(this);
		play_down_epi_layout.setOnClickListener(this);

		play_control_layout = (RelativeLayout) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_control_layout);

		play_title_text = (TextView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_title_text);

		play_ctl_choose_stream_group = (LinearLayout) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_choose_stream_group);
		// The group stays visible; its children are what slide in and out.
		play_ctl_choose_stream_group.setVisibility(View.VISIBLE);

		play_now_loading = (RelativeLayout) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_now_loading);
		play_loading_title = (TextView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_loading_title);

		initVideoView();
		mPlaySimpleControl = new PlaySimpleControl(this, mVideoView, play_ctl_play_btn, play_control_layout, play_ctl_silent_btn);
	}

	/**
	 * Title uses the play_loading_txt format with the video name; an empty name keeps the earlier
	 * text.
	 */
	private void showLoading() {
		if (play_now_loading != null) {
			play_now_loading.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mCurVideoName)) {
				play_loading_title.setText(String.format(getResources().getString(R.string.play_loading_txt), mCurVideoName));
			}
		}
	}

	private void dismissLoading() {
		if (play_now_loading != null) {
			play_now_loading.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This activity receives the prepared, completion and error callbacks.
	 */
	private void initVideoView() {
		mVideoView = (VideoView) findViewById(com.obbetia.onlinemovie.letv.csapp.R.id.play_videoview);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
	}

	/**
	 * 给刷新时间和设置播放键状态提供方法
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// 3D or normal mode is set before playback starts.
		switchModeIn3DOrNormal();
		// If the toggle already reads playing, start directly; otherwise checking it fires
		// onCheckedChanged, which starts the video.
		if (play_ctl_play_btn.isChecked()) {
			mVideoView.start();
		} else {
			play_ctl_play_btn.setChecked(true);
		}
		mPlaySimpleControl.showPlayBtnWhenPause();
		// A stream change keeps the timer and changes its rate; any other prepare starts a fresh
		// timer for this stream.
		if(vv_change_stream){
			mTimePieceUtils.changeRate(mCurPlayInfo.getCurrentStream());
			vv_change_stream=false;
		}
		else{
			mTimePieceUtils.startNewTimer(mCurPlayInfo.getCurrentStream());	
		}
		
		// Duration sets both seek ranges, so progress values are in milliseconds.
		int duration = mVideoView.getDuration();
		mPlaySimpleControl.onPrepared(duration);
		mSeekBar.setMax(duration);
		switchTime(duration, play_ctl_total_time);

		// 进度在播放发生改变
		mHandler.removeMessages(PLAY_PROGRESS_CHANGED);
		// First tick after 200 ms, then every second.
		mHandler.sendEmptyMessageDelayed(PLAY_PROGRESS_CHANGED, 200);

		// Only on-demand plays with history restore a position: skip-opening seeks to the head
		// time first, then a stream-change position or else a history position overrides it, and
		// each saved value is used once.
		if (!playLiveStream) {
			if (isSaveHistory) {
				if (mSharedPreferences.getBoolean("skip_opening", false)) {
					long videoHeadTime = mCurPlayInfo.getVideoHeadTime();
					if (videoHeadTime > 0) {
						mVideoView.seekTo((int) videoHeadTime);
						print("跳过片头  --------------videoHeadTime = " + videoHeadTime);
					} else {
						print("无需跳过片头  --------------  videoHeadTime = " + videoHeadTime);
					}

				}
				if (mChangeStreamPlayingTime > 0) {
					mVideoView.seekTo(mChangeStreamPlayingTime);
					mChangeStreamPlayingTime = 0;
				} else {
					if (mHistoryPos > 0) {
						print("mHistoryPosXXXXXXXXXXXX mHistoryPos > 0" + mHistoryPos);
						mVideoView.seekTo(mHistoryPos);
						mHistoryPos = 0;
					} else {
						print("mHistoryPosXXXXXXXXXXXX " + mHistoryPos);
					}
				}
			}
		}

		dismissLoading();
		playFullOrNot();
	}

	/**
	 * "3dfilm" turns on 3D once and is cleared, so a later prepare in this activity, such as after
	 * a stream change, returns to normal mode.
	 */
	private void switchModeIn3DOrNormal() {

		if ("3dfilm".equals(mChannelCode)) {
			mChannelCode = "";
			if (!isPlaying3D) {
				set3DPlayMode();
			}
		} else {
			if (isPlaying3D) {
				setNormalPlayMode();
			}
		}
	}

	/**
	 * Applies the "scale" preference, full screen by default: when the toggle must change,
	 * onCheckedChanged calls setFullScreen, and when it already matches setFullScreen is called
	 * directly, so the size is applied either way.
	 */
	private void playFullOrNot() {

		if (mSharedPreferences.getString("scale", "scale_full_screen").equalsIgnoreCase("scale_original_scale")) {
			if (play_ctl_full_screen_btn.isChecked()) {
				play_ctl_full_screen_btn.setChecked(false);
			} else {
				setFullScreen(false);
			}
		} else {
			if (play_ctl_full_screen_btn.isChecked()) {
				setFullScreen(true);
			} else {
				play_ctl_full_screen_btn.setChecked(true);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		sendVVPlay("2");
		mHandler.removeMessages(PLAY_PROGRESS_CHANGED);
		if (mIsAlbum) {
			if (mAlbumPos + 1 < mEpisodesList.size()) {
				print("自动播下一集………………………………默认码流");
				mAlbumPos = mAlbumPos + 1;
				mCurStreamCode = DEFAULT_STREAM;
				mCurVideoName = mEpisodesList.get(mAlbumPos).getVideoName();
				isFromAlbum = true;
				playSomeAlbum();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Fetches the PlayInfo for mAlbumPos on a worker thread; errors become dialogs or a login
	 * prompt, and the finally block posts dismissLoading even after the early return on login.
	 */
	private void playSomeAlbum() {
		showLoading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					getPlayInfo();

				} catch (NeedLoginException e) {
					e.printStackTrace();
					showLoginDialog(false);
					return;
				} catch (VerifyException e) {
					e.printStackTrace();
					mExceptionMessage = e.getDescription();
					String ex = getResources().getString(R.string.server_consume_exception);
					mExceptionMessage = String.format(ex, mExceptionMessage);

					showDialogByHandler(EXCEPTION_DIALOG);
				} catch (EmptyResultDataAccessException e) {
					e.printStackTrace();
					handleEmptyResultData(e);
				} catch (UnknownException e) {
					e.printStackTrace();
					dealException(e);
				} catch (IOException e) {
					e.printStackTrace();
					dealIOException(e);
				} finally {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							dismissLoading();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * An empty server result gets the same server-error dialog.
	 */
	private void handleEmptyResultData(EmptyResultDataAccessException e) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				showDialog(EXCEPTION_SERVER);
			}
		});
	}

	/**
	 * Picks one of four DAO calls by login state and album mode. Albums need mEpisodesList loaded;
	 * a position of -1 or past the end is reset first, e.g. 10 in an 8-episode list plays episode
	 * 0. Only canPlay "Allow" starts playback; any other value shows the forbidden dialog.
	 */
	private void getPlayInfo() throws NeedLoginException, VerifyException, EmptyResultDataAccessException, UnknownException, IOException {
		PlayUrlDAO dao = new PlayUrlDAO();
		PlayInfo playInfo;
		String streamCode = mCurStreamCode;
		if (StringUtils.isBlank(PlayActivity.mUserName)) {
			if (mIsAlbum) {
				if (mAlbumPos >= mEpisodesList.size() || mAlbumPos == -1) {
					mAlbumPos = 0;
				}
				EpisodesListItemModel episodesListItemModel = mEpisodesList.get(mAlbumPos);
				String videoInfoId = episodesListItemModel.getVideoInfoId();
				playInfo = dao.noLoginVideoPlayUrl(videoInfoId, streamCode, mChannelCode, true, mAlbumId);
			} else {
				playInfo = dao.noLoginVideoPlayUrl(mAlbumId, streamCode, mChannelCode);
			}
		} else {
			if (mIsAlbum) {
				if (mAlbumPos >= mEpisodesList.size() || mAlbumPos == -1) {
					mAlbumPos = 0;
				}
				EpisodesListItemModel episodesListItemModel = mEpisodesList.get(mAlbumPos);
				String videoInfoId = episodesListItemModel.getVideoInfoId();
				playInfo = dao.loginVideoPlayUrl(videoInfoId, streamCode, PlayActivity.mUserName, PlayActivity.this.mLoginTime, mChannelCode, true, mAlbumId);
			} else {
				playInfo = dao.loginVideoPlayUrl(mAlbumId, streamCode, PlayActivity.mUserName, PlayActivity.this.mLoginTime, mChannelCode);
			}
		}

		// Refreshes the episode button for the list now loaded.
		mHandler.sendEmptyMessage(HIDE_EPISODE);

		if ("Allow".equals(playInfo.getCanPlay())) {
			setPlay(playInfo);
		} else {
			forbidPlay();
		}
	}

	/**
	 * Network up shows the player-error dialog, down shows the network dialog; returning true
	 * marks the error handled, so MediaPlayer doesn't go on to call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		print("play  -------    onError   ---------  ");

		if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
			// 遇到播放器出错的情况，显示播放器异常
			showDialog(EXCEPTION_PLAYER_DOWN);
		} else {
			showDialog(EXCEPTION_NETWORK);
		}
		sendVVPlay("3", "4");
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.play_up_search_layout:
			if (hasFocus) {
				play_up_search_layout.performClick();
			}
			break;
		case R.id.play_ctl_seek_bar:
			if (hasFocus) {
				translateStreamOut();
			}
			break;
		case R.id.play_ctl_play_btn:
			if (hasFocus) {
				if (!play_ctl_play_btn.isChecked()) {
					// Spins the play image only while paused and focused.
					play_ctl_play_image.startAnimation(LeTvUtils.rotateAnimation(START_ROTATE_ANGLE, END_ROTATE_ANGLE, ROTATE_DURATION));
				} else {
					play_ctl_play_image.clearAnimation();
				}
			} else {
				play_ctl_play_image.clearAnimation();
			}
			break;
		case R.id.play_ctl_silent_btn:
			setSilentBtnStyle();
			break;
		case R.id.play_ctl_choose_stream_radio:
			// Radio focus changes are debounced: showStreamBtn runs 300 ms after the last one.
			mHandler.removeMessages(SHOW_STREAM_BTN);
			if (hasFocus) {
				play_ctl_choose_stream_radio.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.play_ctl_stream_radio_check_focus), null, null, null);
			} else {
				play_ctl_choose_stream_radio.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.play_ctl_stream_radio_check), null, null, null);
			}

			mHandler.sendEmptyMessageDelayed(SHOW_STREAM_BTN, 300);
			break;
		case R.id.play_ctl_alien_btn:
			if (hasFocus) {
				play_ctl_alien_image.startAnimation(LeTvUtils.rotateAnimation(START_ROTATE_ANGLE, END_ROTATE_ANGLE, ROTATE_DURATION));
				// Moving right onto the alien button with the stream list open slides the list
				// out.
				if (play_ctl_choose_stream_group.getChildCount() > 0 && play_ctl_choose_stream_group.getChildAt(0).getVisibility() == View.VISIBLE) {
					if (mCurKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						translateStreamOut();
					}
				}
			} else {
				play_ctl_alien_image.clearAnimation();
			}
			break;
		case R.id.play_down_epi_layout:
			if (hasFocus) {
				play_down_epi_layout.performClick();
			}
			break;
		default:
			// Any other view is checked against the generated stream buttons to restyle it.
			int size = play_ctl_choose_stream_group.getChildCount();
			for (int i = 0; i < size; i++) {
				if (v.getId() == play_ctl_choose_stream_group.getChildAt(i).getId()) {
					setStreamBtnStyle((TextView) v);
					break;
				}
			}
			break;
		}

	}

	/**
	 * 清晰度按钮焦点变化后，决定清晰度列表滑入或滑出
	 */
	private void showStreamBtn() {
		// If the radio kept focus, an open list closes only after a stream click, and a closed
		// list opens unless focus came from a click; if focus left the radio by any key but DPAD
		// right (into the list), the list closes.
		if (play_ctl_choose_stream_radio.hasFocus()) {
			if (play_ctl_choose_stream_group.getChildCount() > 0 && play_ctl_choose_stream_group.getChildAt(0).getVisibility() == View.VISIBLE) {
				if (mIsClickedBtn) {
					mIsClickedBtn = false;
					translateStreamOut();
				}
			} else {
				if (mIsClickedBtn) {
					mIsClickedBtn = false;
				} else {
					translateStreamEnter();
				}
			}
		} else {
			if (mCurKeyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
				translateStreamOut();
			}
		}
	}

	/**
	 * 移入BtnLayout
	 */
	private void translateStreamEnter() {
		// Each button slides in from -width over 500 ms, staggered 100 ms by index; keys are
		// blocked for size * 100 + 500 ms, e.g. 800 ms for 3 buttons, just after the last
		// animation ends.
		int size = play_ctl_choose_stream_group.getChildCount();
		for (int i = 0; i < size; i++) {
			play_ctl_choose_stream_group.getChildAt(i).clearAnimation();
		}
		for (int i = 0; i < size; i++) {
			TranslateAnimation animation = new TranslateAnimation(-chooseStreamGroupWidth, 0, 0, 0);
			animation.setDuration(500);
			animation.setStartOffset(i * 100);
			play_ctl_choose_stream_group.getChildAt(i).clearAnimation();
			play_ctl_choose_stream_group.getChildAt(i).startAnimation(animation);
			play_ctl_choose_stream_group.getChildAt(i).setVisibility(View.VISIBLE);
		}
		isAnmationing = true;

		// While the list is open, DPAD routes go through it between the radio and the alien
		// button.
		play_ctl_choose_stream_radio.setNextFocusRightId(R.id.play_ctl_choose_stream_group);
		play_ctl_choose_stream_group.setNextFocusRightId(R.id.play_ctl_alien_btn);
		play_ctl_alien_btn.setNextFocusLeftId(R.id.play_ctl_choose_stream_group);
		play_ctl_choose_stream_group.setNextFocusLeftId(R.id.play_ctl_choose_stream_radio);

		// 此处的延迟时间与上面的动画时长相关
		play_ctl_choose_stream_group.postDelayed(new Runnable() {

			@Override
			public void run() {
				isAnmationing = false;
			}
		}, size * 100 + 500);

		play_ctl_choose_stream_radio.setNextFocusLeftId(R.id.play_ctl_full_screen_btn);
	}

	/**
	 * BtnLayout可见时将其滑出
	 */
	private void translateStreamOut() {
		// Acts only when the list is open, judged by its first button being visible.
		if (play_ctl_choose_stream_group.getChildCount() > 0 && play_ctl_choose_stream_group.getChildAt(0).getVisibility() == View.VISIBLE) {
			translateStreamOut(false);
		}
	}

	/**
	 * 从BtnLayout滑出
	 * 
	 * @param isClicked
	 *            是否是clicked事件引起的调用该方法
	 */
	private void translateStreamOut(boolean isClicked) {
		// Slides each button left by the group width, marks it invisible so focus skips it, and
		// links the radio and alien button directly; isClicked also returns focus to the radio.
		int size = play_ctl_choose_stream_group.getChildCount();
		for (int i = 0; i < size; i++) {
			play_ctl_choose_stream_group.getChildAt(i).clearAnimation();
		}
		isAnmationing = true;

		play_ctl_choose_stream_radio.setNextFocusRightId(R.id.play_ctl_alien_btn);
		play_ctl_alien_btn.setNextFocusLeftId(R.id.play_ctl_choose_stream_radio);

		if (isClicked) {
			play_ctl_choose_stream_radio.requestFocus();
		}

		for (int i = 0; i < size; i++) {
			TranslateAnimation animation = new TranslateAnimation(0, -chooseStreamGroupWidth, 0, 0);
			animation.setDuration(500);
			animation.setStartOffset(i * 100);
			// fillAfter keeps the buttons at the slid-out spot after the animation ends.
			animation.setFillAfter(true);
			play_ctl_choose_stream_group.getChildAt(i).clearAnimation();
			play_ctl_choose_stream_group.getChildAt(i).startAnimation(animation);
			play_ctl_choose_stream_group.getChildAt(i).setVisibility(View.INVISIBLE);
		}

		// 此处的延迟时间与上面的动画时长相关
		play_ctl_choose_stream_group.postDelayed(new Runnable() {

			@Override
			public void run() {
				isAnmationing = false;
			}
		}, size * 100 + 500);
		play_ctl_choose_stream_radio.setNextFocusLeftId(R.id.play_ctl_full_screen_btn);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mSeekProgress = progress;
	}

	/**
	 * Pauses and stops the ticks so they don't overwrite progress while it is being moved.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		showController();
		mHandler.removeMessages(PLAY_PROGRESS_CHANGED);
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Restarting the 1.2 s delay means repeated or held keys seek only once, after the last
		// release.
		mHandler.removeCallbacks(startPlayRunnable);
		mHandler.postDelayed(startPlayRunnable, 1200);
	}

	Runnable startPlayRunnable = new Runnable() {

		// Resumes playback, through the toggle if it reads paused, caps the target at
		// MAX_SEEK_TO_LENGTH of the range, seeks, and restarts the ticks after 800 ms.
		@Override
		public void run() {
			if (!mVideoView.isPlaying()) {
				if (play_ctl_play_btn.isChecked()) {
					mVideoView.start();
				} else {
					play_ctl_play_btn.setChecked(true);
				}
			}
			if (mSeekProgress > mSeekBar.getMax() * PlayActivity.MAX_SEEK_TO_LENGTH) {
				mSeekProgress = (int) (mSeekBar.getMax() * PlayActivity.MAX_SEEK_TO_LENGTH);
			}

			mVideoView.seekTo(mSeekProgress);
			mHandler.removeMessages(PLAY_PROGRESS_CHANGED);
			mHandler.sendEmptyMessageDelayed(PLAY_PROGRESS_CHANGED, 800);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		autoDismiss(AUTO_DISMISS_TIME);
		switch (buttonView.getId()) {
		case com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_play_btn:
			if (isChecked) {
				mVideoView.start();
				play_ctl_play_image.clearAnimation();
				play_ctl_full_screen_btn.setEnabled(true);
			} else {
				mVideoView.pause();
				if (!play_ctl_play_btn.hasFocus()) {
					play_ctl_play_image.clearAnimation();
				} else {
					play_ctl_play_image.startAnimation(LeTvUtils.rotateAnimation(START_ROTATE_ANGLE, END_ROTATE_ANGLE, ROTATE_DURATION));
				}
				play_ctl_full_screen_btn.setEnabled(false);
			}
			break;
		case com.obbetia.onlinemovie.letv.csapp.R.id.play_ctl_full_screen_btn:
			setFullScreen(isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the full volume overlay when the bar is visible, otherwise the simple control's.
	 */
	BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
				if (intent.getAction().equals(VOLUME_CHANGED_ACTION)) {
					if (play_control_layout.getVisibility() == View.VISIBLE) {
						setVolumView();
					} else {
						mPlaySimpleControl.setVolumView();
					}

				}
			}
		}
	};

	/**
	 * Sets the stream code on the calling thread, then fetches on a worker; vv_change_stream is
	 * set before the fetch so onPrepared treats the result as a rate change, and every failure
	 * clears it.
	 */
	private void chooseStream(final String streamCode) {

		mCurStreamCode = streamCode;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					vv_change_stream=true;
					getPlayInfo();
				} catch (NeedLoginException e) {
					e.printStackTrace();
					vv_change_stream=false;
					showLoginDialog(false);
				} catch (VerifyException e) {
					e.printStackTrace();
					vv_change_stream=false;
					mExceptionMessage = e.getDescription();
					String ex = getResources().getString(R.string.server_consume_exception);

					mExceptionMessage = String.format(ex, mExceptionMessage);

					showDialogByHandler(EXCEPTION_DIALOG);
				} catch (EmptyResultDataAccessException e) {
					e.printStackTrace();
					vv_change_stream=false;
					handleEmptyResultData(e);
				} catch (UnknownException e) {
					e.printStackTrace();
					vv_change_stream=false;
					dealException(e);
				} catch (IOException e) {
					e.printStackTrace();
					vv_change_stream=false;
					dealIOException(e);
				}
			}
		}).start();
	}

	/**
	 * Network up means the server failed, so the server-down dialog shows; otherwise the network
	 * dialog.
	 */
	private void dealIOException(IOException e) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
					showDialog(EXCEPTION_SERVER_DOWN);
				} else {
					showDialog(EXCEPTION_NETWORK);
				}
			}
		});

	}

	/**
	 * onTouch Event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down toggles the bar: shows it when hidden, hides it at once when visible; other
		// actions go to the superclass.
		boolean handled = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			autoDismiss(AUTO_DISMISS_TIME);
			if (this.play_control_layout.getVisibility() != View.VISIBLE)
				showController();
			else
				autoDismiss(0);
		} else
			handled = super.onTouchEvent(event);
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		autoDismiss(AUTO_DISMISS_TIME);
		mCurKeyCode = keyCode;
		if (isAnmationing) {
			return true;
		}

		if (this.play_control_layout.getVisibility() != View.VISIBLE && keyCode != KeyEvent.KEYCODE_MENU) {
			if (mPlaySimpleControl.onKeyDown(keyCode, event)) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && this.play_control_layout.getVisibility() == View.VISIBLE) {
			autoDismiss(0);
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (this.play_control_layout.getVisibility() != View.VISIBLE) {
					showController();
					return true;
				} else {
					autoDismiss(0);
					return true;
				}
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendVVPlay("1");
			if (isPlaying3D) {
				setNormalPlayMode();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the simple overlay, shows the bar and title and focuses play when hidden; always
	 * restarts the auto-hide timer.
	 */
	private void showController() {
		if (play_control_layout.getVisibility() != View.VISIBLE) {
			mPlaySimpleControl.autoHideAllView(0);
			this.play_control_layout.setVisibility(View.VISIBLE);
			this.play_title_text.setVisibility(View.VISIBLE);
			play_ctl_play_btn.requestFocus();
		}
		autoDismiss(AUTO_DISMISS_TIME);
	}

	@Override
	public void onClick(View v) {
		// Every click first shows the control bar and restarts its timer.
		showController();
		switch (v.getId()) {
		case R.id.play_up_search_layout:
			this.play_control_layout.setVisibility(View.GONE);
			this.play_title_text.setVisibility(View.GONE);
			openSearch();
			break;
		case R.id.play_ctl_silent_btn:
			// Mute stores the current music volume and sets 0; unmute restores it.
			// setSilentBtnStyle then recomputes mIsSilent from the real volume.
			if (mIsSilent) {
				mIsSilent = false;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMuteVolum, 0);
			} else {
				mIsSilent = true;
				mMuteVolum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
			setSilentBtnStyle();
			break;
		case R.id.play_ctl_vol_down_btn:
			mPlaySimpleControl.decreaseVolume();
			break;
		case R.id.play_ctl_vol_up_btn:
			mPlaySimpleControl.increaseVolume();
			break;
		case R.id.play_ctl_choose_stream_radio:
			if (!isAnmationing) {
				if (play_ctl_choose_stream_group.getChildCount() > 0 && play_ctl_choose_stream_group.getChildAt(0).getVisibility() == View.VISIBLE) {
					translateStreamOut(false);
				} else {
					translateStreamEnter();
				}
			}
			break;
		case R.id.play_ctl_alien_btn:
			openAlien();
			break;
		case R.id.play_down_epi_layout:
			translateStreamOut();
			this.play_control_layout.setVisibility(View.GONE);
			this.play_title_text.setVisibility(View.GONE);

			this.openEpisode();
			break;
		default:
			// Generated stream buttons: focus returns to the radio, with mIsClickedBtn stopping
			// showStreamBtn from reopening the list, and the tagged code is requested.
			int size = play_ctl_choose_stream_group.getChildCount();
			for (int i = 0; i < size; i++) {
				if (v.getId() == play_ctl_choose_stream_group.getChildAt(i).getId()) {
					mIsClickedBtn = true;
					play_ctl_choose_stream_radio.requestFocus();
					String code = (String) v.getTag();
					chooseStream(code);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Hides the bar and title before opening the alien screen on top.
	 */
	private void openAlien() {
		this.play_control_layout.setVisibility(View.INVISIBLE);
		this.play_title_text.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(this, PlayAlienActivity.class);
		startActivity(intent);
	}

	/**
	 * Derives muted state from the volume scale rather than the button, so hardware volume changes
	 * keep the icon right, and picks one of four backgrounds by mute and focus.
	 */
	private void setSilentBtnStyle() {
		int volum = mPlaySimpleControl.getVolumScale();
		if (volum > 0) {
			mIsSilent = false;
		} else {
			mIsSilent = true;
		}
		if (play_ctl_silent_btn.hasFocus()) {
			if (mIsSilent) {
				play_ctl_silent_btn.setBackgroundResource(R.drawable.play_ctl_silence_focus);
			} else {
				play_ctl_silent_btn.setBackgroundResource(R.drawable.play_ctl_sound_focus);
			}
		} else {
			if (mIsSilent) {
				play_ctl_silent_btn.setBackgroundResource(R.drawable.play_ctl_silence);
			} else {
				play_ctl_silent_btn.setBackgroundResource(R.drawable.play_ctl_sound);
			}
		}
	}

	/**
	 * 
	 * 独立出来的Intent打开方法。
	 * 
	 */
	private void openSearch() {
		// The chosen result comes back to onActivityResult, whose intent is loaded through
		// getPlayUrl like a new video.
		Intent intent = new Intent(this, Search.class);
		intent.putExtra("current_video_name", mCurVideoName);
		startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}

	private void openEpisode() {
		// With no episodes only a toast shows; otherwise position, name and list are passed and
		// the pick returns as REQUEST_CODE_EPISODE.
		if ((mEpisodesList == null) || mEpisodesList.size() == 0) {
			makeToast(getResources().getString(R.string.episode_is_null));
		} else {

			Intent intent = new Intent(this, MyPlayEpisode.class);
			intent.putExtra("current_album_pos", this.mAlbumPos);
			intent.putExtra("current_video_name", mCurVideoName);
			intent.putParcelableArrayListExtra("EpisodesListItemModel", mEpisodesList);
			startActivityForResult(intent, REQUEST_CODE_EPISODE);
		}
	}

	/**
	 * Stream code and isFirst go through the login screen and return in its result, choosing the
	 * retry stream or whether a cancel closes the player.
	 */
	private void openLogin(String streamCode, boolean isFirst) {
		Intent intent = new Intent(this, TestLogin.class);
		intent.putExtra("login_dialog_stream_code", streamCode);
		intent.putExtra("login_dialog_isFirst", isFirst);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				LoginResultModel model = (LoginResultModel) intent.getSerializableExtra("success_mode_key");
				if (model != null) {
					mUserName = model.getUsername();
					mLoginTime = model.getLoginTime();
					String streamCode = intent.getStringExtra("login_dialog_stream_code");

					chooseStream(streamCode);
				}
				showController();
				break;
			case REQUEST_CODE_EPISODE:
				showController();
				int pos = intent.getIntExtra("current_album_pos", -1);
				if (pos > -1) {
					if (mAlbumPos != pos) {
						mAlbumPos = pos;
						mCurVideoName = mEpisodesList.get(mAlbumPos).getVideoName();

						isFromAlbum = true;

						sendVVPlay("1");
						mCurStreamCode = DEFAULT_STREAM;
						playSomeAlbum();
					}
				}
				break;
			case REQUEST_CODE_SEARCH:
				showController();
				dealUserSearch(intent);
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			showController();
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				if (intent == null) {
					finish();
				} else {
					boolean isFirst = intent.getBooleanExtra("login_dialog_isFirst", false);
					if (isFirst) {
						finish();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Like onNewIntent's normal path: sends a statistic, clears both codes and fetches with
	 * isFirst false, so history for the current video is saved first.
	 */
	private void dealUserSearch(Intent intent) {
		sendVVPlay("1");
		mChannelCode = "";
		mCurStreamCode = "";
		getPlayUrl(false, intent);
	}

	/**
	 * Fixed DPAD routes; pointing the seek bar's right route at itself keeps focus on it.
	 */
	private void initNewFocus() {

		play_ctl_play_btn.setNextFocusLeftId(R.id.play_ctl_alien_btn);
		play_ctl_play_btn.setNextFocusDownId(R.id.play_down_epi_layout);
		play_ctl_alien_btn.setNextFocusDownId(R.id.play_down_epi_layout);
		play_ctl_alien_btn.setNextFocusRightId(R.id.play_ctl_play_btn);

		play_ctl_silent_btn.setNextFocusDownId(R.id.play_down_epi_layout);

		play_ctl_vol_down_btn.setNextFocusDownId(R.id.play_down_epi_layout);

		play_ctl_vol_up_btn.setNextFocusDownId(R.id.play_down_epi_layout);

		play_ctl_play_btn.setNextFocusRightId(R.id.play_ctl_full_screen_btn);

		mSeekBar.setNextFocusDownId(R.id.play_ctl_play_btn);
		mSeekBar.setNextFocusRightId(R.id.play_ctl_seek_bar);
		play_ctl_choose_stream_radio.setNextFocusLeftId(R.id.play_ctl_full_screen_btn);
	}

	/**
	 * Compares each episode id as a string and returns the first match; no match, including an
	 * empty id, falls back to 0. mEpisodesList must be non-null.
	 */
	private int getPosByVideoInfoId(String videoInfoId) {
		int size = mEpisodesList.size();
		int i = 0;
		for (; i < size; i++) {
			EpisodesListItemModel model = mEpisodesList.get(i);
			if ((new StringBuilder(model.getVideoInfoId() + "")).toString().equals(videoInfoId)) {
				return i;
			}
		}
		return 0;
	}

	/********************************************************************************************************************************************/
	class getUrlRunnable implements Runnable {

		/**
		 * True only for the onCreate fetch; then no history is saved before loading.
		 */
		private boolean isFirst;

		private Intent mIntent;

		/**
		 * Position read on the constructing thread, saved as history by run when not first.
		 */
		private int mPosition;

		/**
		 * Runs on the caller's thread, the main thread for every caller here, so the VideoView is
		 * read and stopped before the worker starts.
		 */
		public getUrlRunnable(boolean isFirst, Intent intent) {
			this.isFirst = isFirst;
			this.mIntent = intent;
			// 播放控件只在主线程中操作
			if (mVideoView != null) {
				mPosition = mVideoView.getCurrentPosition();
				mVideoView.stopPlayback();
			}
		}

		@Override
		public void run() {
			try {
				if (mVideoView != null) {
					if (!isFirst) {
						if (isSaveHistory) {
							saveOrUpdateHistory(mPosition + "");
						}
					}
				}
				// Reset after the old save and before getParams, so each normal fetch starts with
				// history on and live off.
				isSaveHistory = true;
				playLiveStream = false;
				getParams(mIntent);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showLoading();
						setControlWhenIsLive(playLiveStream);

					}
				});
				if (mIsAlbum) {
					EpisodesDAO episodesDAO = new EpisodesDAO();
					EpisodesListModel episodesListModel = episodesDAO.getEpisodes(mAlbumId, 1, Integer.MAX_VALUE, mCurStreamCode, mSubjectId);
					mEpisodesList = (ArrayList<EpisodesListItemModel>) episodesListModel.getEpisodesList();
					mAlbumPos = getPosByVideoInfoId(mVideoInfoId);
					getPlayInfo();
					mHandler.sendEmptyMessage(HIDE_EPISODE);
				} else {
					getPlayInfo();
					mHandler.sendEmptyMessage(HIDE_EPISODE);
				}

			} catch (NeedLoginException e) {
				e.printStackTrace();
				// A cancelled login on the first launch closes the player.
				showLoginDialog(isFirst);
			} catch (VerifyException e) {
				e.printStackTrace();
				mExceptionMessage = e.getDescription();
				String ex = getResources().getString(R.string.server_consume_exception);

				mExceptionMessage = String.format(ex, mExceptionMessage);

				showDialogByHandler(EXCEPTION_DIALOG);
			} catch (EmptyResultDataAccessException e) {
				e.printStackTrace();
				handleEmptyResultData(e);
			} catch (UnknownException e) {
				e.printStackTrace();
				dealException(e);
			} catch (IOException e) {
				e.printStackTrace();
				dealIOException(e);
			}
		}
	};

	/********************************************************************************************************************************************/
	private Dialog showDialogWhenServerError() {

		// Not cancellable; OK finishes the activity. Built and shown here, then returned to
		// onCreateDialog.
		String ex = getResources().getString(R.string.operation_data_exception);

		return new AlertDialog.Builder(this).setMessage(ex).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).show();

	}

	/**
	 * Same pattern with the server-down text.
	 */
	private Dialog showDialogWhenServerDown() {
		String ex = getResources().getString(R.string.server_exception);

		return new AlertDialog.Builder(this).setMessage(ex).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).show();
	}

	/**
	 * Same pattern with the player-error text.
	 */
	private Dialog showDialogWhenPlayerError() {
		String ex = getResources().getString(R.string.player_exception);

		return new AlertDialog.Builder(this).setMessage(ex).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).show();
	}

	/********************************************************************************************************************************************/
	public void setFullScreen(boolean isFull) {
		if (isFull) {
			setFullDisplay();
		} else {
			setSmallFull();
		}
	}

	/**
	 * Stretches the video to the display's full width and height.
	 */
	public void setFullDisplay() {
		Display display = getWindowManager().getDefaultDisplay();
		setVideoViewScale(display.getWidth(), display.getHeight());
	}

	/**
	 * Largest 4:3 box that fits: on 1920 by 1080, 1920 * 3 = 5760 exceeds 1080 * 4 = 4320, so
	 * height limits it to 1440 by 1080; on a narrower screen width limits it.
	 */
	public void setSmallFull() {
		Display display = getWindowManager().getDefaultDisplay();
		if (display.getWidth() * 3 > display.getHeight() * 4) {
			setVideoViewScale(display.getHeight() * 4 / 3, display.getHeight());
		} else {
			setVideoViewScale(display.getWidth(), display.getWidth() * 3 / 4);
		}
	}

	/**
	 * Centres the VideoView in its parent at the given pixel size; its layout params must be
	 * RelativeLayout params.
	 */
	private void setVideoViewScale(final int width, final int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.height = height;
		lp.width = width;
		mVideoView.setLayoutParams(lp);
	}

	private void sendVVPlay(String state) {
		// Plain statistics report with error code "0".
		sendVVPlay(state, "0");
	}

	/**
	 * Builds a VVPlay record from session state and sends it through VVUtils. A MAC of length 0 or
	 * 1 becomes "-"; the uuid is the MAC, an underscore and a yyyy-MM-dd HH:mm:ss timestamp. Blank
	 * user, channel and from become "-". Rate and played time are entries 0 and 1 of the final
	 * timer. An album with no loaded episodes leaves vinfo unset.
	 */
	private void sendVVPlay(String state, String errorCode) {
		String mac;

		if (TerminalUtils.getMac().length() > 1) {
			mac = TerminalUtils.getMac();
		} else {
			mac = "-";
		}
		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStamp = sdf.format(curDate);
		String[] timer = mTimePieceUtils.getFinalTimer();
		VVPlay vvPlay = new VVPlay();
		vvPlay.setNetType(TerminalUtils.getNetType(this));
		vvPlay.setUid(StringUtils.isBlank(mUserName) ? "-" : mUserName);
		vvPlay.setUuid(mac + "_" + timeStamp);
		vvPlay.setCid(StringUtils.isBlank(mChannelCode) ? "-" : mChannelCode);
		if (mIsAlbum) {
			if (mEpisodesList != null && mEpisodesList.size() > 0) {
				vvPlay.setVinfo(mAlbumId + "_" + mEpisodesList.get(mAlbumPos).getVideoInfoId() + "_" + "-");
			}
		} else {
			vvPlay.setVinfo(mAlbumId + "_" + "-" + "_" + "-");
		}
		vvPlay.setDdurl(mPlayUrl);
		vvPlay.setPlayurl("-");
		vvPlay.setStatus(state);
		vvPlay.setUtime("-");
		vvPlay.setBufcount("-");
		vvPlay.setPlayedtime(timer[1]);
		vvPlay.setFrom(StringUtils.isBlank(from) ? "-" : from);
		vvPlay.setErr(errorCode);
		vvPlay.setRate(timer[0]);
		vvPlay.setStatVer("1.0");
		VVUtils vvUtils = new VVUtils();
		vvUtils.sendVVPlayInThread(vvPlay);
	}

	@Override
	public void onAdjustScreenSize(boolean isFull) {
		if (isFull) {
			if (play_ctl_full_screen_btn.isChecked()) {
				setFullScreen(true);
			} else {
				play_ctl_full_screen_btn.setChecked(true);
			}
		} else {
			if (play_ctl_full_screen_btn.isChecked()) {
				play_ctl_full_screen_btn.setChecked(false);
			} else {
				setFullScreen(false);
			}
		}

	}
}
