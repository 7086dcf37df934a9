/*
 * Drives a TV-style user account screen built from four panels (center, settings, consume,
 * information), of which only one is visible at a time. Each click is turned into an ENTER key
 * press and handled by a single key listener, which switches panels and starts background
 * AsyncTasks. Each task calls a DAO with the username and login time from UserLoginHelper, stores
 * the result in an activity field, and fills views in onPostExecute. The purchase flow passes
 * state through shared fields in a fixed order: package click, then order id, then balance check,
 * then point payment. The isDoubleClick flag blocks a repeat press while a paid or logout task is
 * running.
 */
package com.letv.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.letv.tv.LeTvApp;
import com.letv.tv.adapt.ConsumeRecordAdapt;
import com.letv.tv.adapt.RechargeRecordAdapt;
import com.letv.tv.dao.AboutDAO;
import com.letv.tv.dao.ChangeLogsDAO;
import com.letv.tv.dao.ConsumptionByLetvPointDAO;
import com.letv.tv.dao.GetConsumptionOrderIdDAO;
import com.letv.tv.dao.GetUserAccountInfoDAO;
import com.letv.tv.dao.GetUserBalanceDAO;
import com.letv.tv.dao.GetUserInfoDAO;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.PublicMessageDAO;
import com.letv.tv.dao.QueryConsumptionRecordDAO;
import com.letv.tv.dao.QueryRechargeHistoryDAO;
import com.letv.tv.dao.QueryServicePackageDAO;
import com.letv.tv.dao.RechargeByLetvCardDAO;
import com.letv.tv.dao.SubjectDAO;
import com.letv.tv.dao.UCRecommendDAO;
import com.letv.tv.dao.UpdatePasswordDAO;
import com.letv.tv.dao.UserLogoutDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.ChangeLogItemModel;
import com.letv.tv.dao.model.ConsumptionByLetvPointModel;
import com.letv.tv.dao.model.GetConsumptionOrderIdModel;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.dao.model.PublicMsgModel;
import com.letv.tv.dao.model.QueryConsumptionRecordItemModel;
import com.letv.tv.dao.model.RechargeByLetvCardModel;
import com.letv.tv.dao.model.RechargeHistoryItemModel;
import com.letv.tv.dao.model.ServiePackageRecordModel;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.dao.model.UserAccountInfo;
import com.letv.tv.dao.model.UserInfo;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.test.TestLogin;
import com.letv.tv.utils.AppUtils;
import com.letv.tv.utils.CacheTask;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.LeTvUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.TPManager;
import com.letv.tv.utils.TvUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.view.UserListView;
import com.letv.tv.view.UserScorllView;
import com.letv.tv.widget.KeyBoardView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity whose setup runs in onCreate and is repeated in onResume. All panel switching works by
 * changing visibility on views found once in init(), so no fragments or extra activities are
 * involved apart from the login screens.
 */
public class UserActivity extends BaseActivity
{

    /**
     * Tag for every Log call here; most calls are also gated by LeTvApp.LOG_PRINT, so nothing is
     * logged when that flag is off.
     */
    private static final String TAG = UserActivity.class.getSimpleName();

    /**
     * Message what-code that the handler below turns into a focus request on ChongZhiKa_KaHao; it
     * is a large constant, so it cannot collide with the small codes 0, 1 and 2 sent by the fetch
     * actions.
     */
    private final int LodingPassWordd_H = 0x1634563;

    /**
     * Base context assigned in init(); makeToast and the network checks in initUpdateList and
     * initPublicMessage use it, so it must be set before any of them run.
     */
    private Context mContext;

    /**
     * Scrolled vertically in fixed 212-pixel steps by user_review_btn_up and user_review_btn_down.
     */
    private UserListView useryingpingtiaolistview;

    /**
     * Horizontal strips; the arrow buttons scroll each one by the width of the first child of its
     * matching linear container.
     */
    private UserScorllView useryexunihuixihuantiaoscroll, userbofangjilutiaoscroll;

    /**
     * Containers that the list tasks empty and refill with one inflated item per model on every
     * successful fetch.
     */
    private LinearLayout userbofangjilutiaoscroll_linear, useryexunihuixihuantiaoscroll_linear, useryingpingtiaolistviewlinear;

    /**
     * Row that RefreshQueryService rebuilds with one clickable item per service package.
     */
    private LinearLayout userconsumepurchasemodulejigetiao;

    /**
     * Account summary block; RefreshUserAccountTask makes it INVISIBLE when the account fetch
     * fails.
     */
    private LinearLayout userconsumepurchasemoduletotal;

    /**
     * The first four are the top-level panels switched by RefreshShowView; the two setting modules
     * are switched by RefreshSettingShowView.
     */
    private RelativeLayout usercenter, userconsume, usersetting, usersettingdatummodule, usersettingrecomposepasswordmmodule, userinformation;

    /**
     * The eight steps of the purchase and recharge flow; RefreshShowTaoCan hides all of them and
     * shows exactly one, so adding a step means adding it to that method too.
     */
    private RelativeLayout userconsumepurchasemodule_tc, userconsumepurchasemodule_tcxx, userconsumepurchasemodule_tc_yebz, userconsumepurchasemodule_tc_yecz, userconsumepurchasemodule_tc_yebz_czy, userconsumepurchasemodule_tc_yebu_czcg, userconsumepurchasemodule_tc_yecz_zfcg, userconsumepurchasemodule_tc_chongzhi_button;

    /**
     * The three consume sub-modules below are switched by RefreshShowConsume so that only one is
     * visible.
     */
    private RelativeLayout userconsumeconsumererecordmodule;

    private RelativeLayout userconsumepurchasemodule;

    private RelativeLayout userconsumereccountrechargingrecordmodule;

    private Button userbofangjilutiaorighttu, useryuxunihuixihuanlifttu, useryuxinihuixihuantiaorighttu;

    /**
     * Most of these buttons get both the shared key listener and the click adapter in listener(),
     * so pressing ENTER or clicking follows the same path.
     */
    private Button usercenter_textview, usersetting_textview, userconsume_textview, userinformation_textview, userlogin_back, userbofangjilutiaolifttu, usersettingdatum, usersettingrecomposepassword, PassWord_Empty_Button, PassWord_Save_Button, button_leshika_chongzhi, button_letv_chogzhika_chongzhi, chongzhichenggong_button, userconsumepurchasemodule_tc_yecz_cz_button, zhifuchenggong_button;
    private Button userconsumepurchasemodulechongzhi;

    private Button letv_chongzhi_userconsume;

    private Button consume_purchase_btn, consume_record_btn, consume_recharge_btn;

    private Button button_leshika_chongzhi_button_user;

    private Button userlogin_into;

    /**
     * Written by RefreshYingPingTask; item click listeners read it by index later, so it must not
     * be replaced by a shorter list while those items are on screen.
     */
    private List<SubjectModel> list;

    /**
     * Written by RefreshTuiJianTask from UCRecommendDAO and read by index in the play click
     * listeners.
     */
    private List<AlbumListItemModel> tuijianlist;//tuijian

    /**
     * Written by RefreshQueryService; each package item captures its own index into this list.
     */
    private List<ServiePackageRecordModel> serviePackageList;

    /**
     * Set only when a package item is clicked; RefreshConsumptionOrderIdDAOTask and
     * ConsumptionByLetvPointTask both read it, so a package click has to come before either task
     * runs.
     */
    private ServiePackageRecordModel currentServiePackageRecordModel;

    /**
     * Filled by RefreshConsumptionOrderIdDAOTask; ConsumptionByLetvPointTask takes the amount,
     * product name and order id from it, so payment depends on the order fetch having succeeded.
     */
    private GetConsumptionOrderIdModel consumptionOrderIdModel;

    private List<QueryConsumptionRecordItemModel> queryConsumptionRecordItemModelList;//消费记录


    /**
     * Old, new and repeated new password inputs checked by Logicrestrict and the save button
     * handler.
     */
    private EditText PassWord_Old_PassWord, PassWord_New_PassWord, PassWord_New_PassWord_Again;

    /**
     * Card number and card password sent, in that order, as params[0] and params[1] of
     * RechargeByLetvCardTask.
     */
    private EditText ChongZhiKa_KaHao, ChongZhiKa_MiMa;

    private ImageView userlogin_hardimage;

    private TextView userlogin_name;

    /**
     * Holds three children: index 0 shows the change log, 1 the public messages, and 2 the about
     * text.
     */
    private ViewFlipper mInfoCenterViewFlipper;

    private ViewFlipper mViewFlipper;

    /**
     * Its content is replaced by a new ListView each time the change log loads.
     */
    private LinearLayout userinfo_update_list;

    /**
     * Its content is replaced by a new ListView each time the public messages load.
     */
    private LinearLayout userinfo_public_message_layout;

    private Button updateDairyButton;

    private Button systemNoticeButton;

    private Button aboutUsButton;

    private Button userInfoUpdateListUpBtn, userInfoUpdateListdownBtn;

    private Button userInfoPublicListUpBtn, userInfoPublicListDownBtn;

    private Button user_reg_btn;

    private Button user_review_btn_up;

    private Button user_review_btn_down;

    private TextView about_us_txt;

    private PublicMessageDAO publicMessageDAO;

    private ChangeLogsDAO changeLogsDAO;

    private AboutDAO aboutDAO;

    /**
     * Cache of formatted public messages; while it is non-empty, getPublicMessage and
     * getPublicMessageDAO do not fetch again.
     */
    private List<String> publicMsgs;

    private List<ChangeLogItemModel> changeLogItemModels;

    protected PopupWindow changePassPopWindow;

    /**
     * Points at the EasyAsyncTask started most recently; the fetch actions call
     * task.stopDoingNow() through this field, so starting a second fetch before the first ends
     * makes the first one's error path stop the second task.
     */
    @SuppressWarnings("rawtypes")
    private EasyAsyncTask task;

    /**
     * Cached HTML for the about page; when it is non-empty, initAboutUs shows it without a network
     * call.
     */
    private String aboutUsMessage;

    private List<PublicMsgModel> publicMsgModels;

    /**
     * Shared queue that receives a CacheTask for every thumbnail the list tasks inflate.
     */
    private TPManager mTpManager = LeTvApp.mTpManager;

    /**
     * Null or empty means the change log has not loaded yet; getChangeLogsDAO fetches only in that
     * state.
     */
    private List<String> changeLogs = null;

    private ConsumptionByLetvPointModel consumptionByLetvPointModel;

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private final int EXIT_CONSUME_PROCESS = 0;

    private RechargeByLetvCardModel rechargeByLetvCardModel;//乐卡充值

    /**
     * Written by QueryRechargeHistoryTask and handed to RechargeRecordAdapt.
     */
    private List<RechargeHistoryItemModel> rechargeHistoryItemModelList;//充值历史

    private boolean first_time_consume = true;

    protected KeyBoardView mKeyBoardView;


    /*------------------------------------------数据--------------------------------------------------- */
    private List<PlayRecordModel> jilulist;

    /**
     * Written by RefreshUserAccountTask; onPostExecute reads status, valid date and balance from
     * it.
     */
    private UserAccountInfo userAccountInfo;

