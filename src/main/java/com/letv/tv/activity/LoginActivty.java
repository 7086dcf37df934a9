/*
 * Drives a TV sign-in screen that holds a registration form, a login form and a panel shown after
 * registration succeeds, all in one layout. The launching intent's extras, read in Login(), choose
 * which form shows first. Input fields accept only letters, digits, '.' and '@' through ChackEdit
 * and checkEdit, open the on-screen KeyBoardView on Enter, and the registration fields show hint
 * labels on focus loss based on checkEmail. Submit buttons validate on the UI thread, then call
 * UserRegisterDAO or login() on a new thread that reports back only through handler messages, so
 * every view change runs on the UI thread. The volatile isDoubleClick flag, shared by the click
 * handlers and the worker threads, allows one request at a time, and a successful login calls the
 * static mOnLoginSuccess callback, saves the user info and closes the activity.
 */
package com.letv.tv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.UserRegisterDAO;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.AppUtils;
import com.letv.tv.utils.LetvDESUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.widget.KeyBoardView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录登陆注册页
 */
public class LoginActivty extends Activity implements LeTvSetting
{
    /**
     * Serves both as the intent extra key and as the value of that extra which selects the login
     * form in Login().
     */
    public static String LOGIN = "Login";// 传递的数据类型
    public static int RESOUT_CODE = 358970503;
    /**
     * Handler message code for a failed request; Java requires it to differ from every other case
     * label in handleMessage, including the small 0 to 5 codes below.
     */
    private final static int FOLL_LOGIN = 1158895380;// 登陆失败的状态码
    protected static final String TAG = LoginActivty.class.getSimpleName();
    private EditText LodingPassWord;// 账户信息登陆密码
    private EditText LodingUserName;// 账户信息登陆用户名
    private EditText LoginUserName;// 账户注册
    private EditText LoginPassWord;// 用户注册的密码
    private EditText DoubleLoginPassWord;// 第二次密码输入
    private TextView Login_Condition;// 用户账户注册提示
    private TextView Login_Condition_PassWord;// 密码账户注册提示
    private TextView Login_Condition_Length;// 用户账户注册提示
    private TextView Login_Condition_Length_PassWord;// 密码注册提示
    private TextView Login_Condition_Char_PassWord;// 密码注册提示
    private TextView Login_Condition_Char;// 用户账户注册提示
    private TextView Loding_Forget_PassWord;// 忘记密码
    private TextView TextUserName;//用户名存在提示语句
    /**
     * Shown in UserNameLogin when the SECCESS message arrives, but only if it is non-null.
     */
    private String mName;// 登陆成功后显示的用户名
    /**
     * Written by the login worker thread after a successful login; the login click handler
     * compares the typed name against it and refuses a repeat login of the same account.
     */
    private String mName_double;// 登录的用户名重复登录
    private LinearLayout LoginLinearlaytout;// 用户注册框根Layout
    private LinearLayout LoginSeccessLinearlaytout;// 注册成功以后的Layout
    private LinearLayout LandingLinearlaytout;// 注册登录切换Layout
    private LinearLayout LoginProgressBar;
    private Button loginButton;// 用户注册按钮
    private Button CancelButton;// 用户注册取消按钮
    private Button LodingButton;// 登录用户登录
    private Button LodingCancelButton;// 返回到首页的按钮
    private Button LodingButton_back;// 返回按钮
    private Button LogincloseButton;// 左登录右注册按钮
    private Button LodingzhuceButton;// 注册按钮
    private Button LodingButton_back_latter;// 返回按钮
    private Intent intentLogin;
    /**
     * On-screen keyboard that onKeyDownEditText shows and binds to a field, and that its onBack
     * callback hides.
     */
    private KeyBoardView loginKeyBoardView;//登陆界面软件盘

    /**
     * Static, so a single callback is shared by every instance; it is set through
     * LoginSeccess.setOnLoginSuccess and must be set before a login succeeds, because the
     * SECCESS_LOGIN case calls it without a null check.
     */
    public static LoginActivty.OnLoginSuccess mOnLoginSuccess;
    /**
     * Created by ProgressDialog.show just before a request thread starts; the handler cases that
     * dismiss it expect a request to have shown it first.
     */
    private ProgressDialog progressDialog;

