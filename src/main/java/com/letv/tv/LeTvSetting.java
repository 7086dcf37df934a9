/*
 * Holds shared constants: D-pad key codes, broadcast actions, intent and preference keys, source
 * codes for where playback was opened from, menu indices, reserved channel codes, exception type
 * codes, file names and image cache settings. LeTvApp implements it, so the names work there
 * without a prefix. The folder constants ROOT_DIR, TJ_DOWNLOAD_FOLDER and IMAGE_CACHE_DIR end in
 * "/" because callers join them to a base path by plain string concatenation.
 */
package com.letv.tv;

public interface LeTvSetting {
    /**
     * These values equal the android.view.KeyEvent codes for the D-pad keys and Enter, so they can
     * be compared directly with a key event's code.
     */
    int CENTER = 23;
    int RIGHT = 22;
    int LEFT = 21;
    int DOWN = 20;
    int UP = 19;
    int ENTER = 66;
    String WELCOME_EXTERNAL_LAUNCH = "com.letv.external_launch";
    int AUTO_DISMISS = 5;
    // 控制面板自动消失时间
    int AUTO_DISMISS_TIME = 10000;
    /**
     * Each exception category gets its own code, from 0 to 4.
     */
    int DataAccessException = 0;
    int UnknownException = 1;
    int IOException = 2;
    int OperationException = 3;
    int Exception = 4;
    /**
     * Framework attribute resource ids are used here only as two distinct int codes.
     */
    int CNTV_AUTHZ_FAIL = android.R.attr.data;
    int CNTV_AUTHZ_SUCCESS = android.R.attr.action;

    boolean DOGET = true;
    // 最短的响应时间
    int MIN_RESPONSE_TIME = 500;
    int OUT_OF_TIME = -6;

    String KEY = "YOUR_API_KEY";
    String OS = "Android";

    String ERROR_CODE_OK = "0";
    String ERROR_CODE_UNKNOWN = "4";

    String AUTO_LOGIN_FILE_NAME = "tmp";
    String LOGIN_TIME = "login_time";
    long DEADLINE = 6;
    String PLAY_FORMAT = "play_format";
    String LOGIN_SUCCESS_MODE_KEY = "success_mode_key";
    String USER_NAME = "username";

    int PAGE_SIZE = 16;

    /**
     * These reserved channel codes are kept as strings, so they are compared as text with leading
     * zeros intact.
     */
    String CHANNEL_CODE_HISTORY = "0000";
    String CHANNEL_CODE_RECOMMEND = "0001";
    String CHANNEL_CODE_SEARCH = "0002";


    String CHANNEL_CODE = "channel_code";
    String STREAM_CODE = "stream_code";
    String STREAM_SELECTED_INDEX = "stream_selected_index";
    String FROM = "from";
    /**
     * Source codes run from "1" to "7"; history is "5" and is not numbered in declaration order.
     */
    String FROM_HISTORY = "5";
    String FROM_HOME = "1";
    String FROM_CHANNEL = "2";
    String FROM_DETAIL = "3";
    String FROM_SEARCH = "4";
    String FROM_USER_CENTER = "6";
    String FROM_ALIEN = "7";
    String STREAM_3D_TAG = "3dfilm";
    String VV_NULL = "-";
    String VV_VERSION = "1.0";
    String VV_APP = "0101100010002";

    /**
     * Menu positions run from 0 to 3; LeTvApp.mCurMenuIndex starts at 0, which is the history
     * menu.
     */
    int MENU_HISTROY = 0;
    int MENU_HOME = 1;
    int MENU_SERACH = 2;
    int MENU_PERSON_CENTERED = 3;

    String STREAM_DETAIL_LIST = "request_stream_detail";
    String SERIES_NUM = "seriesNum";
    String IMAGEURL = "imageurl";
    String IPTVALBUMID = "iptvAlbumId";
    String VIDEONAME = "videoName";
    String ISALBUM = "isAlbum";
    // 文件保存根目录
    String ROOT_DIR = "/letv/";
    /**
     * LeTvApp.onCreate appends this to the base path and deletes that folder at startup.
     */
    String TJ_DOWNLOAD_FOLDER = "tj_temp/";
    int NEED_TURN_PAGE_NUM = 60;

    String IS_SKIP = "skip_opening";
    String JUMP_NUM = "jump_num";
    String GET_EPISODES_LIST_KEY = "EpisodesListItemModel";
    String GET_CURRENT_ALBUM_POS = "current_album_pos";

    String SCALE = "scale";
    String SCALE_FULL_SCREEN = "scale_full_screen";
    String SCALE_ORIGINAL_SCALE = "scale_original_scale";

    // 乐视直播播放广播
    String PLAY_LETV_LIVE = "com.letv.play_letv";
    String PLAY_LETV_URL = "com.letv.play_letv_url";
    String PLAY_LETV_LIVEMODEL = "com.letv.play_letv_livemodel";

    // 退出应用时的提示框背景颜色
    int EXIT_TIP = android.R.color.background_dark;

    String LOGIN_DIALOG_IS_FIRST = "login_dialog_isFirst";
    String LOGIN_DIALOG_STREAM_CODE = "login_dialog_stream_code";
    String PLAY_TIME = "play_time";
    String CURRENT_VIDEO_NAME = "current_video_name";
    String CLICK_FROM_CHANNEL= "click_from_channel";


    String DETAIL_ALBUM_ID = "detail_album_id";
    int EPISODE_ANIMATION_DURATION = 100;
    int EPISODE_ANIMATION_DURATION_ZERO = 0;
    String DETAIL_SUBJECT_ID = "detail_subject_id";

    // 时间格式
    String NAME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Appended to the base path by LeTvApp.getImagePath.
     */
    String IMAGE_CACHE_DIR = "image/";

    /**
     * These three end states are distinct string codes, "1" to "3".
     */
    String STATE_HAND_END = "1"; // 用户终止
    String STATE_AUTO_END = "2"; // 播放完毕

    String STATE_PLAY_ERROR = "3"; // 播放错误终止
    // 图片压缩质量
    int IMAGE_QUALITY = 90;

    // 图片缓存的有限硬盘空间
    long SDCARD_MIN_AVAILALE_SIZE = 30L;
    // 正在下载过程中的文件后缀
    String DOWNLOADING_NAME = ".tmp";

    String FIRST_TIME_GUIDE = "first_time_guide";
}