    /**
     * Written by RefreshUserSettingDate and shown field by field on the settings data module.
     */
    private UserInfo userInfo;

    /**
     * Busy flag shared by logout, card recharge, point payment and the balance check; each sets it
     * before starting and clears it in onPostExecute. RefreshUserAccountTask also clears it when
     * it finishes, even though it never sets it.
     */
    private boolean isDoubleClick = false;

    /**
     * Index of the information page shown (0, 1 or 2); resetInformatinoNoticeFocus reads it to
     * pick where focus moves right from the notice button.
     */
    private int userinformationshow = 0;

    /**
     * Created when the activity is built on the main thread, so its handleMessage and every posted
     * Runnable run on the UI thread; background code uses it to show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only LodingPassWordd_H and 2 have an effect; any other what-code, including 0 and 1,
            // falls to the default branch.
            switch (msg.what) {
                case LodingPassWordd_H:
                    ChongZhiKa_KaHao.requestFocus();
                    break;
                case 2:
                    makeToast(R.string.network_unavailable);
                    break;
                default:
                    break;
            }
        }
    };

    boolean isShowToastback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() has to come first, because every later step dereferences views that it looks up.
        super.onCreate(savedInstanceState);
        // Inflates the layout and binds all view fields; nothing else in onCreate works before it.
        init();
        RefreshShowTotal();
        ownerPassWordLogic();
        listener();
        // Either opens the login screen or, when already logged in, starts the data tasks and
        // shows the center panel.
        isLogin();//判断是否登陆
        initUpdateList();
        initFocus();
        initFocusChange();

    }

    /**
     * One shared listener instance handles the four menu buttons and the three password fields,
     * and it tells them apart by view id.
     */
    private void initFocusChange() {
        Onfocusching focus = new Onfocusching();
        usercenter_textview.setOnFocusChangeListener(focus);
        usersetting_textview.setOnFocusChangeListener(focus);
        userconsume_textview.setOnFocusChangeListener(focus);
        userinformation_textview.setOnFocusChangeListener(focus);
        PassWord_Old_PassWord.setOnFocusChangeListener(focus);
        PassWord_New_PassWord.setOnFocusChangeListener(focus);
        PassWord_New_PassWord_Again.setOnFocusChangeListener(focus);
    }

    /**
     * Sets D-pad neighbours that the layout alone does not give, such as moving right from the
     * change-password button into the old-password field.
     */
    private void initFocus() {
        usersettingrecomposepassword.setNextFocusRightId(R.id.PassWord_Old_PassWord);
        PassWord_Save_Button.setNextFocusUpId(R.id.PassWord_Old_PassWord);
        PassWord_Save_Button.setNextFocusLeftId(R.id.usersettingrecomposepassword);
        aboutUsButton.setNextFocusDownId(R.id.menu_btn);
        userconsume_textview.setNextFocusDownId(R.id.consume_purchase_btn);
        userinformation_textview.setNextFocusDownId(R.id.userinformationdiary);
        resetInformatinoNoticeFocus();
    }

