/*
 * Shared navigation and key handling for the TV screens that extend it. Two static fields on
 * LeTvApp, mChannelIndex and mFunctionIndex, record which channel or which menu function is
 * showing. Each navigation method sets one of them and resets the other to NOTHING_SELECTED before
 * it starts the next activity, and most of these methods also finish the current one so the stack
 * holds one top-level screen. A MenuBarView built in onStart gets key events first and calls back
 * into onClickInMiddle and onClickInTwoSides. Back presses go to backToHomePage and then to the
 * exit dialog in LetvActivity.
 */
package com.letv.tv.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.ChannelCategoryAndTagModel;
import com.letv.tv.dao.model.ChannelModel;
import com.letv.tv.dao.model.ChannelTagModel;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.widget.MenuBarView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.List;

/**
 * Activity基类，其他类需继承该类，并实现相应方法
 *
 */
public class BaseActivity extends LetvActivity implements
        MenuBarView.OnMenuTwoSideClickedListener, View.OnClickListener, MenuBarView.OnClickMiddleListener,LeTvSetting {
    /**
     * Written to LeTvApp's channel or function index when the current screen is neither a channel
     * nor a menu function.
     */
    protected static final int NOTHING_SELECTED = -1;
    /**
     * Function index stored by search(). onClickInMiddle compares against this value, so a later
     * menu click with the same index counts as already showing and is ignored.
     */
    private static final int PAGE_SEARCH = 2;
    /**
     * Intent extra key under which clickRadioGroup passes the chosen channel position to
     * ChannelActivity.
     */
    protected final String CHANNEL_INDEX = "channel_index";
    protected static final int CHANNEL_FIRST_BUTTON_ID = 31415926;
    protected List<ChannelModel> mChannelModels;
    protected List<ChannelCategoryAndTagModel> mAllCategoryModels;
    public static final String SEARCH_KEYNAME = "search_keyname";
    /**
     * Created anew in every onStart, so it is null before the first onStart; onKeyDown and
     * showOnlyTitleBarBg depend on it.
     */
    protected MenuBarView menuBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelModels = LeTvApp.getChannelModels();
        mAllCategoryModels = LeTvApp.getAllCategoryModels();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The menu bar is built here rather than in onCreate, so each return to the foreground
        // replaces it with a new instance wired to this activity's listeners.
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        menuBarView = new MenuBarView(this);
        menuBarView.setOnMenuBtnClickedListener(this);
        menuBarView.setOnClickMiddleListener(this);

    }

    /** 加载系统默认选中(菜单选中,如果当前能聚焦在中间菜单就不使用).子类重载 */
    protected void initFocusBySystem() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a fixed activity in another package by explicit component with the VIEW
            // action. If that app is absent, startActivity throws and the catch shows a toast
            // instead of crashing.
            case R.id.cntv_logo:// 跳转至客户端（活动专用）
                try {
                    Intent mIntent = new Intent();
                    ComponentName comp = new ComponentName(
                            "tv.tvcloud.cntv.webapp",
                            "tv.tvcloud.cntv.webapp.StartBxManagerEx"
                    );
                    mIntent.setComponent(comp);
                    mIntent.setAction("android.intent.action.VIEW");
                    startActivity(mIntent);
                } catch (Exception e) {
                    makeToast("CNTV客户端启动失败，请确认您已安装CNTV客户端");
                }
                break;
        }
    }

    /**
     * switch framgents / switch activity.
     * @param targetClass MainPageActivity / UserActivity / HistoryActivity / SearchActivity
     */
    private void switchActivity(Class<?> targetClass) {
        Intent intent = new Intent(this, targetClass);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the target,
        // and finish() then removes this one, so switching menu functions does not stack screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到频道
     *
     * @param selectedTab 选择的频道
     */
    protected void clickRadioGroup(int selectedTab) {
        // The global index is set before ChannelActivity starts, and it also gets the same
        // position through the CHANNEL_INDEX extra. Unlike switchActivity, no CLEAR_TOP flag is
        // set, but the current screen is still finished.
        LeTvApp.mChannelIndex = selectedTab;
        Intent intent = new Intent(this, ChannelActivity.class);
        intent.putExtra(CHANNEL_INDEX, selectedTab);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onBindSuccess() {
    }

    protected void print(String string) {
        if (LeTvApp.LOG_PRINT) {
            // Logs at error level under the runtime subclass name, and only when LeTvApp.LOG_PRINT
            // is on.
            Log.e(getClass().getName(), string);
        }
    }

    protected void search(String keyname, EditText editText) {
        // Search is recorded as the current function with no channel, and the soft keyboard is
        // hidden from the given field before the search screen takes over.
        LeTvApp.mChannelIndex = NOTHING_SELECTED;
        LeTvApp.mFunctionIndex = PAGE_SEARCH;
        LeTvUtils.hideKeyBoard(this, editText);
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra(SEARCH_KEYNAME, keyname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    protected void showOnlyTitleBarBg(View view) {
        menuBarView.showOnlyTitleBarBg(view.getId(), true);
    }

    protected boolean isNull(String string) {
        // The literal text "null" counts the same as a blank string: for example "null" returns
        // true and "abc" returns false.
        if(StringUtils.isBlank(string) || "null".equals(string)){
            return true;
        } else {
            return false;
        }
    }

    /**
     *为了当按了键盘上下时，<br>
     *焦点跳到menuBarView上时焦点可以找到
     * @param viewId
     */
    protected void setDownToMenuBtn(int viewId) {
        // Pairs with setMenuBtnToUp: together they link a content view and the menu button both
        // ways, so D-pad up and down can move between them.
        findViewById(viewId).setNextFocusDownId(R.id.menu_btn);
    }

    /**
     *为了当按了键盘上上时，<br>
     *焦点跳到指定的控件上
     * @param viewId
     */
    protected void setMenuBtnToUp(int viewId) {
        findViewById(R.id.menu_btn).setNextFocusUpId(viewId);
    }

    @Override
    public boolean onClickInMiddle(int functionIndex) {
        // Returns false without navigating when the chosen function is already showing. With no
        // network it warns and returns true, also without navigating.
        if (LeTvApp.mFunctionIndex == functionIndex) {
            return false;
        } else if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(getBaseContext(), R.string.network_unavailable);
            return true;
        }
        // State is updated before switchActivity so the next screen starts with the function set
        // and no channel selected. An index that matches no case still updates the state but stays
        // on this screen.
        LeTvApp.mFunctionIndex = functionIndex;
        LeTvApp.mChannelIndex = NOTHING_SELECTED;
        // 0: 历史记录, 1: 首页, 2: 搜索, 3: 用户中心
        switch (functionIndex) {
            case MENU_HISTROY:
                switchActivity(HistoryActivity.class);
                break;
            case MENU_HOME:
                switchActivity(MainPageActivity.class);
                break;
            case MENU_SERACH:
                switchActivity(SearchActivity.class);
                break;
            case MENU_PERSON_CENTERED:
                switchActivity(UserActivity.class);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClickInTwoSides(View view, int index) {
        //此频道已经在展现
        if (LeTvApp.mChannelIndex == index) {
            return;
        } else if (!SystemUtil.isNetworkAvailable(getBaseContext())) {
            SystemUtil.warnNetworkUnvailable(getBaseContext(), R.string.network_unavailable);
            return;
        }

        // A channel opens only if the category list has an entry at this position and that entry
        // has at least one tag. Each failed check shows a toast naming the channel at the same
        // index in LeTvApp's channel list. Example: for index 2 with an empty tag list, the toast
        // names channel 2 and nothing else changes.
        List<ChannelCategoryAndTagModel> allCategoryModels = LeTvApp.getAllCategoryModels();
        if (allCategoryModels == null || allCategoryModels.size() == 0) {
            makeToast(LeTvApp.getChannelModels().get(index).getChannelName()
                    + "频道加载失败，服务出现异常，请稍后重试");
            return;
        } else {// 检查准备加载的频道是否有问题
            ChannelCategoryAndTagModel channelCategoryAndTagModel = allCategoryModels
                    .get(index);
            if (channelCategoryAndTagModel == null) {
                makeToast(
                        LeTvApp.getChannelModels().get(index).getChannelName()
                                + "频道加载失败，服务出现异常，请稍后重试");
                return;
            } else {
                List<ChannelTagModel> tagModels = channelCategoryAndTagModel
                        .getChannelTagModels();
                if (tagModels == null || tagModels.size() == 0) {
                    makeToast(
                            LeTvApp.getChannelModels().get(index).getChannelName()
                                    + "频道加载失败，服务出现异常，请稍后重试");
                    return;
                }
            }
        }

        // Only after every check passes are the indexes switched, the title bar highlight moved to
        // the clicked view, and ChannelActivity started.
        LeTvApp.mFunctionIndex = NOTHING_SELECTED;
        LeTvApp.mChannelIndex = index;
        showOnlyTitleBarBg(view);
        clickRadioGroup(index);
    }

    /**
     * 更新时间
     */
    protected void setTime() {
    }

    /**
     * Receives the system's per-minute tick and time zone changes and forwards both to the setTime
     * hook, which does nothing here. It is active only after a subclass calls initTimeReciever.
     */
    protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                setTime();
            }
        }
    };

    protected void initTimeReciever() {
        IntentFilter intentFilter2 = new IntentFilter();
        // ACTION_TIME_TICK reaches only receivers registered in code, not ones declared in the
        // manifest, so registration has to happen here.
        intentFilter2.addAction(Intent.ACTION_TIME_TICK);
        intentFilter2.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // 注册广播
        registerReceiver(mIntentReceiver, intentFilter2, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //先让menuBarView这个对象对按键作出反应
        if (!menuBarView.onKeyDown(keyCode, event)) {
            // The menu bar sees each key first, and only keys it does not consume reach this
            // switch. Back goes home from any other screen. On the home screen backToHomePage
            // returns false, and super.onKeyDown in LetvActivity shows the exit confirmation.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (backToHomePage()) {
                        return true;
                    }
                    break;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * 按 返回 键，非首页则返回到首页
     * @return 当前为首页返回 false, 否则返回 true
     */
    protected boolean backToHomePage() {
        // Example: on a channel screen mFunctionIndex is NOTHING_SELECTED, so this branch resets
        // state to home, clears the stack above the home activity, finishes and returns true. On
        // the home screen it returns false.
        if (LeTvApp.mFunctionIndex == MENU_HOME) {
        } else {
            LeTvApp.mFunctionIndex = MENU_HOME;
            LeTvApp.mChannelIndex = NOTHING_SELECTED;
            Intent intent = new Intent(this, MainPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    private void makeToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void openDetailPage(String detail_album_id)
    {
        // Both indexes are cleared because a detail page is neither a channel nor a menu function.
        // This activity is not finished, so pressing back on the detail page returns here.
        LeTvApp.mFunctionIndex = NOTHING_SELECTED;
        LeTvApp.mChannelIndex = NOTHING_SELECTED;
        Intent intent = new Intent(this, ChannelDetailActivity.class);
        intent.putExtra("detail_album_id", detail_album_id);
        startActivity(intent);
        LeTvUtils.overridePendingTransition(this);
    }

    protected void openDetailPageFromChannel(String detail_album_id, String mSubjectId) {

        // Unlike openDetailPage, this leaves the channel and function indexes as they are, and the
        // detail screen also gets the subject id and a click_from_channel flag.
        Intent intent = new Intent(this, ChannelDetailActivity.class);
        intent.putExtra("detail_album_id", detail_album_id);
        intent.putExtra("detail_subject_id", mSubjectId);
        intent.putExtra("click_from_channel", true);
        startActivity(intent);
        LeTvUtils.overridePendingTransition(this);
    }

}