    /**
     * Written by worker threads and read by the handler on the UI thread; volatile makes the write
     * visible there, and each worker assigns it before sending FOLL_LOGIN so that toast shows the
     * current error.
     */
    private volatile String msg_login_fell;
    /**
     * Codes 0 to 5 are the what values that the worker threads send to the handler below.
     */
    private final int SECCESS = 0;//注册成功
    private final int FAIL = 1;//注册失败
    private final int SHOW_USER_NAME_EXIST = 2;//用户名存在
    private final int GONE_USER_NAME_EXIST = 3;//隐藏用户名存在提示
    private final int SECCESS_LOGIN = 4;//成功登陆
    private final int NETWORK_ERROR = 5;
    /**
     * Created while the activity is constructed on the UI thread, so this Handler is bound to the
     * main looper and every case runs on the UI thread, even when a worker thread sent the
     * message.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Cases 1000, 1013 and 403 each show a fixed toast and clear the progress UI in
                // the same way FAIL does.
                case 1000:
                    showToastLogin("参数不正确!");
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    break;

                case 1013:
                    showToastLogin("用户名存在!");
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    break;

                case 403:
                    showToastLogin("没有权限执行!");
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    break;

                // Every failure case hides the inline progress layout and dismisses the dialog, so
                // the form is usable again.
                case FOLL_LOGIN://登陆失败
                    showToastLoading(msg_login_fell);
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    break;

                // Hides the other username hint labels before showing the name-exists line, so
                // only one hint is visible at a time.
                case SHOW_USER_NAME_EXIST:
                    Login_Condition_Length.setVisibility(View.GONE);
                    Login_Condition.setVisibility(View.GONE);
                    Login_Condition_Char.setVisibility(View.GONE);
                    Login_Condition.setVisibility(View.GONE);
                    TextUserName.setVisibility(View.VISIBLE);
                    break;

                case GONE_USER_NAME_EXIST:
                    TextUserName.setVisibility(View.GONE);
                    break;

                // Registration finished: the form is replaced by the success panel, and focus
                // moves to that panel's return button so the remote control can reach it.
                case SECCESS:
                    LoginLinearlaytout.setVisibility(View.GONE);
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    if (mName != null)
                    {
                        UserNameLogin.setText(mName);
                    }
                    LoginSeccessLinearlaytout.setVisibility(View.VISIBLE);
                    LodingButton_back.requestFocus();
                    break;

                case FAIL:
                    showToastLogin("注册失败!");
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    break;

                // Order matters: the worker stored the model in UserLoginHelper before sending
                // this message, so saveUserinfo saves that result; finish() comes last, after the
                // dialog is dismissed.
                case SECCESS_LOGIN:
                    mOnLoginSuccess.onSuccess();
                    AppUtils.saveUserinfo(LoginActivty.this, UserLoginHelper.getLoginResultModel());
                    LoginProgressBar.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    finish();
                    break;

                // Shows only a plain toast; in the registration worker FOLL_LOGIN follows, and
                // that case clears the progress UI.
                case NETWORK_ERROR:
                    makeToast(getResources().getString(R.string.network_unavailable_error));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True from the moment a submit click is accepted until validation fails or the worker thread
     * ends; volatile because the UI thread sets it and worker threads clear it.
     */
    volatile boolean isDoubleClick = false;
    private TextView UserNameLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginactivity);

        // init() must bind the views first; onForce() must run before onClick(), because onClick()
        // reads the focus listeners onForce() installs and wraps them, and in the other order
        // getOnFocusChangeListener would return null there and the wrapper's first call would
        // throw.
        init();
        logic();

        //焦点有监听事件实现
        onForce();
        // 点击事件
        onClick();
        // 根据是否点出登录传递过来的数据更改登录界面
        Login();
        // 确定View的焦点的跳转
        initFocusPath();
    }

    private void Login()
    {
        // Without extras the layout is left as it is and the registration username field gets
        // focus.
        if (this.getIntent().getExtras() == null)
        {
            LoginUserName.requestFocus();// 界面首先获取焦点
        }
        else
        {
            // The LOGIN extra shows the login form; the Button_Regist extra shows the registration
            // form. Button_Regist is checked last, so if both are set the registration form wins.
            intentLogin = getIntent();// 获取传递过来的intent
            String type = intentLogin.getStringExtra(LOGIN);// 获取传递过来数据类型
            // isEmpty guards against a missing extra, so equals is never called on null.
            if (!TextUtils.isEmpty(type))
            {
                if (type.equals(LOGIN))
                {
                    LoginLinearlaytout.setVisibility(View.GONE);// 掩藏用户注册的根布局
                    LandingLinearlaytout.setVisibility(View.VISIBLE);// 显示用户登陆的根布局
                    LodingUserName.requestFocus();// 登录页面获取焦点
                }
            }
            // 判断是"注册账户"发送过来的回显
            boolean isFromPageBtn = intentLogin.getBooleanExtra("Button_Regist", false);
            if (isFromPageBtn)
            {
                LandingLinearlaytout.setVisibility(View.GONE);// 掩藏用户登陆的根布局
                LoginLinearlaytout.setVisibility(View.VISIBLE);// 显示用户注册的根布局
                LoginUserName.requestFocus();// 注册页面获取焦点
            }
        }

    }

    /**
     * EditText 按确认键时弹出软键盘
     */
    private boolean onKeyDownEditText(View view, int keyCode, KeyEvent event, EditText editText)
    {
        // Enter is handled on key-up by showing the keyboard and binding it to the given field;
        // down and multiple events are consumed too, so the field never gets a bare Enter. Any
        // other key returns false and keeps its normal handling, such as D-pad focus moves.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                loginKeyBoardView.setVisibility(View.VISIBLE);
                loginKeyBoardView.setEditText(editText);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds every view field from the layout; it must run before the other setup methods, since
     * all of them dereference these fields.
     */
    private void init()
    {

        // EditText
        LodingPassWord = (EditText) findViewById(R.id.LodingPassWordd);// 登录界面的密码输入框
        LodingUserName = (EditText) findViewById(R.id.LodingUserName);// 登录界面的账户输入框
        LoginUserName = (EditText) findViewById(R.id.LoginUserName);// 注册界面输入账号
        LoginPassWord = (EditText) findViewById(R.id.LoginPassWord);// 注册界面输入密码
        DoubleLoginPassWord = (EditText) findViewById(R.id.DoubleLoginPassWord);// 注册界面再次输入密码
        // ProgressBar显示
        LoginProgressBar = (LinearLayout) findViewById(R.id.LoginProgressBar);
        // 注册登录LinearLayout
        LoginLinearlaytout = (LinearLayout) findViewById(R.id.LoginLinearlaytout);// 注册界面主布局
        LoginSeccessLinearlaytout = (LinearLayout) findViewById(R.id.LoginSeccessLinearlaytout);// 注册以后显示的布局
        LandingLinearlaytout = (LinearLayout) findViewById(R.id.LandingLinearlaytout);// 登陆页面的主布局，登陆之前显示此布局
        TextUserName = (TextView) findViewById(R.id.TextUserName);
        Loding_Forget_PassWord = (TextView) findViewById(R.id.Loding_Forget_PassWord);// 忘记密码

        // Button
        loginButton = (Button) findViewById(R.id.LoginButton);// 注册提交按钮
        CancelButton = (Button) findViewById(R.id.CancelButton);// 注册界面退出按钮
        LodingButton = (Button) findViewById(R.id.LodingButton);// 登录提交按钮
        LodingCancelButton = (Button) findViewById(R.id.LodingCancelButton);// 返回首页按钮
        LodingButton_back = (Button) findViewById(R.id.LodingButton_back);// 返回按钮
        LogincloseButton = (Button) findViewById(R.id.LogincloseButton);// 左登录右注册
        LodingzhuceButton = (Button) findViewById(R.id.LodingzhuceButton);// 注册按钮
        LodingButton_back_latter = (Button) findViewById(R.id.LodingButton_back_latter);// 注册成功后返回按钮
        // TexView--提示信息
        Login_Condition_Length = (TextView) findViewById(R.id.Login_Condition_Length);
        Login_Condition = (TextView) findViewById(R.id.Login_Condition);
        Login_Condition_Char = (TextView) findViewById(R.id.Login_Condition_Char);
        // 密码提示信息
        Login_Condition_Length_PassWord = (TextView) findViewById(R.id.Login_Condition_Length_PassWord);
        Login_Condition_PassWord = (TextView) findViewById(R.id.Login_Condition_PassWord);
        Login_Condition_Char_PassWord = (TextView) findViewById(R.id.Login_Condition_Char_PassWord);
        loginKeyBoardView = (KeyBoardView) findViewById(R.id.loginKeyBoardView);
    }

    private void initFocusPath()
    {

    }

    /**
     * 逻辑处理：软键盘隐藏/密码输入框键盘监听
     */
    private void logic()
    {
        LoginPassWord.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    DoubleLoginPassWord.requestFocus();
                }
                return false;
            }

        });

        // Only onBack acts: it hides the keyboard view. onSearch is left empty.
        loginKeyBoardView.setOnKeyDownListener(new KeyBoardView.OnKeyDownListener()
        {
            @Override
            public void onSearch(EditText editText, String question)
            {

            }

            @Override
            public void onBack(EditText editText)
            {
                loginKeyBoardView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 用户注册界面点击事件
     */
    private void onClick()
    {
        // 注册有两个按钮
        // 左边的按钮操作
        LodingzhuceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LandingLinearlaytout.setVisibility(View.GONE);// 掩藏用户登陆的根布局
                LoginLinearlaytout.setVisibility(View.VISIBLE);// 显示用户注册的根布局
                // Same switch as the Button_Regist extra in Login(): hide the login form, show
                // registration, focus the name field.
                LoginUserName.requestFocus();// 界面首先获取焦点
            }
        });

        // Enter on this field opens the on-screen keyboard instead of reaching the EditText.
        LoginUserName.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return onKeyDownEditText(v, keyCode, event, LoginUserName);
            }
        });
        // Read after onForce() has installed the hint-checking listener; since a View holds one
        // focus listener, the new one replaces it and calls it first, then swaps the background.
        final View.OnFocusChangeListener checkLoginUserName = LoginUserName.getOnFocusChangeListener();// onForce()的输入检查
        LoginUserName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                checkLoginUserName.onFocusChange(view, hasFocus);
                if (hasFocus)
                {
                    view.setBackgroundResource(R.drawable.login_shuru1);

                }
                else
                {
                    view.setBackgroundResource(R.drawable.login_shuru2);

                }
            }
        });
        // ChackEdit discards any typed or pasted chunk that contains a character other than a
        // letter, digit, '.' or '@'.
        LoginUserName.setFilters(new InputFilter[]
                                         {new ChackEdit()});

        LoginPassWord.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return onKeyDownEditText(v, keyCode, event, LoginPassWord);
            }
        });
        final View.OnFocusChangeListener checkLoginPassWord = LoginPassWord.getOnFocusChangeListener();// onForce()的输入检查
        LoginPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                checkLoginPassWord.onFocusChange(view, hasFocus);
                if (hasFocus)
                {
                    view.setBackgroundResource(R.drawable.login_shuru1);

                }
                else
                {
                    view.setBackgroundResource(R.drawable.login_shuru2);

                }
            }
        });

        InputFilter filter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                if (source.toString().equals("。"))
                {
                    return ".";
                }
                else
                {
                    return checkEdit(source.toString());
                }
            }

        };
        LoginPassWord.setFilters(new InputFilter[]
                                         {filter});

        LoginPassWord.setFilters(new InputFilter[]
                                         {new ChackEdit()});

        DoubleLoginPassWord.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                return onKeyDownEditText(v, keyCode, event, DoubleLoginPassWord);
            }
        });

        // This field gets no hint check from onForce(); its listener only swaps the background.
        DoubleLoginPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    view.setBackgroundResource(R.drawable.login_shuru1);

                }
                else
                {
                    view.setBackgroundResource(R.drawable.login_shuru2);

                }
            }
        });
        DoubleLoginPassWord.setFilters(new InputFilter[]
                                               {new ChackEdit()});

        LodingUserName.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return onKeyDownEditText(v, keyCode, event, LodingUserName);
            }
        });
        LodingUserName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    view.setBackgroundResource(R.drawable.login_shuru1);

                }
                else
                {
                    view.setBackgroundResource(R.drawable.login_shuru2);

                }
            }
        });
        LodingUserName.setFilters(new InputFilter[]
                                          {new ChackEdit()});

        LodingPassWord.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return onKeyDownEditText(v, keyCode, event, LodingPassWord);
            }
        });
        LodingPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    view.setBackgroundResource(R.drawable.login_shuru1);

                }
                else
                {
                    view.setBackgroundResource(R.drawable.login_shuru2);

                }
            }
        });
        LodingPassWord.setFilters(new InputFilter[]
                                          {new ChackEdit()});
        // 注册按钮--右边的按钮
        loginButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // 如果是第一次点击

                if (!isDoubleClick)
                {
                    // 设置正在点击状态
                    isDoubleClick = true;

                    // The flag is already true here; every branch below that does not start a
                    // thread clears it again, and the outer catch clears it if anything here
                    // throws.
                    try{
                        String name = LoginUserName.getText().toString();
                        String password = LoginPassWord.getText().toString();
                        String doublepassword = DoubleLoginPassWord.getText().toString();

                        // Any empty field falls to the else branch with a prompt; otherwise the
                        // checks below run in order and stop at the first one that fails.
                        if (!name.equals("") && !password.equals("") && !doublepassword.equals(""))
                        {

                            // The literal text "null" is refused as a username.
                            if (name.equals("null"))
                            {
                                isDoubleClick = false;
                                showToastLogin("用户名无效!");
                            }
                            else
                            // 密码输入是否一致
                            if (!password.toString().equals(doublepassword.toString()))
                            {
                                isDoubleClick = false;
                                showToastLogin("密码输入不一致!");
                            }
                            else
                            // 用户名输入不规范
                            if (checkEmail(name) == 2)
                            {
                                isDoubleClick = false;
                                showToastLogin("用户名输入不规范!");
                            }
                            else
                            // 输入用户名最小长度是否大于六位
                            if (checkEmail(name) == 1)
                            {
                                // checkEmail tests the length before the characters, so a short
                                // name with bad characters, for example "ab_" (3 characters),
                                // returns 1 and gets this length message rather than the character
                                // one.
                                isDoubleClick = false;
                                showToastLogin("用户名必须大于六位!");
                            }
                            else
                            // 没有网络则提示
                            if (!SystemUtil.isNetworkAvailable(getApplicationContext()))
                            {
                                isDoubleClick = false;
                                // The network check runs before the dialog is shown, so there is
                                // no progress UI to clear on this path.
                                SystemUtil.warnNetworkUnvailable(getApplicationContext(), R.string.network_unavailable);
                            }
                            else
                            // 除去各种提示信息后,发起注册请求
                            {
                                // 显示ProgressBar
                                progressDialog = ProgressDialog.show(LoginActivty.this, "", "Please wait...", true, false);
                                // The request runs off the UI thread; it reports only through
                                // handler messages and clears isDoubleClick when it ends.
                                new Thread()
                                // 开启一个注册线程,用于注册网络请求
                                {
                                    @Override
                                    public void run()
                                    {
                                        super.run();
                                        try
                                        { // 使用用户注册DAO
                                            UserRegisterDAO dao = new UserRegisterDAO();
                                            // 调用UserRegisterDAO注册方法
                                            dao.register(LoginUserName.getText().toString(), LoginPassWord.getText().toString());
                                            // 给Handler 发送SECCESS标识
                                            handler.sendEmptyMessage(SECCESS);
                                            // 释放点击标记
                                            isDoubleClick = false;
                                            // On success the early return skips the FOLL_LOGIN
                                            // send below, which is reached only after one of the
                                            // catches.
                                            return;
                                        }

                                        catch (OperationException e)
                                        { // 调取请求回来的错误信息,在handler中根据错误标记显示信息
                                            // FAIL shows the generic registration toast; the
                                            // exception message is stored next and then shown by
                                            // the FOLL_LOGIN message below.
                                            handler.sendEmptyMessage(FAIL);
                                            msg_login_fell = e.getMessage();

                                        }

                                        catch (UnknownException e)
                                        {
                                            handler.sendEmptyMessage(FAIL);
                                            msg_login_fell = e.getMessage();
                                        }

                                        catch (IOException e)
                                        {   //网络异常
                                            // An IOException produces the network toast, after
                                            // which FOLL_LOGIN shows the stored message and clears
                                            // the progress UI.
                                            handler.sendEmptyMessage(NETWORK_ERROR);
                                            msg_login_fell = e.getMessage();

                                        }
                                        // 给handler发送FOLL_LOGIN 开启弹出提示窗口,提示出错信息
                                        handler.sendEmptyMessage(FOLL_LOGIN);
                                        // Runs on the worker thread after every failure path,
                                        // which allows another submission.
                                        isDoubleClick = false;
                                    }

                                }.start();
                            }
                        }
                        else
                        // 用户名或者密码为空时候显示信息
                        {
                            isDoubleClick = false;
                            // 显示Toas提示框
                            showToastLogin("请输入完整信息");
                        }
                    }
                    catch(Exception e)
                    {
                        // Catches anything thrown during validation so the flag cannot stay true;
                        // failures inside the request thread are handled by its own catches, not
                        // here.
                        isDoubleClick = false;
                    }


                }
                else
                // 显示正在请求
                {
                    showToastLogin("您的请求已经发出  请耐心等待 ...");

                }
            }
        });
        // 点击注册按钮重新返回到登陆布局
        LogincloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // openRegPage shows the login form.
                openRegPage();
            }
        });

        // 点击注册隐掉自己
        CancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                finish();
            }
        });

        // 登陆界面"用户登陆按钮"
        LodingButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {


                // 如果是第一次点击
                if (!isDoubleClick)
                {
                    // 设置正在点击状态
                    isDoubleClick = true;

                    try{
                        String name = LodingUserName.getText().toString();
                        String password = LodingPassWord.getText().toString();

                        try
                        {
                            // mName_double is null until a login succeeds, so this call throws and
                            // the empty catch lets the first login through; after that the same
                            // name is refused with a toast.
                            if (mName_double.equals(name))
                            {
                                isDoubleClick = false;
                                showToastLoading("重复登录 !");
                                return;
                            }
                        }
                        catch (Exception e)
                        {
                        }

                        // Login checks only lengths here: name and password each need at least 6
                        // characters, so "abc12" (5) is refused.
                        if (!name.equals("") && !password.equals(""))
                        {

                            // 输入用户名最小长度是否大于六位
                            if (name.length() < 6)
                            {
                                isDoubleClick = false;
                                showToastLoading("用户名必须大于六位 !");
                            }
                            else
                            // 密码太短
                            if (password.length() < 6)
                            {
                                isDoubleClick = false;
                                showToastLoading("密码必须大于六位 !");
                            }
                            else
                            // 发起登录请求
                            {
                                // 显示ProgressBar
                                progressDialog = ProgressDialog.show(LoginActivty.this, "", "Please wait...", true, false);
                                // Login worker thread: it calls login(), records the name and
                                // reports the outcome through the handler.
                                new Thread()
                                // 开启一个登录线程
                                {
                                    @Override
                                    public void run()
                                    {
                                        super.run();
                                        try
                                        {       //登录
                                            // The model must be in UserLoginHelper before
                                            // SECCESS_LOGIN is sent, because the handler saves
                                            // whatever UserLoginHelper holds.
                                            UserLoginHelper.setLoginResultModel(login(LodingUserName.getText().toString(),
                                                    LodingPassWord.getText().toString()));
                                            // 记录已登录的用户名,防止重复登录
                                            mName_double = LodingUserName.getText().toString();
                                            // 通知登录成功
                                            handler.sendEmptyMessage(SECCESS_LOGIN);
                                        }

                                        catch (VerifyException e)
                                        {
                                            // Each exception type takes its message from a
                                            // different source: VerifyException's message,
                                            // OperationException's description, or a string
                                            // resource for unknown and network errors. All of them
                                            // end in FOLL_LOGIN.
                                            msg_login_fell = e.getMessage();
                                            handler.sendEmptyMessage(FOLL_LOGIN);  //登录出错
                                        }

                                        catch (OperationException e)
                                        {
                                            msg_login_fell = e.getDescription();
                                            handler.sendEmptyMessage(FOLL_LOGIN);  //登录出错
                                        }

                                        catch (UnknownException e)
                                        {
                                            msg_login_fell = getString(R.string.errortype_UnknownException);
                                            handler.sendEmptyMessage(FOLL_LOGIN);  //登录出错
                                        }

                                        catch (IOException e)
                                        {
                                            msg_login_fell = getString(R.string.network_unavailable_error);
                                            handler.sendEmptyMessage(FOLL_LOGIN);  //登录出错
                                        }
                                        // Reached after success and after every catch, so the flag
                                        // is cleared however the request ended.
                                        isDoubleClick = false;

                                    }

                                }.start();
                            }
                        }
                        else
                        // 用户名或者密码为空时候显示信息
                        {
                            isDoubleClick = false;
                            // 显示Toas提示框
                            showToastLoading("请输入完整信息 !");
                        }



                    }
                    catch (Exception e)
                    {
                        isDoubleClick = false;
                    }


                }
                else
                // 显示正在请求
                {
                    showToastLoading("您的请求已经发出  请耐心等待 ...");
                }

            }

        });
        // 注册成功以后的返回界面
        LodingButton_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens UserActivity without finishing this activity.
                startActivity(new Intent(LoginActivty.this, UserActivity.class));

            }

        });

        // 注册成功后的删除该界面的按钮
        LodingButton_back_latter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }

        });

        // 忘记密码点击事件
        Loding_Forget_PassWord.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same toast layout as showToastLogin, placed with a horizontal offset of 240.
                View w = View.inflate(LoginActivty.this, R.layout.toast_text, null);
                TextView text = (TextView) w.findViewById(R.id.toast_text);
                text.setText("请拨打客服电话 : 找回密码");
                Toast t = new Toast(LoginActivty.this);
                t.setDuration(Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 240, 100);
                t.setView(w);
                t.show();

            }
        });

        // 返回到首页
        LodingCancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
    }

    /**
     * Input filter used by all five fields: a full-width 。 becomes '.', any other chunk is kept
     * only when checkEdit accepts every character in it, and an empty return discards the chunk.
     * Deleting still works, because the source is then empty and checkEdit returns "" for it,
     * which is the same empty replacement.
     */
    class ChackEdit implements InputFilter
    {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // 只允许数字、英文字母和".@",中文句号转为英文句号
            if (source.toString().equals("。"))
            {
                return ".";
            }
            else
            {
                return checkEdit(source.toString());
            }
        }

    }

    /**
     * Installs focus-loss checks on the registration name and password that show exactly one hint
     * label chosen from checkEmail's result; onClick() later wraps these listeners, so this must
     * run first.
     */
    private void onForce()
    {
        LoginUserName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (LeTvApp.LOG_PRINT)
                {
                    Log.d(TAG, "LoginUserName----->");
                }
                if (!hasFocus)
                {
                    // An empty field hides all the hint labels and then shows Login_Condition, the
                    // same label shown when r is 0.
                    if (LoginUserName.getText().toString().equals(""))
                    {
                        Login_Condition_Length.setVisibility(View.GONE);
                        Login_Condition.setVisibility(View.GONE);
                        Login_Condition_Char.setVisibility(View.GONE);
                        Login_Condition.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        if (!LoginUserName.getText().toString().equals(""))
                        {
                            // Example: "abc12" gives 1 and shows the length label, "abc12_x" gives
                            // 2 and shows the character label, and "abc123" gives 0.
                            int r = checkEmail(LoginUserName.getText().toString());
                            if (r == 0)
                            {
                                Login_Condition_Length.setVisibility(View.GONE);
                                Login_Condition.setVisibility(View.GONE);
                                Login_Condition_Char.setVisibility(View.GONE);
                                Login_Condition.setVisibility(View.VISIBLE);
                            }
                            else
                            if (r == 1)
                            {
                                Login_Condition_Length.setVisibility(View.GONE);
                                Login_Condition.setVisibility(View.GONE);
                                Login_Condition_Char.setVisibility(View.GONE);
                                Login_Condition_Length.setVisibility(View.VISIBLE);
                            }
                            else
                            if (r == 2)
                            {
                                Login_Condition_Length.setVisibility(View.GONE);
                                Login_Condition.setVisibility(View.GONE);
                                Login_Condition_Char.setVisibility(View.GONE);
                                Login_Condition_Char.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        LoginPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (LoginPassWord.getText().toString().equals(""))
                    {
                        Login_Condition_Length_PassWord.setVisibility(View.GONE);
                        Login_Condition_PassWord.setVisibility(View.GONE);
                        Login_Condition_Char_PassWord.setVisibility(View.GONE);
                        Login_Condition_PassWord.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        if (!LoginPassWord.getText().toString().equals(""))
                        {
                            // The password is checked with the same rule as the username: at least
                            // 6 characters, all from letters, digits, '.' and '@'.
                            int r = checkEmail(LoginPassWord.getText().toString());
                            if (r == 0)
                            {
                                Login_Condition_Length_PassWord.setVisibility(View.GONE);
                                Login_Condition_PassWord.setVisibility(View.GONE);
                                Login_Condition_Char_PassWord.setVisibility(View.GONE);
                                Login_Condition_PassWord.setVisibility(View.VISIBLE);
                            }
                            else
                            if (r == 1)
                            {
                                Login_Condition_Length_PassWord.setVisibility(View.GONE);
                                Login_Condition_PassWord.setVisibility(View.GONE);
                                Login_Condition_Char_PassWord.setVisibility(View.GONE);
                                Login_Condition_Length_PassWord.setVisibility(View.VISIBLE);
                            }
                            else
                            if (r == 2)
                            {
                                Login_Condition_Length_PassWord.setVisibility(View.GONE);
                                Login_Condition_PassWord.setVisibility(View.GONE);
                                Login_Condition_Char_PassWord.setVisibility(View.GONE);
                                Login_Condition_Char_PassWord.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 判斷輸入是否合法
     *
     * @param testEmail 输入的字符串
     * @return 0 合法, 1 长度不足六位, 2 含有非法字符
     */
    private Integer checkEmail(String testEmail)
    {
        // 输入的是数字英文大小写字符".@"
        String check = "[a-z0-9A-Z.@]{6,}";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(testEmail);
        // The length is tested before the pattern, so 1 wins for short input whatever its
        // characters; the pattern's {6,} repeats that bound, so a match here means 0.
        return testEmail.length() < 6 ? 1 : matcher.matches() ? 0 : 2;
    }

    /**
     * @param testEmail 输入的字符串
     * @return 合法时返回原字符串, 否则返回空字符串
     */
    private String checkEdit(String testEmail)
    {
        // 输入的是数字英文大小写字符".@"
        String check = "[a-z0-9A-Z.@]{1,}";
        // matches() must cover the whole chunk, so one bad character rejects all of it: "ab1"
        // returns "ab1" and "a b" returns "". Empty input fails {1,} and also returns "".
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(testEmail);
        return matcher.matches() ? testEmail : "";
    }

    /**
     * 登陆功能
     */
    private LoginResultModel login(String _username, String _password) throws OperationException, IOException, UnknownException
    {
        // Called on the login worker thread, since UserLoginDAO.login does the request; its
        // exceptions pass straight to the worker's catches.
        UserLoginDAO userLoginDAO = new UserLoginDAO(); // 创建用户登陆的DAO
        // 通过UserLoginDAO中的login(登陆名,登陆密码)方法获取登陆后的实体类
        LoginResultModel loginResultModel = userLoginDAO.login(_username, _password);
        String encryptPsd = "";
        // The password kept in the result model is encrypted with LetvDESUtils; if encryption
        // throws, the exception is only printed and the model gets the empty string.
        try
        {
            LetvDESUtils desUtils = new LetvDESUtils("DES_KEY_PLACEHOLDER");
            encryptPsd = desUtils.encrypt(_password);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Sets the model's password, so the user info that the handler later saves from
        // UserLoginHelper holds the encrypted form.
        loginResultModel.setPassword(encryptPsd);
        // 把用户登陆后的信息返回,至下个页面
        return loginResultModel;
    }

    /**
     * 提示弹窗
     *
     * @param text
     */
    private void showToastLogin(String text)
    {
        // Builds a custom toast from the toast_text layout, centred and 100 pixels down; used for
        // registration messages and the fixed handler errors.
        View w = View.inflate(LoginActivty.this, R.layout.toast_text, null);
        TextView textView = (TextView) w.findViewById(R.id.toast_text);
        textView.setText(text);
        Toast t = new Toast(LoginActivty.this);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 100);
        t.setView(w);
        t.show();
    }

    /**
     * 显示弹窗
     *
     * @param text
     */
    private void showToastLoading(String text)
    {
        // Text that StringUtils.isBlank flags produces no toast, so a FOLL_LOGIN with no stored
        // message stays silent.
        if (!StringUtils.isBlank(text))
        {
            View w = View.inflate(LoginActivty.this, R.layout.toast_text, null);
            TextView textView = (TextView) w.findViewById(R.id.toast_text);
            textView.setText(text);
            Toast t = new Toast(LoginActivty.this);
            t.setDuration(Toast.LENGTH_SHORT);
            // Centred 60 pixels down, a little higher than showToastLogin's 100.
            t.setGravity(Gravity.CENTER, 0, 60);
            t.setView(w);
            t.show();
        }
    }

    /**
     * 切换到登陆布局
     */
    private void openRegPage()
    {

        LoginLinearlaytout.setVisibility(View.GONE);// 掩藏用户注册的根布局
        LandingLinearlaytout.setVisibility(View.VISIBLE);// 显示用户登陆的根布局
        // Moves focus into the login form so the remote control can start typing there.
        LodingUserName.requestFocus();// 界面首先获取焦点
    }

    /**
     * Holder whose only job is to write the static callback; setting it through any instance sets
     * it for every LoginActivty.
     */
    public static class LoginSeccess
    {

        public void setOnLoginSuccess(LoginActivty.OnLoginSuccess onLoginSuccess)
        {
            mOnLoginSuccess = onLoginSuccess;
        }

    }

    /**
     * Called on the UI thread from the SECCESS_LOGIN case, before the activity saves the user info
     * and finishes.
     */
    public interface OnLoginSuccess
    {
        void onSuccess();
    }

    private void makeToast(String content)
    {
        // Uses the application context and the standard toast, unlike the custom-layout toasts
        // above.
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }


}