    /**
     * Points focus to the right of the notice button at whichever page is shown; for example, with
     * userinformationshow 1 it goes to userInfoPublicListUpBtn, and any other value leaves the
     * last target in place.
     */
    private void resetInformatinoNoticeFocus() {
        switch(userinformationshow) {
            case 0:
                systemNoticeButton.setNextFocusRightId(R.id.userInfoUpdateListupBtn);
                break;
            case 1:
                systemNoticeButton.setNextFocusRightId(R.id.userInfoPublicListUpBtn);
                break;
            case 2:
                systemNoticeButton.setNextFocusRightId(R.id.about_us_txt);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void initUpdateList() {
        // When the network is down, it only warns and leaves changeLogs unchanged, so the next
        // call tries again.
        if (SystemUtil.isNetworkAvailable(mContext)) {
            getChangeLogsDAO();
        } else {
            SystemUtil.warnNetworkUnvailable(getApplicationContext(),
                    getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Fetches once per activity instance: after a successful load changeLogs is non-empty and
     * later calls do nothing. If the fetch yields nothing, changeLogs stays empty and the next
     * call retries.
     */
    private void getChangeLogsDAO() {
        if (changeLogs == null || changeLogs.size() <= 0) {
            // The list is created before the fetch, so a second call made while this one is in
            // flight sees it as empty and starts another fetch.
            changeLogs = new ArrayList<String>();
            changeLogsDAO = new ChangeLogsDAO();
            EasyAsyncAction action = new EasyAsyncAction() {

                @Override
                public void onFinish() {
                    // Clears before refilling so that entries from an earlier pass are not
                    // duplicated.
                    changeLogs.clear();
                    // If the DAO threw, changeLogItemModels keeps its previous value (possibly
                    // null), and an empty list is shown when it is null.
                    if (changeLogItemModels != null &&
                            changeLogItemModels.size() > 0) {
                        for (ChangeLogItemModel model : changeLogItemModels) {
                            // Each row is content, three spaces, a dash pair, then time; content
                            // "A" and time "T" give "A   ——T".
                            String message = model.getContent() + "   ——" + model.getTime();
                            changeLogs.add(message);
                        }
                    }
                    // A new ListView is built on every load and set non-focusable, so D-pad focus
                    // stays on the up and down buttons beside it.
                    ListView listView = new ListView(UserActivity.this);
                    listView.setAdapter(new ArrayAdapter<String>(UserActivity.this,
                            R.layout.userinformation_simple_list_item, changeLogs));
                    listView.setFocusable(false);
                    // Removes the previous ListView before adding the new one, so the container
                    // only ever holds one list.
                    userinfo_update_list.removeAllViewsInLayout();
                    userinfo_update_list.invalidate();
                    userinfo_update_list.addView(listView);
                    userinfo_update_list.setFocusable(false);
                }

                @Override
                public void doing() {
                    try {
                        changeLogItemModels = changeLogsDAO.getChangeLogs();
                    } catch (EmptyResultDataAccessException e) {
                        // Stops the shared task so onFinish does not build a list from stale data,
                        // then shows a fixed toast text.
                        task.stopDoingNow();
                        makeToast("暂无更新日记");
                        e.printStackTrace();
                    } catch (UnknownException e) {
                        task.stopDoingNow();
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    } catch (IOException e) {
                        task.stopDoingNow();
                        // What-code 2 makes the handler show the network-unavailable toast on the
                        // UI thread.
                        handler.sendEmptyMessage(2);
                        e.printStackTrace();
                    }
                }
            };
            task = new EasyAsyncTask(this, action, true);
            task.setDialogMessage(R.string.please_wait);
            task.start();
        }
    }

    /**
     * Same pattern as getChangeLogsDAO but for public messages; the cache check and list creation
     * happen before the fetch, and rows are appended without clearing.
     */
    private void getPublicMessage() {
        if (publicMsgs == null || publicMsgs.size() <= 0) {
            publicMsgs = new ArrayList<String>();
            publicMessageDAO = new PublicMessageDAO();
            EasyAsyncAction action = new EasyAsyncAction() {
                @Override
                public void onFinish() {
                    if(publicMsgModels != null &&
                            publicMsgModels.size() > 0) {
                        for (PublicMsgModel model : publicMsgModels) {
                            // Adds the caption after the time; content "A", time "T" and caption
                            // "C" give "A   ——T C".
                            String message = model.getContent() + "   ——"
                                    + model.getTime() + " " + model.getCaption();
                            publicMsgs.add(message);
                        }
                    }
                    ListView listView = new ListView(UserActivity.this);
                    listView.setAdapter(new ArrayAdapter<String>(UserActivity.this,
                            R.layout.userinformation_simple_list_item, publicMsgs));
                    listView.setFocusable(false);
                    userinfo_public_message_layout.removeAllViewsInLayout();
                    userinfo_public_message_layout.invalidate();
                    userinfo_public_message_layout.addView(listView);
                    userinfo_public_message_layout.setFocusable(false);
                }

                @Override
                public void doing() {
                    try {
                        publicMsgModels = publicMessageDAO.getPublicMsg();

                    } catch (EmptyResultDataAccessException e) {
                        // Stops the shared task and shows a fixed toast text when the server has
                        // no notices.
                        task.stopDoingNow();
                        makeToast("暂无系统公告");
                        e.printStackTrace();
                    } catch (UnknownException e) {
                        task.stopDoingNow();
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    } catch (IOException e) {
                        task.stopDoingNow();
                        handler.sendEmptyMessage(2);
                        e.printStackTrace();
                    }
                }
            };
            task = new EasyAsyncTask(this, action, true);
            task.setDialogMessage(R.string.loading);
            task.start();
        }
    }

    /**
     * Synchronous version of the public-message load. It returns the cache when non-empty;
     * otherwise it runs the DAO on the calling thread, toasts any error, and returns the list it
     * built, which may be empty.
     */
    private List<String> getPublicMessageDAO() {
        if (publicMsgs != null
                && publicMsgs.size() > 0) {
            return publicMsgs;
        } else {
            publicMsgs = new ArrayList<String>();
            try {
                publicMessageDAO = new PublicMessageDAO();
                // If this throws, publicMsgModels keeps whatever an earlier fetch stored, and
                // those older entries are formatted below.
                publicMsgModels = publicMessageDAO.getPublicMsg();
            } catch (EmptyResultDataAccessException e) {
                makeToast(getResources().getString(R.string.no_data_now));
                e.printStackTrace();
            } catch (UnknownException e) {
                makeToast(getResources().getString(R.string.unknown_videoname));
                e.printStackTrace();
            } catch (IOException e) {
                makeToast(getResources().getString(R.string.errortype_IoException));
                e.printStackTrace();
            }
            if (publicMsgModels != null &&
                    publicMsgModels.size() > 0) {
                for (PublicMsgModel model : publicMsgModels) {
                    // Uses a longer dash separator than getPublicMessage, so rows from the two
                    // loaders do not look the same.
                    String message = model.getContent() + "   ————"
                            + model.getTime() + " " + model.getCaption();
                    publicMsgs.add(message);
                }
            }
            return publicMsgs;
        }
    }

    /**
     * Checks the network before fetching and warns instead when it is unavailable.
     */
    private void initPublicMessage() {
        if (SystemUtil.isNetworkAvailable(mContext)) {
            getPublicMessage();
        } else {
            SystemUtil.warnNetworkUnvailable(getApplicationContext(),
                    getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Three cases in order: show the cached HTML, fetch it when the network is up, or warn.
     */
    private void initAboutUs() {
        if (!TextUtils.isEmpty(aboutUsMessage)) {
            about_us_txt.setText(Html.fromHtml(aboutUsMessage));
        } else if (SystemUtil.isNetworkAvailable(this)) {
            getAboutUs();
        } else {
            SystemUtil.warnNetworkUnvailable(getApplicationContext(),
                    getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Refetches on every call and does not check a cache; initAboutUs is the caller that skips it
     * when aboutUsMessage is already set.
     */
    private void getAboutUs() {
        aboutDAO = new AboutDAO();
        EasyAsyncAction action = new EasyAsyncAction() {
            @Override
            public void onFinish() {
                // Renders the server string as HTML markup rather than plain text.
                about_us_txt.setText(Html.fromHtml(aboutUsMessage));
            }

            @Override
            public void doing() {
                try {
                    aboutUsMessage = aboutDAO.getAbout();
                } catch (EmptyResultDataAccessException e) {
                    e.printStackTrace();
                    // Stops the shared task and sends what-code 0, which the handler does not act
                    // on.
                    task.stopDoingNow();
                    handler.sendEmptyMessage(0);
                } catch (UnknownException e) {
                    e.printStackTrace();
                    task.stopDoingNow();
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                    task.stopDoingNow();
                    handler.sendEmptyMessage(2);
                }
            }
        };
        task = new EasyAsyncTask(this, action, true);
        task.setDialogMessage(R.string.please_wait);
        task.start();
    }

    /**
     * Posts to the UI handler, so it can be called from a background doInBackground as well as
     * from the UI thread.
     */
    private void makeToast(final String s) {
        handler.post(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resource-id overload with the same posting behaviour as the String version.
     */
    private void makeToast(final int s) {
        handler.post(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When logged out, opens TestLogin with what_cause 1 (the register button uses 0). When logged
     * in, it loads all user data and shows the center panel.
     */
    public void isLogin() {
        if (!UserLoginHelper.isLogin()) {
            Intent intent = new Intent(getBaseContext(), TestLogin.class);
            intent.putExtra("what_cause", 1);
            // The reload after the user returns from login happens in onResume, which calls
            // logic() once UserLoginHelper reports a login.
            startActivityForResult(intent,LoginActivty.RESOUT_CODE);
        } else {
            logic();
            RefreshShowTotal();
            RefreshShowView(usercenter);
        }
    }

    private void init() {
        setContentView(R.layout.user_center_page);
        // Uses the base context rather than the activity; toasts accept it, but it is not used to
        // build dialogs.
        mContext = getBaseContext();
        useryingpingtiaolistview = (UserListView) findViewById(R.id.useryingpingtiaolistview);
        useryexunihuixihuantiaoscroll = (UserScorllView) findViewById(R.id.useryexunihuixihuantiaoscroll);
        userbofangjilutiaoscroll_linear = (LinearLayout) findViewById(R.id.userbofangjilutiaoscroll_linear);
        useryexunihuixihuantiaoscroll_linear = (LinearLayout) findViewById(R.id.useryexunihuixihuantiaoscroll_linear);
        useryingpingtiaolistviewlinear = (LinearLayout) findViewById(R.id.useryingpingtiaolistviewlinear);
        userconsumepurchasemodulejigetiao = (LinearLayout) findViewById(R.id.userconsumepurchasemodulejigetiao);
        userconsumepurchasemoduletotal = (LinearLayout) findViewById(R.id.userconsumepurchasemoduletotal);
        usercenter = (RelativeLayout) findViewById(R.id.usercenter);
        userconsume = (RelativeLayout) findViewById(R.id.userconsume);
        usersetting = (RelativeLayout) findViewById(R.id.usersetting);
        usersettingdatummodule = (RelativeLayout) findViewById(R.id.usersettingdatummodule);
        usersettingrecomposepasswordmmodule = (RelativeLayout) findViewById(R.id.usersettingrecomposepasswordmmodule);
        userinformation = (RelativeLayout) findViewById(R.id.userinformation);
        userconsumepurchasemodule_tc = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc);
        userconsumepurchasemodule_tcxx = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tcxx);
        userconsumepurchasemodule_tc_yebz = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc_yebz);
        userconsumepurchasemodule_tc_yecz = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc_yecz);
        userconsumepurchasemodule_tc_yebz_czy = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc_yebu_czy);
        userconsumepurchasemodule_tc_yebu_czcg = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc_yebz_czcg);
        userconsumepurchasemodule_tc_yecz_zfcg = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc_yecz_zfcg);
        userconsumepurchasemodule_tc_chongzhi_button = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule_tc_chongzhi_button);
        userconsumeconsumererecordmodule = (RelativeLayout) findViewById(R.id.userconsumeconsumererecordmodule);
        userconsumepurchasemodule = (RelativeLayout) findViewById(R.id.userconsumepurchasemodule);
        userconsumereccountrechargingrecordmodule = (RelativeLayout) findViewById(R.id.userconsumereccountrechargingrecordmodule);
        userbofangjilutiaoscroll = (UserScorllView) findViewById(R.id.userbofangjilutiaoscroll);
        userbofangjilutiaorighttu = (Button) findViewById(R.id.userbofangjilutiaorighttu);
        useryuxunihuixihuanlifttu = (Button) findViewById(R.id.useryuxunihuixihuanlifttu);
        useryuxinihuixihuantiaorighttu = (Button) findViewById(R.id.useryuxinihuixihuantiaorighttu);
        usercenter_textview = (Button) findViewById(R.id.usercenter_textview);
        usersetting_textview = (Button) findViewById(R.id.usersetting_textview);
        userconsume_textview = (Button) findViewById(R.id.userconsume_textview);
        userinformation_textview = (Button) findViewById(R.id.userinformation_textview);
        userlogin_back = (Button) findViewById(R.id.userlogin_back);
        userbofangjilutiaolifttu = (Button) findViewById(R.id.userbofangjilutiaolifttu);
        usersettingdatum = (Button) findViewById(R.id.usersettingdatum);
        usersettingrecomposepassword = (Button) findViewById(R.id.usersettingrecomposepassword);
        PassWord_Empty_Button = (Button) findViewById(R.id.PassWord_Empty_Button);
        PassWord_Save_Button = (Button) findViewById(R.id.PassWord_Save_Button);
        button_leshika_chongzhi = (Button) findViewById(R.id.button_leshika_chongzhi);
        letv_chongzhi_userconsume = (Button) findViewById(R.id.letv_chongzhi_userconsume);
        button_letv_chogzhika_chongzhi = (Button) findViewById(R.id.button_letv_chogzhika_chongzhi);
        chongzhichenggong_button = (Button) findViewById(R.id.chongzhichenggong_button);
        userconsumepurchasemodule_tc_yecz_cz_button = (Button) findViewById(R.id.userconsumepurchasemodule_tc_yecz_cz_button);
        userlogin_into = (Button) findViewById(R.id.userlogin_into);
        zhifuchenggong_button = (Button) findViewById(R.id.zhifuchenggong_button);
        consume_purchase_btn = (Button) findViewById(R.id.consume_purchase_btn);
        consume_record_btn = (Button) findViewById(R.id.consume_record_btn);
        consume_recharge_btn = (Button) findViewById(R.id.consume_recharge_btn);
        userconsumepurchasemodulechongzhi = (Button) findViewById(R.id.userconsumepurchasemodulechongzhi);
        button_leshika_chongzhi_button_user = (Button) findViewById(R.id.button_leshika_chongzhi_button_user);
        PassWord_Old_PassWord = (EditText) findViewById(R.id.PassWord_Old_PassWord);
        PassWord_New_PassWord = (EditText) findViewById(R.id.PassWord_New_PassWord);
        PassWord_New_PassWord_Again = (EditText) findViewById(R.id.PassWord_New_PassWord_Again);
        ChongZhiKa_KaHao = (EditText) findViewById(R.id.ChongZhiKa_KaHao);
        ChongZhiKa_MiMa = (EditText) findViewById(R.id.ChongZhiKa_MiMa);
        userlogin_hardimage = (ImageView) findViewById(R.id.userlogin_hardimage);
        userlogin_name = (TextView) findViewById(R.id.userlogin_name);
        mInfoCenterViewFlipper = (ViewFlipper) findViewById(R.id.userInfoFlipper);
        updateDairyButton = (Button) findViewById(R.id.userinformationdiary);
        systemNoticeButton = (Button) findViewById(R.id.userinformationnotice);
        aboutUsButton = (Button) findViewById(R.id.userinformationabout);
        userinfo_update_list = (LinearLayout) findViewById(R.id.userinfo_update_list_layout);
        userinfo_public_message_layout = (LinearLayout) findViewById(R.id.userinfo_public_message_layout);
        userInfoUpdateListUpBtn = (Button) findViewById(R.id.userInfoUpdateListupBtn);
        userInfoUpdateListdownBtn = (Button) findViewById(R.id.userInfoUpdateListdownBtn);
        // Down from the up button goes to the down button, and left from the down button goes back
        // to the about button.
        userInfoUpdateListUpBtn.setNextFocusDownId(R.id.userInfoUpdateListdownBtn);
        userInfoUpdateListdownBtn.setNextFocusLeftId(R.id.userinformationabout);
        userInfoPublicListUpBtn = (Button) findViewById(R.id.userInfoPublicListUpBtn);
        userInfoPublicListDownBtn = (Button) findViewById(R.id.userInfoPublicListDownBtn);
        userInfoPublicListUpBtn.setNextFocusDownId(R.id.userInfoPublicListDownBtn);
        userInfoPublicListDownBtn.setNextFocusLeftId(R.id.userinformationabout);
        about_us_txt = (TextView) findViewById(R.id.about_us_txt);
        user_reg_btn = (Button) findViewById(R.id.user_reg_btn);
        user_review_btn_up = (Button) findViewById(R.id.user_review_btn_up);
        user_review_btn_down = (Button) findViewById(R.id.user_review_btn_down);
    }

    /**
     * Starts six independent fetches. Each writes its own field and fills its own views, so they
     * can finish in any order. It is called again after login, after logout and on every onResume.
     */
    private void logic() {
        new RefreshTuiJianTask().execute();

        new RefreshYingPingTask().execute();

        new RefreshJiLuTask().execute();//jilu

        new RefreshUserSettingDate().execute();

        new RefreshQueryService().execute();

        new RefreshUserAccountTask().execute();

    }

    /**
     * Clicks on most buttons go through OnClickListenerAdapt into OnkeyListener, while the three
     * information tabs and the register and review buttons use OnClickListner directly. It runs in
     * both onCreate and onResume, and each set call replaces the listener already on the view, so
     * handlers do not stack.
     */
    private void listener() {
        OnClickListner onclick = new OnClickListner();
        OnkeyListener key = new OnkeyListener();
        OnClickListenerAdapt onclickAdapt = new OnClickListenerAdapt();
        useryuxunihuixihuanlifttu.setOnKeyListener(key);
        useryuxinihuixihuantiaorighttu.setOnKeyListener(key);
        usercenter_textview.setOnKeyListener(key);
        usersetting_textview.setOnKeyListener(key);
        userconsume_textview.setOnKeyListener(key);
        userinformation_textview.setOnKeyListener(key);
        usersettingdatum.setOnKeyListener(key);
        usersettingrecomposepassword.setOnKeyListener(key);
        button_leshika_chongzhi.setOnKeyListener(key);
        letv_chongzhi_userconsume.setOnKeyListener(key);
        button_letv_chogzhika_chongzhi.setOnKeyListener(key);

        consume_purchase_btn.setOnKeyListener(key);
        consume_record_btn.setOnKeyListener(key);
        consume_recharge_btn.setOnKeyListener(key);
        zhifuchenggong_button.setOnKeyListener(key);
        chongzhichenggong_button.setOnKeyListener(key);
        userlogin_into.setOnKeyListener(key);
        userlogin_back.setOnKeyListener(key);
        userconsumepurchasemodule_tc_yecz_cz_button.setOnKeyListener(key);
        userInfoUpdateListUpBtn.setOnKeyListener(key);
        userInfoUpdateListdownBtn.setOnKeyListener(key);
        button_leshika_chongzhi_button_user.setOnKeyListener(key);
        userconsumepurchasemodulechongzhi.setOnKeyListener(key);
        usercenter_textview.setOnClickListener(onclickAdapt);
        usersetting_textview.setOnClickListener(onclickAdapt);
        userconsume_textview.setOnClickListener(onclickAdapt);
        userinformation_textview.setOnClickListener(onclickAdapt);
        usersettingdatum.setOnClickListener(onclickAdapt);
        usersettingrecomposepassword.setOnClickListener(onclickAdapt);
        button_leshika_chongzhi.setOnClickListener(onclickAdapt);
        letv_chongzhi_userconsume.setOnClickListener(onclickAdapt);
        button_letv_chogzhika_chongzhi.setOnClickListener(onclickAdapt);
        consume_purchase_btn.setOnClickListener(onclickAdapt);
        zhifuchenggong_button.setOnClickListener(onclickAdapt);
        chongzhichenggong_button.setOnClickListener(onclickAdapt);
        userlogin_into.setOnClickListener(onclickAdapt);
        userlogin_back.setOnClickListener(onclickAdapt);
        userconsumepurchasemodule_tc_yecz_cz_button.setOnClickListener(onclickAdapt);
        userconsumepurchasemodulechongzhi.setOnClickListener(onclickAdapt);
        button_leshika_chongzhi_button_user.setOnClickListener(onclickAdapt);
        userInfoUpdateListUpBtn.setOnClickListener(onclickAdapt);
        userInfoUpdateListdownBtn.setOnClickListener(onclickAdapt);
        consume_record_btn.setOnClickListener(onclickAdapt);// record
        consume_recharge_btn.setOnClickListener(onclickAdapt);
        userbofangjilutiaorighttu.setOnClickListener(onclickAdapt);
        useryuxunihuixihuanlifttu.setOnClickListener(onclickAdapt);
        userbofangjilutiaolifttu.setOnClickListener(onclickAdapt);
        useryuxinihuixihuantiaorighttu.setOnClickListener(onclickAdapt);

        updateDairyButton.setOnClickListener(onclick);
        systemNoticeButton.setOnClickListener(onclick);
        aboutUsButton.setOnClickListener(onclick);

        userbofangjilutiaolifttu.setOnKeyListener(key);
        userbofangjilutiaorighttu.setOnKeyListener(key);

        // Registers the callback the login screen invokes on success; onDestroy nulls
        // LoginActivty.mOnLoginSuccess to drop it.
        new LoginActivty.LoginSeccess().setOnLoginSuccess(new LoginActivty.OnLoginSuccess() {

            @Override
            public void onSuccess() {
                // Reloads the data, shows the logged-in menu and the center panel, resets the
                // purchase flow to the package list, and puts focus on the first menu button.
                logic();
                RefreshShowTotal();
                RefreshShowView(usercenter);
                RefreshShowTaoCan(userconsumepurchasemodule_tc);
                usercenter_textview.requestFocus();

            }
        });
        user_reg_btn.setOnClickListener(onclick);
        user_review_btn_up.setOnClickListener(onclick);
        user_review_btn_down.setOnClickListener(onclick);
    }

    /**
     * Pays for the selected package from the account balance, using the order created by
     * RefreshConsumptionOrderIdDAOTask. On success it fills the payment-success step; otherwise it
     * toasts the server message.
     */
    class ConsumptionByLetvPointTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Holds the exception message from doInBackground; it stays null for the generic Exception
         * branch, so no toast is shown in that case.
         */
        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Fills the five result fields from consumptionByLetvPointModel; the amount line
            // divides by 10.0, so an amount of 3000 is shown as 300.0.
            if (result) {

                //STATRER
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanyuebuzhuchongzhichenggongliuhsuihao)).
                        setText(String.format(getResources().getString(R.string.format_orderstater),
                                getResources().getString(R.string.pay_success)));

                //NAME
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanyuebuzhuchongzhichenggongsangbingmingcheng)).
                        setText(String.format(getResources().getString(R.string.format_name),
                                (consumptionByLetvPointModel.getProductName())));

                //ORDERID
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanyuebuzhuchongzhichenggongdingdanhao)).
                        setText(String.format(getResources().getString(R.string.format_order_id), consumptionByLetvPointModel.getOrderId()));

                //BCCZ
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanyuebuzhuchongzhichenggongbengcichongzhi)).
                        setText(String.format(getResources().getString(R.string.format_currentprice),
                                consumptionByLetvPointModel.getAmount() / 10.0));

                //XYEMEMU
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanyuebuzhuchongzhichenggongchanghuyue)).
                        setText(String.format(getResources().getString(R.string.format_newbalance),
                                consumptionByLetvPointModel.getNewBalance()));

                // Moves the flow to the payment-success step and puts focus on its confirm button.
                RefreshShowTaoCan(userconsumepurchasemodule_tc_yecz_zfcg);
                zhifuchenggong_button.requestFocus();
            } else {
                if (StringUtils.isBlank(msg) == false) {
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            // Releases the busy guard set by the userconsumepurchasemodule_tc_yecz_cz_button
            // handler, on both success and failure.
            isDoubleClick = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Takes the amount from the fetched order, not from the package, so the order
                // fetch must have succeeded; a null model or amount throws and ends in the generic
                // catch.
                Double d = consumptionOrderIdModel.getAmount();
                ConsumptionByLetvPointDAO consumptionByLetvPointDAO = new ConsumptionByLetvPointDAO();
                // Sends the username and login time, the package type of the clicked package, the
                // truncated order amount (3000.0 becomes "3000"), the product name and the order
                // id, along with fixed literal codes.
                consumptionByLetvPointModel =
                        consumptionByLetvPointDAO.consumptionByLetvPoint(
                                UserLoginHelper.getLoginResultModel().getUsername(),
                                UserLoginHelper.getLoginResultModel().getLoginTime(),
                                "2",//互娱类
                                currentServiePackageRecordModel.getPackageType(),//套餐类别
                                String.valueOf(d.intValue()),//套餐价格
                                "1",
                                consumptionOrderIdModel.getProductName(),
                                "by", consumptionOrderIdModel.getOrderId());
                return true;
            } catch (OperationException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.getMessage();
                // Also shows the network toast through the UI handler, because this code runs on
                // the background thread.
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached from every catch branch, so onPostExecute takes the failure path.
            return false;
        }

    }

    // Forwards clicks to the key listener as an ENTER key press
    class OnClickListenerAdapt implements View.OnClickListener {

        /**
         * Stateless; one instance serves every button passed to setOnClickListener in listener().
         */
        public OnClickListenerAdapt() {
            super();
        }

        @Override
        public void onClick(View v) {
            // The synthetic event is ACTION_DOWN with KEYCODE_ENTER, which is exactly the
            // condition each OnkeyListener branch tests, so a click runs the same branch as the
            // remote's ENTER key. The key listener's return value is ignored here.
            new OnkeyListener().onKey(v, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }

    }

    /**
     * Handles the register button, the two review scroll buttons and the three information tabs.
     */
    class OnClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_reg_btn:
                    // Opens the login activity with what_cause 0, while isLogin uses 1; the data
                    // reload happens later in onResume.
                    Intent intent = new Intent(getBaseContext(), TestLogin.class);
                    intent.putExtra("what_cause", 0);
                    startActivityForResult(intent, LoginActivty.RESOUT_CODE);
                    break;
                case R.id.user_review_btn_up:
                    // Scrolls up by a fixed 212 pixels; user_review_btn_down uses +212.
                    useryingpingtiaolistview.scrollBy(0, -212);
                    break;
                case R.id.user_review_btn_down:
                    useryingpingtiaolistview.scrollBy(0, 212);
                    break;
                case R.id.userinformationdiary:
                    // Shows the page first, then loads its data, records the index, and only then
                    // updates the focus target, because resetInformatinoNoticeFocus reads
                    // userinformationshow.
                    mInfoCenterViewFlipper.setDisplayedChild(0);
                    initUpdateList();
                    userinformationshow = 0;
                    resetInformatinoNoticeFocus();
                    break;
                case R.id.userinformationnotice:
                    mInfoCenterViewFlipper.setDisplayedChild(1);
                    initPublicMessage();
                    userinformationshow = 1;
                    resetInformatinoNoticeFocus();
                    break;
                case R.id.userinformationabout:
                    mInfoCenterViewFlipper.setDisplayedChild(2);
                    initAboutUs();
                    userinformationshow = 2;
                    resetInformatinoNoticeFocus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows menu buttons in white when focused and gray otherwise. When the old-password field
     * gains focus, all three password fields are made focusable.
     */
    class Onfocusching implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.usercenter_textview:
                    if (!hasFocus) {
                        ((Button) v).setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        ((Button) v).setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.usersetting_textview:
                    if (!hasFocus) {
                        ((Button) v).setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        ((Button) v).setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.userconsume_textview:
                    if (!hasFocus) {
                        ((Button) v).setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        ((Button) v).setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.userinformation_textview:
                    if (!hasFocus) {
                        ((Button) v).setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        ((Button) v).setTextColor(getResources().getColor(R.color.white));
                    }
                    break;
                case R.id.PassWord_Old_PassWord:
                    if (hasFocus) {
                        // The settings handler makes only the old-password field focusable, so
                        // this is what lets D-pad focus move on to the other two fields.
                        PassWord_Old_PassWord.setFocusable(true);
                        PassWord_New_PassWord.setFocusable(true);
                        PassWord_New_PassWord_Again.setFocusable(true);
                    } else {
                        if (changePassPopWindow != null && changePassPopWindow.isShowing()) {
                        }
                    }
                    break;
                case R.id.PassWord_New_PassWord:
                    if (!hasFocus) {
                        if (changePassPopWindow != null && changePassPopWindow.isShowing()) {
                        }
                    }
                    break;
                case R.id.PassWord_New_PassWord_Again:
                    if (!hasFocus) {
                        if (changePassPopWindow != null && changePassPopWindow.isShowing()) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class OnkeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Each branch acts only on ENTER with ACTION_DOWN, so the matching key-up and other
            // keys do nothing. It returns false except in the two network-failure cases, so the
            // system's default key handling still runs after each action.
            switch (v.getId()) {
                case R.id.usercenter_textview:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RefreshShowView(usercenter);
                    }
                    break;
                case R.id.usersetting_textview:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Opening settings always resets to the personal-data module rather than
                        // the password module.
                        RefreshShowView(usersetting);
                        RefreshSettingShowView(usersettingdatummodule);
                    }
                    break;
                case R.id.userconsume_textview:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RefreshShowView(userconsume);
                    }
                    break;
                case R.id.userinformation_textview:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RefreshShowView(userinformation);
                    }
                    break;
                case R.id.userlogin_back:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A second press while logout is running shows a please-wait toast instead
                        // of starting another UserLogoutTask.
                        if (isDoubleClick == false) {
                            isDoubleClick = true;
                            new UserLogoutTask().execute();
                        } else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.wait_please_task), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.userlogin_into:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        isLogin();
                    }
                    break;
                case R.id.userbofangjilutiaolifttu:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Scrolls by one item width; for a first item 180 pixels wide, this is
                        // scrollBy(-180, 0). With no children, getChildAt(0) is null, the
                        // exception is caught, and i stays 0, so nothing moves.
                        int i = 0;
                        try {
                            i = userbofangjilutiaoscroll_linear.getChildAt(0).getWidth();
                        } catch (Exception e) {
                        }
                        userbofangjilutiaoscroll.scrollBy(-i, 0);
                    }
                    break;
                case R.id.userbofangjilutiaorighttu:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        int i = 0;
                        try {
                            i = userbofangjilutiaoscroll_linear.getChildAt(0).getWidth();
                        } catch (Exception e) {
                        }
                        userbofangjilutiaoscroll.scrollBy(i, 0);
                    }
                    break;
                case R.id.useryuxunihuixihuanlifttu:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        int i = 0;
                        try {
                            i = useryexunihuixihuantiaoscroll_linear.getChildAt(0).getWidth();
                        } catch (Exception e) {
                        }
                        useryexunihuixihuantiaoscroll.scrollBy(-i, 0);
                    }
                    break;
                case R.id.useryuxinihuixihuantiaorighttu:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        int i = 0;
                        try {
                            i = useryexunihuixihuantiaoscroll_linear.getChildAt(0).getWidth();
                        } catch (Exception e) {
                        }
                        useryexunihuixihuantiaoscroll.scrollBy(i, 0);
                    }
                    break;

                case R.id.consume_purchase_btn:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Resets the purchase flow to the package list and refreshes the account
                        // summary shown above it.
                        RefreshShowConsume(userconsumepurchasemodule);
                        RefreshShowTaoCan(userconsumepurchasemodule_tc);
                        new RefreshUserAccountTask().execute();
                        if (first_time_consume == false) {
                            showDialog(EXIT_CONSUME_PROCESS);
                            first_time_consume = false;
                        }
                    }
                    break;
                case R.id.consume_record_btn:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RefreshShowConsume(userconsumeconsumererecordmodule);
                        // Shows the record module first, then fetches; QueryConsumptionRecordTask
                        // shows a progress dialog until the list is filled.
                        new QueryConsumptionRecordTask().execute();
                    }
                    break;
                case R.id.consume_recharge_btn:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RefreshShowConsume(userconsumereccountrechargingrecordmodule);
                        new QueryRechargeHistoryTask().execute();
                    }
                    break;
                case R.id.userconsumepurchasemodulechongzhi:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Switches to the step that holds the standalone recharge button and
                        // focuses it.
                        RefreshShowTaoCan(userconsumepurchasemodule_tc_chongzhi_button);
                        button_leshika_chongzhi_button_user.requestFocus();
                    }
                    break;
                case R.id.button_leshika_chongzhi_button_user:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Returning true consumes the key, so no default handling follows the
                        // network toast.
                        if (!isNetworkAvailable()) {
                            showToast(R.string.network_unavailable);
                            return true;
                        }
                        // Marks that the card form was reached from the standalone recharge
                        // button. RechargeByLetvCardTask uses this to choose the success button
                        // label, and chongzhichenggong_button uses it to choose where to return.
                        isChongzhiClick = true;
                        RefreshShowTaoCan(userconsumepurchasemodule_tc_yebz_czy);
                        ChongZhiKa_KaHao.requestFocus();
                    }
                    break;
                case R.id.button_letv_chogzhika_chongzhi:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isDoubleClick == false) {
                            isDoubleClick = true;
                            // Starts the recharge only when both card fields are non-blank;
                            // otherwise it toasts and releases the guard at once, because no task
                            // will release it.
                            if (StringUtils.isBlank(ChongZhiKa_KaHao.getText().toString()) == false
                                    && StringUtils.isBlank(ChongZhiKa_MiMa.getText().toString()) == false) {

                                new RechargeByLetvCardTask().execute(ChongZhiKa_KaHao.getText().toString(),
                                        ChongZhiKa_MiMa.getText().toString());

                            } else {
                                Toast.makeText(getBaseContext(), "卡号或密码不能为空..", Toast.LENGTH_SHORT).show();
                                isDoubleClick = false;
                            }
                        } else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.wait_please_task), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.letv_chongzhi_userconsume:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Entry from the insufficient-balance step; it clears both card fields so
                        // that a previous card is not reused, but leaves isChongzhiClick as it is.
                        RefreshShowTaoCan(userconsumepurchasemodule_tc_yebz_czy);
                        ChongZhiKa_KaHao.setText("");
                        ChongZhiKa_MiMa.setText("");
                        ChongZhiKa_KaHao.requestFocus();
                    }
                    break;
                case R.id.chongzhichenggong_button:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // After a recharge started from the standalone button, it refreshes the
                        // balance and returns to the package list. Otherwise it returns to the
                        // package detail step so the user can retry the purchase.
                        if (isChongzhiClick) {
                            isChongzhiClick = false;
                            new RefreshUserAccountTask().execute();
                            RefreshShowTaoCan(userconsumepurchasemodule_tc);
                            button_leshika_chongzhi_button_user.requestFocus();
                        } else {
                            RefreshShowTaoCan(userconsumepurchasemodule_tcxx);
                            button_leshika_chongzhi.requestFocus();
                        }
                    }
                    break;
                case R.id.userconsumepurchasemodule_tc_yecz_cz_button:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Starts the balance payment once; further presses toast until
                        // ConsumptionByLetvPointTask clears isDoubleClick.
                        if (isDoubleClick == false) {
                            isDoubleClick = true;
                            new ConsumptionByLetvPointTask().execute();
                        } else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.wait_please_task), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.zhifuchenggong_button:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // After a successful payment, it refreshes the account summary and returns
                        // to the package list.
                        new RefreshUserAccountTask().execute();
                        RefreshShowTaoCan(userconsumepurchasemodule_tc);
                    }
                    break;
                case R.id.button_leshika_chongzhi:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!isNetworkAvailable()) {
                            showToast(R.string.network_unavailable);
                            return true;
                        }
                        if (isDoubleClick == false) {
                            isDoubleClick = true;
                            // Fetches the current balance; its onPostExecute chooses between the
                            // insufficient-balance and confirm-payment steps.
                            new RefreshUserAccountInfoTask().execute();
                        } else {
                            Toast.makeText(getBaseContext(), "任务还在处理，请稍等..", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.userinformationdiary:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        mInfoCenterViewFlipper.setDisplayedChild(0);
                        initUpdateList();
                    }
                    break;
                case R.id.userinformationnotice:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        mInfoCenterViewFlipper.setDisplayedChild(1);
                        initPublicMessage();
                    }
                    break;
                case R.id.userinformationabout:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        mInfoCenterViewFlipper.setDisplayedChild(2);
                        initAboutUs();
                    }
                    break;
                case R.id.userInfoUpdateListupBtn:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    }
                    break;
                case R.id.userInfoUpdateListdownBtn:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    }
                    break;
                case R.id.usersettingdatum:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RefreshSettingShowView(usersettingdatummodule);
                    }
                    break;
                case R.id.usersettingrecomposepassword:
                    if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Empties the three password fields each time the module opens, so earlier
                        // input is not kept.
                        clearPassword();
                        RefreshSettingShowView(usersettingrecomposepasswordmmodule);
                        PassWord_Old_PassWord.setFocusable(true);
                        PassWord_Old_PassWord.requestFocus();
                    }
                    break;
            }
            // Not consuming the key lets a focused EditText or button also receive it.
            return false;
        }
    }

    /**
     * Set by the standalone recharge button and cleared by chongzhichenggong_button after a
     * recharge.
     */
    boolean isChongzhiClick = false;

    // 刷新个人中心总视图
    private void RefreshShowTotal() {
        // Logged out, only the information tab and the login and register buttons are usable.
        // Logged in, all four tabs, the username, the avatar and the logout button are shown.
        if (!UserLoginHelper.isLogin()) {
            usercenter_textview.setVisibility(View.GONE);
            usersetting_textview.setVisibility(View.GONE);
            userconsume_textview.setVisibility(View.GONE);
            userinformation_textview.setVisibility(View.VISIBLE);
            userlogin_name.setVisibility(View.INVISIBLE);
            userlogin_hardimage.setVisibility(View.INVISIBLE);
            userlogin_into.setVisibility(View.VISIBLE);
            userlogin_back.setVisibility(View.INVISIBLE);
            user_reg_btn.setVisibility(View.VISIBLE);
        } else {
            usercenter_textview.setVisibility(View.VISIBLE);
            usersetting_textview.setVisibility(View.VISIBLE);
            userconsume_textview.setVisibility(View.VISIBLE);
            userinformation_textview.setVisibility(View.VISIBLE);
            userlogin_name.setVisibility(View.VISIBLE);
            // Requires a login model, which is present whenever isLogin() is true.
            userlogin_name.setText(UserLoginHelper.getLoginResultModel().getUsername());
            userlogin_hardimage.setVisibility(View.VISIBLE);
            userlogin_into.setVisibility(View.GONE);
            userlogin_back.setVisibility(View.VISIBLE);
            user_reg_btn.setVisibility(View.GONE);
        }
    }

    // 第三行套餐
    private void RefreshShowTaoCan(View v) {
        // Any view can be passed, but only one of these eight yields a single visible step;
        // passing another view leaves all eight hidden.
        userconsumepurchasemodule_tc.setVisibility(View.GONE);
        userconsumepurchasemodule_tcxx.setVisibility(View.GONE);
        userconsumepurchasemodule_tc_yebz.setVisibility(View.GONE);
        userconsumepurchasemodule_tc_yecz.setVisibility(View.GONE);
        userconsumepurchasemodule_tc_yebz_czy.setVisibility(View.GONE);
        userconsumepurchasemodule_tc_yebu_czcg.setVisibility(View.GONE);
        userconsumepurchasemodule_tc_yecz_zfcg.setVisibility(View.GONE);
        userconsumepurchasemodule_tc_chongzhi_button.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    // 刷新个人中心板块
    private void RefreshShowView(View v) {
        // Hides all four panels and shows the given one; for example, RefreshShowView(usersetting)
        // leaves only the settings panel visible.
        usercenter.setVisibility(View.GONE);
        usersetting.setVisibility(View.GONE);
        userconsume.setVisibility(View.GONE);
        userinformation.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }


    private void RefreshShowConsume(View v) {
        // Same pattern as RefreshShowView, for the three consume sub-modules.
        userconsumepurchasemodule.setVisibility(View.GONE);
        userconsumeconsumererecordmodule.setVisibility(View.GONE);
        userconsumereccountrechargingrecordmodule.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    private void clearPassword() {
        PassWord_Old_PassWord.setText("");
        PassWord_New_PassWord.setText("");
        PassWord_New_PassWord_Again.setText("");
    }

    private void RefreshSettingShowView(View v) {
        // Same pattern for the two settings modules.
        usersettingdatummodule.setVisibility(View.GONE);
        usersettingrecomposepasswordmmodule.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    // 流程退出提醒
    @Override
    protected Dialog onCreateDialog(int id) {
        // With showDialog, the platform calls this once per id and reuses the dialog afterwards.
        // Quit returns the purchase flow to the package list; continue only dismisses the dialog.
        switch (id) {
            case EXIT_CONSUME_PROCESS: {
                AlertDialog exitdialog = new AlertDialog.Builder(UserActivity.this).setTitle(R.string.quit)
                        .setMessage(R.string.quit_process) // 退出问题
                        .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                RefreshShowTaoCan(userconsumepurchasemodule_tc);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string._continue, new DialogInterface.OnClickListener() { // 继续流程
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
                return exitdialog;
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    //ownerPassWordLogic
    @SuppressWarnings("static-access")
    public void ownerPassWordLogic() {
        // Checks run in order: format of old, new and repeated password, then login state, then
        // equality, then emptiness. The old-password format check only shows a toast, while the
        // two new-password checks return.
        PassWord_Save_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Logicrestrict("PassWord_Old_PassWord")) {
                    showToastSettingPassWord(UserActivity.this.getResources().getString(R.string.old_password_far));
                }

                if (!Logicrestrict("PassWord_New_PassWord")) {
                    showToastSettingPassWord(UserActivity.this.getResources().getString(R.string.new_password_far));
                    return;
                }
                if (!Logicrestrict("PassWord_New_PassWord_Again")) {
                    showToastSettingPassWord(UserActivity.this.getResources().getString(R.string.new_password_far_again));
                    return;
                }
                // Empty fields pass Logicrestrict, so the emptiness check here is what rejects
                // them, after the match check; with both new fields empty they match, and the
                // emptiness branch shows the toast.
                if (!UserLoginHelper.isLogin()) {
                    showToastSettingPassWord(UserActivity.this.getResources().getString(R.string.not_login));
                } else if (!PassWord_New_PassWord.getText().toString().equals(PassWord_New_PassWord_Again.getText().toString())) {
                    showToastSettingPassWord(UserActivity.this.getResources().getString(R.string.password_not_same));
                } else if (PassWord_Old_PassWord.getText().toString().equals("") ||
                        PassWord_New_PassWord.getText().toString().equals("") ||
                        PassWord_New_PassWord_Again.getText().toString().equals("")) {
                    showToastSettingPassWord(UserActivity.this.getResources().getString(R.string.password_not_null));
                } else {
                    // isDoubleLogin blocks a second save until RefreshPasswordTask resets it; the
                    // new password goes first, then the old one.
                    if (!isDoubleLogin) {
                        isDoubleLogin = true;
                        new RefreshPasswordTask().execute(PassWord_New_PassWord.getText().toString(), PassWord_Old_PassWord.getText().toString());
                    }
                }
            }
        });

        PassWord_Empty_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassWord_Old_PassWord.setText("");
                PassWord_New_PassWord.setText("");
                PassWord_New_PassWord_Again.setText("");
            }
        });
    }

    // 密码为空时视为合法，否则须为至少6位字母或数字
    public boolean Logicrestrict(String witch) {
        // Examples: "abc123" matches, "abc12" is too short, "abc-123" contains a non-alphanumeric
        // character, and "" is valid because the match is skipped. An unrecognised field name also
        // returns true.
        boolean isMatcher = true;
        String chack = "[0-9a-zA-Z]{6,}";
        if (witch.equals("PassWord_Old_PassWord")) {
            String text = PassWord_Old_PassWord.getText().toString();
            if (!text.equals("")) {
                Matcher matcher = Pattern.compile(chack).matcher(text);
                isMatcher = matcher.matches();
            }
        } else if (witch.equals("PassWord_New_PassWord")) {
            String text = PassWord_New_PassWord.getText().toString();
            if (!text.equals("")) {
                Matcher matcher = Pattern.compile(chack).matcher(text);
                isMatcher = matcher.matches();
            }
        } else if (witch.equals("PassWord_New_PassWord_Again")) {
            String text = PassWord_New_PassWord_Again.getText().toString();
            if (!text.equals("")) {
                Matcher matcher = Pattern.compile(chack).matcher(text);
                isMatcher = matcher.matches();
            }
        }
        return isMatcher;
    }

    /**
     * Custom toast view placed 300 pixels right of and 145 pixels below the screen centre.
     */
    private void showToastSetting(String text) {
        View w = View.inflate(this, R.layout.toast_text, null);
        TextView textview = (TextView) w.findViewById(R.id.toast_text);
        textview.setText(text);
        Toast t = new Toast(this);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 300, 145);
        t.setView(w);
        t.show();
    }

    /**
     * Same toast layout as showToastSetting, shifted 100 pixels left of and 50 pixels above centre
     * so that it sits near the password form.
     */
    private void showToastSettingPassWord(String text) {
        View w = View.inflate(this, R.layout.toast_text, null);
        TextView textview = (TextView) w.findViewById(R.id.toast_text);
        textview.setText(text);
        Toast t = new Toast(this);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, -100, -50);
        t.setView(w);
        t.show();
    }

    /**
     * params[0] is the new password and params[1] the old one, passed in that order to
     * updatePassword with the username and login time.
     */
    class RefreshPasswordTask extends AsyncTask<String, Void, Boolean> {
        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                showToastSettingPassWord(getResources().getString(R.string.finish));
                // Clears the guard right away; the panel switch below is delayed by 2000 ms so the
                // success toast can be read first.
                isDoubleLogin = false;

                UserActivity.this.handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI handler and returns to the settings data module
                                // with focus on the settings menu button.
                                RefreshShowView(usersetting);
                                RefreshSettingShowView(usersettingdatummodule);
                                usersetting_textview.requestFocus();
                            }
                        }, 2000);

            } else {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, "new UpdatePassword() " + msg);
                }
                // Shows two failure toasts one after the other.
                showToastSettingPassWord(getResources().getString(R.string.password_save_fill));
                showToastSettingPassWord(getResources().getString(R.string.password_save_fill_after));
                isDoubleLogin = false;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                UpdatePasswordDAO updatePasswordDAO = new UpdatePasswordDAO();
                updatePasswordDAO.updatePassword(UserLoginHelper.getLoginResultModel().getUsername(),
                        params[0], params[1], UserLoginHelper.getLoginResultModel().getLoginTime());
                return true;
            } catch (OperationException e) {
                msg = e.toString();
            } catch (UnknownException e) {
                msg = e.toString();
            } catch (IOException e) {
                // Toast through the UI handler because this branch runs on the background thread.
                makeToast(R.string.network_unavailable);
                msg = e.toString();
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            }
            return false;
        }
    }

    // 退出
    class UserLogoutTask extends AsyncTask<Void, Void, Boolean> {

        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                // Clears the local login, reloads the data tasks, hides the logged-in menu and
                // shows the information panel.
                UserLoginHelper.doLogout(getBaseContext());

                logic();
                RefreshShowTotal();
                RefreshShowView(userinformation);

            } else {

                // Unreachable in practice, because doInBackground returns true on every path.
                if (!StringUtils.isBlank(msg)) {
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }

            }
            isDoubleClick = false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Deletes the "tmp" file in the app files directory before the server call.
            File file = new File(UserActivity.this.getFilesDir(), "tmp");
            if (file != null && file.exists()) {
                file.delete();
            }
            try {
                UserLogoutDAO userLogoutDao = new UserLogoutDAO();
                userLogoutDao.logout(UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime());

            } catch (OperationException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
            }

            // Returns true even when the server call threw, so local logout always happens; only
            // the IO branch gives the user feedback, through the network toast.
            return true;
        }
    }

    /**
     * Reads the balance and decides whether the selected package can be paid from it.
     */
    class RefreshUserAccountInfoTask extends AsyncTask<String, Void, Boolean> {

        String msg = null;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                try {
                    if (LeTvApp.LOG_PRINT) {
                        Log.e(TAG, "jaGe " + letvPoint + "currentJaGe " + String.valueOf(currentJaGe));
                    }
                    // The balance is compared with the package price times ten; for example, a
                    // price of 30 needs 300, so a balance of 250 goes to the insufficient-balance
                    // step and 300 or more goes to confirm payment.
                    if (letvPoint < currentJaGe * 10) {
                        ((TextView) findViewById(R.id.userconsumepurchasemoduletaocanyuebuzhuzhifuledian)).
                                setText(String.format(getResources().getString(R.string.format_need_pay_letvpoint),
                                        Integer.valueOf(currentJaGe * 10)));

                        ((TextView) findViewById(R.id.userconsumepurchasemoduletaocanyuebuzhudnagqianledian)).
                                setText(String.format(getResources().getString(R.string.format_current_letvpoint), letvPoint));

                        RefreshShowTaoCan(userconsumepurchasemodule_tc_yebz);
                        letv_chongzhi_userconsume.requestFocus();
                    } else {

                        ((TextView) findViewById(R.id.userconsumepurchasemoduletaocanyuechongzutishi)).
                                setText(String.format(getResources().getString(R.string.format_need_pay_letvpoint),
                                        Integer.valueOf(currentJaGe * 10)));

                        ((TextView) findViewById(R.id.userconsumepurchasemoduletaocanyuechongzudnagqianledian)).
                                setText(String.format(getResources().getString(R.string.format_current_letvpoint), letvPoint));

                        RefreshShowTaoCan(userconsumepurchasemodule_tc_yecz);
                        userconsumepurchasemodule_tc_yecz_cz_button.requestFocus();
                    }

                } catch (NumberFormatException e) {
                    if (LeTvApp.LOG_PRINT) {
                        Log.w(TAG, e.toString());
                    }
                    // On a number format problem, the flow falls back to the insufficient-balance
                    // step so the user can recharge.
                    RefreshShowTaoCan(userconsumepurchasemodule_tc_yebz);//余额不足、充值按钮
                }
            } else {
                if (StringUtils.isBlank(msg) == false) {
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            // Releases the guard set by the button_leshika_chongzhi handler.
            isDoubleClick = false;
        }

        /**
         * Balance returned by GetUserBalanceDAO; it is only meaningful when doInBackground
         * returned true.
         */
        double letvPoint;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                GetUserBalanceDAO dao = new GetUserBalanceDAO();
                letvPoint = dao.getUserBalance(UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime());
                return true;
            } catch (OperationException e) {
                String msg = e.getMessage();
                if (StringUtils.isBlank(msg) == false) {
                    this.msg = msg;
                }
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            }

            return false;
        }

    }

    /**
     * Integer price of the clicked package, with the fraction truncated; 30.9 becomes 30. The
     * balance check multiplies it by ten.
     */
    private Integer currentJaGe = 0;

    /**
     * Creates a server order for the clicked package and shows its name, price and order id on the
     * detail step.
     */
    class RefreshConsumptionOrderIdDAOTask extends AsyncTask<Void, Void, Boolean> {

        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                // Divides the order amount by 100 using integer division; 3000.0 shows as "30",
                // and 3050.0 shows as "30" as well.
                Double d = consumptionOrderIdModel.getAmount();
                Integer i1 = d.intValue();
                Integer i = i1 / 100;
                String amount = String.valueOf(i);
                //NAME
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanxiangxiname)).
                        setText(String.format(getResources().getString(R.string.format_name),
                                consumptionOrderIdModel.getProductName()));

                // JIAGE
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanxiangxijiage)).
                        setText(String.format(getResources().getString(R.string.format_currentprice), amount));
                //DINGDAN
                ((TextView) findViewById(
                        R.id.userconsumepurchasemoduletaocanxiangxidingdan)).
                        setText(String.format(getResources().getString(R.string.format_order_id),
                                consumptionOrderIdModel.getOrderId()));
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //套餐价格 单位为分需*100

            Double d = currentServiePackageRecordModel.getCurrentPrice();
            Integer i = d.intValue();
            // The price is truncated before scaling by 100; a current price of 30.9 is sent as
            // "3000".
            String amount = String.valueOf(d.intValue() * 100);
            try {
                GetConsumptionOrderIdDAO getConsumptionOrderIdDAO = new GetConsumptionOrderIdDAO();
                // Stores the order model that ConsumptionByLetvPointTask later pays; if this
                // fails, the detail step keeps the please-wait text.
                consumptionOrderIdModel = getConsumptionOrderIdDAO.getConsumptionOrderId(
                        UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime(),
                        "2", //互娱类乐点
                        currentServiePackageRecordModel.getPackageType(),
                        amount, //套餐价格
                        currentServiePackageRecordModel.getPtypeZh());//套餐名称
                return true;
            } catch (OperationException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.toString();
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.toString();
                UserActivity.this.makeToast(R.string.network_unavailable);
            }
            return false;
        }

    }

    //记录
    class RefreshJiLuTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Error text that is only logged, never shown to the user.
         */
        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                // Emptied first because logic() runs more than once (onCreate, onResume, login,
                // logout), so items do not pile up.
                userbofangjilutiaoscroll_linear.removeAllViews();
                for (int i = 0; i < jilulist.size(); i++) {
                    LinearLayout linear = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.userjiluitem, null);
                    TextView name = (TextView) linear.findViewById(R.id.userjilu_name);
                    ImageView image = (ImageView) linear.findViewById(R.id.userjilu_image);

                    name.setText(jilulist.get(i).getName());
                    // Queues an asynchronous load into the ImageView, which shows the default
                    // bitmap until then.
                    mTpManager.addTask(new CacheTask(jilulist.get(i).getSmallImage(), image, LeTvApp.mDefaultBitmap));

                    // Copies the loop index into a final local so that each click listener plays
                    // its own entry.
                    final int position = i;
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads jilulist at click time, so a later fetch that replaces the
                            // list changes what an old item plays.
                            TvUtils.play(UserActivity.this,
                                    jilulist.get(position).getIptvAlbumId(),
                                    jilulist.get(position).getName(),
                                    jilulist.get(position).getSmallImage());
                        }
                    });


                    userbofangjilutiaoscroll_linear.addView(linear, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, msg);
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                PlayRecordsDAO playRecordsDAO = new PlayRecordsDAO();
                jilulist = playRecordsDAO.getPlayRecordsFromServer(UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime(),
                        1,
                        30,
                        0);


                return true;
            } catch (EmptyResultDataAccessException e) {

                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.toString();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.getMessage());
                }
                msg = e.toString();
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.toString();
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.toString();
            }
            return false;
        }

    }


    /**
     * Loads the service packages and builds one item each, showing name, duration, struck-out
     * original price, current price and their difference.
     */
    class RefreshQueryService extends AsyncTask<String, Void, Boolean> {

        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                userconsumepurchasemodulejigetiao.removeAllViews();
                for (int i = 0; i < serviePackageList.size(); i++) {
                    LinearLayout linear = (LinearLayout) LinearLayout.inflate(getBaseContext(),
                            R.layout.userconsumepurchasemduleitem, null);
                    TextView name = (TextView) linear.findViewById(R.id.name);
                    TextView youxiaoqi = (TextView) linear.findViewById(R.id.youxiaoqi);
                    TextView yuanjia = (TextView) linear.findViewById(R.id.yuanjia);
                    TextView xianjia = (TextView) linear.findViewById(R.id.xianjia);
                    TextView jianshen = (TextView) linear.findViewById(R.id.jiesheng);

                    Integer id = 0;
                    Double cp = serviePackageList.get(i).getCurrentPrice();
                    Double op = serviePackageList.get(i).getPrice();

                    try {
                        // Shows the absolute price difference truncated to an int; original 50.0
                        // and current 30.0 give 20. If either price is null, unboxing throws, the
                        // catch runs and 0 is shown.
                        id = (int) Math.abs(cp - op);
                    } catch (Exception e) {
                        if (LeTvApp.LOG_PRINT) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    name.setText(serviePackageList.get(i).getPtypeZh());
                    youxiaoqi.setText(serviePackageList.get(i).getDay());
                    yuanjia.setText(String.valueOf(op));
                    // Draws the original price with a strike-through.
                    yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    xianjia.setText(String.valueOf(cp));
                    jianshen.setText(id.toString());

                    // Captured index (effectively final) for this item's click listener.
                    int mId = i;
                    linear.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Stores the selection before anything else, because the order and
                            // payment tasks read it.
                            currentServiePackageRecordModel = serviePackageList.get(mId);

                            //NAME
                            ((TextView) findViewById(
                                    R.id.userconsumepurchasemoduletaocanxiangxiname)).
                                    setText(String.format(getResources().getString(R.string.format_name),
                                            serviePackageList.get(mId).getPtypeZh()));

                            //套餐价格
                            ((TextView) findViewById(
                                    R.id.userconsumepurchasemoduletaocanxiangxijiage)).
                                    setText(String.format(getResources().getString(R.string.format_currentprice),
                                            serviePackageList.get(mId).getCurrentPrice()));

                            //订单
                            ((TextView) findViewById(
                                    R.id.userconsumepurchasemoduletaocanxiangxidingdan)).
                                    setText(String.format(getResources().getString(R.string.format_order_id),
                                            getResources().getString(R.string.please_wait)));

                            // Sets the price used by the balance check before the order fetch and
                            // before any button press on the detail step.
                            currentJaGe = (int) serviePackageList.get(mId).getCurrentPrice();
                            // The order id text shows please_wait until this task fills it in.
                            new RefreshConsumptionOrderIdDAOTask().execute();
                            RefreshShowTaoCan(userconsumepurchasemodule_tcxx);
                            button_leshika_chongzhi.requestFocus();
                        }
                    });

                    userconsumepurchasemodulejigetiao.addView(linear, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

            } else {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, msg);
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                QueryServicePackageDAO queryServicePackageDAO = new QueryServicePackageDAO();
                serviePackageList = queryServicePackageDAO.queryServicePackage();

                return true;
            } catch (EmptyResultDataAccessException e) {
                msg = e.toString();
            } catch (UnknownException e) {
                msg = e.toString();
            } catch (IOException e) {
                msg = e.toString();
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            }
            return false;
        }
    }

    //推荐
    class RefreshTuiJianTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Fills the horizontal strip from UCRecommendDAO.getRecommend(30), with one item per
         * entry.
         */
        String msg;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                UCRecommendDAO dao = new UCRecommendDAO();
                tuijianlist = dao.getRecommend(30);
                return true;
            } catch (EmptyResultDataAccessException e) {
                msg = e.toString();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.getMessage());
                }
                msg = e.toString();
            } catch (IOException e) {
                msg = e.toString();
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Cleared before rebuilding, for the same reason as in RefreshJiLuTask.
                useryexunihuixihuantiaoscroll_linear.removeAllViews();
                for (int i = 0; i < tuijianlist.size(); i++) {
                    LinearLayout linear = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.userxihuanitem, null);
                    TextView name = (TextView) linear.findViewById(R.id.userxihuan_name);
                    ImageView image = (ImageView) linear.findViewById(R.id.userxihuan_image);

                    name.setText(tuijianlist.get(i).getName());
                    mTpManager.addTask(new CacheTask(tuijianlist.get(i).getSmallImage(), image, LeTvApp.mDefaultBitmap));

                    final int position = i;
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the album id, name and thumbnail URL of the tapped entry to
                            // TvUtils.play.
                            TvUtils.play(UserActivity.this,
                                    tuijianlist.get(position).getIptvAlbumId(),
                                    tuijianlist.get(position).getName(),
                                    tuijianlist.get(position).getSmallImage());
                        }
                    });
                    useryexunihuixihuantiaoscroll_linear.addView(linear, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, msg);
                }
            }
        }
    }

    //影评类
    class RefreshYingPingTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Fills the vertical review list, with two images per row: the source icon and the
         * thumbnail.
         */
        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Forces vertical stacking whatever the layout declares.
                useryingpingtiaolistviewlinear.setOrientation(LinearLayout.VERTICAL);
                useryingpingtiaolistviewlinear.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    LinearLayout linear = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.myuseryingpingitem, null);
                    TextView name = (TextView) linear.findViewById(R.id.useryingping_name);
                    TextView pinglong = (TextView) linear.findViewById(R.id.useryingping_pinlong);
                    ImageView image = (ImageView) linear.findViewById(R.id.useryingping_image);
                    ImageView laiyuan = (ImageView) linear.findViewById(R.id.useryingping_laiyuanimage);
                    name.setText(list.get(i).getName());
                    pinglong.setText(list.get(i).getDescription());
                    mTpManager.addTask(new CacheTask(list.get(i).getCommentSourceImage(), laiyuan, LeTvApp.mDefaultBitmap));
                    mTpManager.addTask(new CacheTask(list.get(i).getSmallImage(), image, LeTvApp.mDefaultBitmap));
                    final int position = i;
                    linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the recommended id and isAlbum flag, plus the fixed argument
                            // "6", unlike the other strips, which pass only album id, name and
                            // image.
                            TvUtils.play(UserActivity.this,
                                    list.get(position).getRecommendedId(),
                                    list.get(position).getName(),
                                    list.get(position).getSmallImage(),
                                    list.get(position).isAlbum(), "6");
                        }
                    });
                    View view = new View(UserActivity.this);
                    view.setBackgroundColor(Color.rgb(33, 40, 62));
                    useryingpingtiaolistviewlinear.addView(linear, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, msg);
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                SubjectDAO dao = new SubjectDAO();
                list = dao.getUserCenterVideoComment();
                return true;
            } catch (EmptyResultDataAccessException e) {
                msg = e.toString();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.getMessage());
                }
                msg = e.toString();
            } catch (IOException e) {
                msg = e.toString();
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            }
            return false;
        }

    }

    //个人资料

    class RefreshUserSettingDate extends AsyncTask<String, Void, Boolean> {
        /**
         * Shows the personal data of the logged-in user on the settings data module.
         */
        String msg;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemoduleid)).setText(userInfo.getUsername());
                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemodulename)).setText(userInfo.getName());
                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemodulenickname)).setText(userInfo.getNickname());

                String sex = null;
                // Gender code 0 and 1 map to the two gender strings; 2 and any other number show
                // the unknown string.
                switch (Integer.parseInt(userInfo.getGender())) {
                    case 0:
                        sex = getResources().getString(R.string.girl);
                        break;
                    case 1:
                        sex = getResources().getString(R.string.boy);
                        break;
                    case 2:
                        sex = getResources().getString(R.string.unknown_videoname);
                        break;
                    default:
                        sex = getResources().getString(R.string.unknown_videoname);
                        break;
                }

                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemodulesex)).setText(sex);
                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemodulebirday)).setText(userInfo.getBirthday());
                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemoduleemil)).setText(userInfo.getEmail());
                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemoduletelephone)).setText(userInfo.getMsn());
                ((TextView) UserActivity.this.findViewById(R.id.usersettingdatemoduleaddress)).setText(userInfo.getCity() + " " + userInfo.getProvince());
            } else {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, "new GetUserInfoDAO() " + msg);
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                GetUserInfoDAO getUserInfoDAO = new GetUserInfoDAO();
                userInfo = getUserInfoDAO.getUserInfo(UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime());
                return true;
            } catch (OperationException e) {
                msg = e.toString();
            } catch (UnknownException e) {
                msg = e.toString();
            } catch (IOException e) {
                UserActivity.this.makeToast(R.string.network_unavailable);
                msg = e.toString();
            } catch (Exception e) {
                msg = e.toString();
            }
            return false;
        }

    }


    /**
     * Refreshes the account summary. On failure it hides the summary and shows the server message
     * in its place.
     */
    class RefreshUserAccountTask extends AsyncTask<String, Void, Boolean> {
        String msg = null;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Fallback text view that is only used on failure.
            TextView v = (TextView) findViewById(R.id.userconsumepurchasemoduletotaltext);
            if (result) {
                try {
                    // This getter result is discarded; the same value is formatted again below.
                    userAccountInfo.getLetvPoint();
                    ((TextView) findViewById(
                            R.id.userconsumepurchasemoduletotalzhaungtai)).
                            setText(String.format(getResources().getString(R.string.format_accountstatus), userAccountInfo.getAccountStatus()));
                    ((TextView) findViewById(
                            R.id.userconsumepurchasemoduletotalyouxiaoqi)).
                            setText(String.format(getResources().getString(R.string.format_validdate), userAccountInfo.getValidDate()));
                    //LetvPoint
                    ((TextView) findViewById(
                            R.id.userconsumepurchasemoduletotalzhanghuyue)).
                            setText(String.format(getResources().getString(R.string.format_letvpoint), userAccountInfo.getLetvPoint()));

                } catch (NumberFormatException e) {
                    if (LeTvApp.LOG_PRINT) {
                        Log.w(TAG, e.toString());
                    }
                }
            } else {
                // With a server message, the summary is hidden and the message shown. Without one,
                // both are hidden.
                if (StringUtils.isBlank(msg) == false) {
                    userconsumepurchasemoduletotal.setVisibility(View.INVISIBLE);
                    v.setVisibility(View.VISIBLE);
                    v.setText(msg);
                } else {
                    userconsumepurchasemoduletotal.setVisibility(View.INVISIBLE);
                    v.setVisibility(View.GONE);
                }
            }
            // Clears the shared busy flag even though this task never sets it.
            isDoubleClick = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                GetUserAccountInfoDAO dao = new GetUserAccountInfoDAO();
                userAccountInfo = dao.getUserAccountInfo(UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime());
                return true;
            } catch (OperationException e) {
                String msg = e.getMessage();
                if (StringUtils.isBlank(msg) == false) {
                    this.msg = msg;
                }
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
            }
            return false;
        }
    }

    //乐卡充值
    class RechargeByLetvCardTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Starts as a single space so that, when no branch sets it, the failure path finds a blank
         * message and shows no toast.
         */
        String msg = " ";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a progress dialog before the network call; onPostExecute cancels it first on
            // every path.
            mProgressDialog = AppUtils.getProgressDialog(UserActivity.this,
                    getString(R.string.dialog_loading_msg), true);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mProgressDialog.cancel();
            if (result) {

                //订单号
                ((TextView) findViewById(
                        R.id.userconsumepurchasemodule_tc_yebz_czcg_lsh)).
                        setText(String.format(getResources().getString(R.string.format_ordercode), rechargeByLetvCardModel.getOrderCode()));

                //本次充值
                ((TextView) findViewById(
                        R.id.userconsumepurchasemodule_tc_yebz_czcg_bccz)).
                        setText(String.format(getResources().getString(R.string.format_rechargeletvpoint), rechargeByLetvCardModel.getRechargeLetvPoint()));

                //新余额
                ((TextView) findViewById(
                        R.id.userconsumepurchasemodule_tc_yebz_czcg_zhye)).
                        setText(String.format(getResources().getString(R.string.format_newbalance), rechargeByLetvCardModel.getNewBalance()));
                // The success button label depends on whether the form was reached from the
                // standalone recharge button.
                if (isChongzhiClick) {
                    chongzhichenggong_button.setText(R.string.chong_zcg_fh);
                } else {
                    chongzhichenggong_button.setText(R.string.chong_zcg);
                }
                // Moves to the recharge-success step; chongzhichenggong_button then decides where
                // the flow returns.
                RefreshShowTaoCan(userconsumepurchasemodule_tc_yebu_czcg);
                chongzhichenggong_button.requestFocus();
            } else {
                if (StringUtils.isBlank(msg) == false) {
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            // Releases the guard set by the button_letv_chogzhika_chongzhi handler.
            isDoubleClick = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                RechargeByLetvCardDAO dao = new RechargeByLetvCardDAO();
                rechargeByLetvCardModel = dao.rechargeByLetvCard(
                        UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime(),
                        params[0],
                        params[1]);
                return true;
            } catch (OperationException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.getMessage());
                }
                msg = e.getMessage();
                UserActivity.this.makeToast(R.string.network_unavailable);
            } catch (Exception e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, e.toString());
                }
                msg = e.getMessage();
            }
            return false;
        }
    }

    /**
     * Loads recharge history with two empty strings and a 3650-day argument, and shows the list
     * with a count line.
     */
    class QueryRechargeHistoryTask extends AsyncTask<Void, Void, Boolean> {
        ListView listView;
        String msg;
        RechargeRecordAdapt adapt;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                QueryRechargeHistoryDAO dao = new QueryRechargeHistoryDAO();
                rechargeHistoryItemModelList = dao.queryRechargeHistory(
                        UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime(),
                        "", "", 3650);
                return true;
            } catch (NeedLoginException e) {
                if (LeTvApp.LOG_PRINT) {
                    print(e.toString());
                }
                // On NeedLoginException, opens LoginActivty with its LOGIN extra and then returns
                // false.
                Intent intent = new Intent(getBaseContext(), LoginActivty.class);
                intent.putExtra(LoginActivty.LOGIN, LoginActivty.LOGIN);
                startActivity(intent);
                msg = e.getMessage();
            } catch (EmptyResultDataAccessException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
                UserActivity.this.makeToast(R.string.network_unavailable);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Builds a new adapter on each run; on failure it is given null so the list shows
            // nothing.
            listView = (ListView) findViewById(R.id.user_recharge_record_listview);
            adapt = new RechargeRecordAdapt(getBaseContext());
            listView.setAdapter(adapt);
            listView.setNextFocusDownId(R.id.user_recharge_record_down_btn);
            if (!result) {
                adapt.notifyDataSetChanged(null);
            } else {
                adapt.notifyDataSetChanged(rechargeHistoryItemModelList);
                // A null list counts as 0, so the line reads the gong string, the count, then the
                // tiao string, for example with 4 between them.
                int i = rechargeHistoryItemModelList == null ? 0 : rechargeHistoryItemModelList.size();
                ((TextView) findViewById(R.id.user_recharge_record_sum)).
                        setText(getResources().getString(R.string.gong) + i + getResources().getString(R.string.tiao));
            }
        }
    }

    /**
     * 消费记录
     */
    class QueryConsumptionRecordTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Loads every consumption record (the last argument is Integer.MAX_VALUE) behind a
         * progress dialog.
         */
        ProgressDialog mProgressDialog;
        ListView listView;
        String msg;
        ConsumeRecordAdapt adapt;

        @Override
        protected void onPreExecute() {
            mProgressDialog = AppUtils.getProgressDialog(UserActivity.this,
                    getString(R.string.dialog_loading_msg), true);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                QueryConsumptionRecordDAO queryConsumptionRecordDAO = new QueryConsumptionRecordDAO();

                queryConsumptionRecordItemModelList = queryConsumptionRecordDAO.queryConsumptionRecord(
                        UserLoginHelper.getLoginResultModel().getUsername(),
                        UserLoginHelper.getLoginResultModel().getLoginTime(),
                        "0", 0, 1, Integer.MAX_VALUE);

                return true;
            } catch (NeedLoginException e) {
                // Logs without the LOG_PRINT check, then opens TestLogin with what_cause 1.
                Log.w(TAG, e.toString());
                Intent intent = new Intent(getBaseContext(), TestLogin.class);
                intent.putExtra("what_cause", 1);
                startActivity(intent);
                msg = e.getMessage();
            } catch (EmptyResultDataAccessException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (UnknownException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
            } catch (IOException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.w(TAG, e.toString());
                }
                msg = e.getMessage();
                UserActivity.this.makeToast(R.string.network_unavailable);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            listView = (ListView) findViewById(R.id.consume_record_listview);
            adapt = new ConsumeRecordAdapt(getBaseContext());
            listView.setAdapter(adapt);
            listView.setNextFocusDownId(R.id.consumer_record_down_btn);
            // Failure clears the list but leaves the previous count text in place.
            if (!result) {
                adapt.notifyDataSetChanged(null);
            } else {
                adapt.notifyDataSetChanged(queryConsumptionRecordItemModelList);
                int i = queryConsumptionRecordItemModelList == null ? 0 : queryConsumptionRecordItemModelList.size();
                TextView consume_record_num = (TextView) findViewById(R.id.consume_record_num);
                consume_record_num.setText(getResources().getString(R.string.gong) + i + getResources().getString(R.string.tiao));
            }
            // Cancels the dialog after the list is filled, on both paths.
            mProgressDialog.cancel();
        }

    }

    /**
     * Guards against a second password save; RefreshPasswordTask clears it on both outcomes.
     */
    private boolean isDoubleLogin = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Repeats the onCreate setup except init() and isLogin(). When logged in it reloads
        // everything, so on first start logic() runs once from onCreate and again here.
        super.onResume();
        RefreshShowTotal();
        ownerPassWordLogic();
        listener();
        initUpdateList();
        initFocus();
        initFocusChange();
        if (UserLoginHelper.isLogin()) {
            logic();
            RefreshShowTotal();
            RefreshShowView(usercenter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the login-success callback so that LoginActivty does not keep calling into this
        // finished activity.
        LoginActivty.mOnLoginSuccess = null;
    }

    @Override
    protected void print(String msg) {
        if (LeTvApp.LOG_PRINT) {
            Log.e(TAG, msg);
        }
    }

    private boolean isNetworkAvailable() {
        // Any non-null NetworkInfo from LeTvUtils counts as available.
        NetworkInfo netInfo = LeTvUtils.getAvailableNetWorkInfo(this);
        if (netInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts through the UI handler and uses the application context rather than mContext.
     */
    private void showToast(final int msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

}
