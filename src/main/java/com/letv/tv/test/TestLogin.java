/*
 * Drives a two-page sign-in screen held in a ViewFlipper, with one page for logging in and one for
 * registering a new account. Button clicks and keyboard actions read the fields and validate them
 * into the shared userName, password and confirmPassword fields. Each network call then runs on an
 * EasyAsyncTask whose doing() reports failures through mHandler as toasts. A successful login is
 * broadcast inside the app and to receivers holding a permission, and unless it followed a
 * registration it is returned to the caller through setResult. Intent extras choose the starting
 * page and carry a stream code and a first-run flag back.
 */
package com.letv.tv.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.activity.UserActivity;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.UserRegisterDAO;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.EasyAsyncAction;
import com.letv.tv.utils.EasyAsyncTask;
import com.letv.tv.utils.LetvDESUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.IOException;
import java.util.Map;

public class TestLogin extends AutoCloseActisvity implements View.OnClickListener, TextView.OnEditorActionListener, LeTvSetting {

	private static final String TAG = TestLogin.class.getSimpleName();
	/**
	 * Action of the broadcast sent by notifyLetv, which carries the user name, password and login
	 * time.
	 */
	public static final String EXTERNAL_LOGIN_SUCCESS = "com.letv.external.login_success";
	/** 接收登录成功广播（含用户名和密码）所需的权限，只授予与本应用同签名的应用 */
	public static final String EXTERNAL_LOGIN_PERMISSION = "com.letv.permission.EXTERNAL_LOGIN";
	/**
	 * Intent extra read in onResume: REGISTER opens on the registration page, while LOGIN, which
	 * is also the default when the extra is absent, keeps the login page.
	 */
	public static final String WHAT_CAUSE="what_cause";
	public static final int REGISTER=0;
	public static final  int LOGIN=1;
	/** 登陆用户名输入框 */
	private EditText login_input_name;
	/** 登陆密码输入框 */
	private EditText login_input_password;

	/** 登陆按钮 */
	private Button login_button;
	/** 取消登陆按钮 */
	private Button cancel_button;
	/** 快速注册 */
	private Button fast_register_button;
	/** 登陆与注册界面切换布局 */
	private ViewFlipper login_flipper;
	/** 注册取消按钮 */
	private Button reg_cancel_button;
	/**遮盖第二层（快速注册）登陆用户名编辑框*/
	private EditText regist_input_name;
	/**确认密码编辑框*/
	private EditText regist_input_password_again;
	/**登陆*/
	private Button login_fast_login;
	/**密码编辑框*/
	private EditText regist_input_password;
	/**注册按钮*/
	private Button regist_button;
	
	/**
	 * Latest async task; it is reassigned by every startLogin and startRegister call, and the
	 * failure branches in doing() reach it through this field.
	 */
	private EasyAsyncTask task;
	
	/**
	 * Assigned at the end of onCreate, before any click can start a task that uses it as its
	 * context.
	 */
	private Context mContext;
	
	/**用户名*/
	private String userName;
	/**密码*/
	private String password;
	/**确认密码*/
	private String confirmPassword;
	
	private Button join_now;
	private Button join_cancel;

	private OnFocusResetListener focusBackListener;
	/**
	 * Created during construction on the main thread, so failures reported from doing() are shown
	 * as toasts on that thread. Codes: 1 unknown error, 2 network unavailable, 3 the
	 * OperationException message in obj, 4 any other exception.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				makeToast(R.string.DataAccessException);
				break;
			case 1:
				makeToast(R.string.UnknownException);
				break;
			case 2:
				makeToast(R.string.network_unavailable);
				break;
			case 3:
				String mes = (String) msg.obj;
				makeToast(mes);
				break;
			case 4:
				makeToast(R.string.Exception);
			default:
				break;
			}
		};

	};
	/**
	 * Taken from the launching intent and handed back unchanged in the successful login result.
	 */
	private String streamCode;
	/**
	 * Echoed back in the cancel results so the caller gets its first-run flag again.
	 */
	private boolean isFirst;
	private OperationException exception;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_total);
		streamCode = getIntent().getStringExtra("login_dialog_stream_code");
		isFirst = getIntent().getBooleanExtra("login_dialog_isFirst", false);
		initLayout();
		initFocus();
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the foreground, and showNext advances the page.
		// Removing the extra after the first flip keeps later resumes from turning the page again.
		int cause = getIntent().getIntExtra(WHAT_CAUSE, LOGIN);
		switch (cause) {
		case REGISTER:
			login_flipper.showNext();
			getIntent().removeExtra(WHAT_CAUSE);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化焦点位置
	 * 
	 */
	private void initFocus() {
		// Pressing down from the password field moves focus straight to the login button.
		login_input_password.setNextFocusDownId(R.id.login_button);
	}

	/**
	 * 获取登陆布局布件
	 * 
	 */
	private void initLayout() {

		login_input_name = (EditText) findViewById(R.id.login_input_name);
		login_input_password = (EditText) findViewById(R.id.login_input_password);
		login_button = (Button) findViewById(R.id.login_button);
		login_button.setOnClickListener(this);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		login_input_name.setOnEditorActionListener(this);
		login_input_password.setOnEditorActionListener(this);

		// 快速注册与快速登陆切换按钮
		fast_register_button = (Button) findViewById(R.id.login_fast_regist);
		fast_register_button.setOnClickListener(this);
		login_fast_login =(Button) findViewById(R.id.login_fast_login);
		login_fast_login.setOnClickListener(this);
		
		login_flipper = (ViewFlipper) findViewById(R.id.login_flipper);
		regist_input_name = (EditText) findViewById(R.id.regist_input_name);
		regist_input_password = (EditText) findViewById(R.id.regist_input_password);
		regist_input_password_again = (EditText) findViewById(R.id.regist_input_password_again);
		regist_button = (Button) findViewById(R.id.regist_button);
		
		//设置点击回车，完成弹出虚拟键盘动作
		regist_input_name.setOnEditorActionListener(this);
		regist_input_password.setOnEditorActionListener(this);
		regist_input_password_again.setOnEditorActionListener(this);
		
		regist_button.setOnClickListener(this);
		
		reg_cancel_button=(Button)findViewById(R.id.reg_cancel_button);
		reg_cancel_button.setOnClickListener(this);
		
		join_now = (Button) findViewById(R.id.join_now);
		join_cancel = (Button) findViewById(R.id.join_cancel);
		join_now.setOnClickListener(this);
		join_cancel.setOnClickListener(this);
		}

	

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Cancel result carrying isFirst. It calls super.finish() because the overridden finish()
	 * would replace this result with RESULT_OK.
	 */
	public void cancleBtnFinish() {
		Intent intent = new Intent();
		intent.putExtra("login_dialog_isFirst", isFirst);
		setResult(Activity.RESULT_CANCELED, intent);
		super.finish();
	}

	@Override
	public void finish() {
		// Any plain finish() call, such as the one after join_now, reports RESULT_OK with an empty
		// intent.
		Intent it = new Intent();
		setResult(Activity.RESULT_OK, it);
		super.finish();
	}

	/**
	 * 根据相应id重设焦点
	 * 
	 */
	public interface OnFocusResetListener {
		void onFocusReset(int id, Map<String, Integer> idList);
	}

	public void setOnFocusResetListener(OnFocusResetListener onListener) {
		this.focusBackListener = onListener;
	}

	/**
	 * Back behaves like the cancel button and is consumed, so the default back handling does not
	 * also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cancleBtnFinish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two flip buttons move the flipper forward to registration and back to login.
		case R.id.login_fast_regist:
			login_flipper.showNext();
			break;
		case R.id.login_button:
			// Validation stores the trimmed inputs in userName and password, which the login task
			// reads later.
			if (loginStatusOK())
			{
				startLogin(false);
				if(LeTvApp.LOG_PRINT)Log.e(TAG, "开始登陆");
				
			}
			break;
		case R.id.cancel_button:
			cancleBtnFinish();
			break;
		case R.id.regist_button:
			if(registerStatusOK())
				startRegister();
			break;
		case R.id.reg_cancel_button:
			cancleBtnFinish();
			break;
		case R.id.login_fast_login:
			login_flipper.showPrevious();
			break;
		
		// Opens UserActivity and closes through the overridden finish(), so the caller sees
		// RESULT_OK with no data.
		case R.id.join_now:
			Intent intent = new Intent(TestLogin.this, UserActivity.class);
			startActivity(intent);
			finish();
			break;
		// Same result as cancleBtnFinish: RESULT_CANCELED with isFirst.
		case R.id.join_cancel:
			Intent backToPlay = new Intent();
			backToPlay.putExtra("login_dialog_isFirst", isFirst);
			setResult(Activity.RESULT_CANCELED, backToPlay);
			super.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册状态
	 * 
	 */
	private boolean registerStatusOK() {
		// Trims each non-empty input, then checks the values in order; the first failure shows one
		// toast and returns false. For example, a name of "  abc123  " trims to "abc123" and
		// passes the six-character minimum, while a password of "12345" stops at psd_length.
		boolean result=false;
		userName=regist_input_name.getText().toString();
		password=regist_input_password.getText().toString();
		confirmPassword=regist_input_password_again.getText().toString();
		if(!TextUtils.isEmpty(userName))
		{
			userName=userName.trim();
		}
		
		if(!TextUtils.isEmpty(password))
		{
			password=password.trim();
		}
		
		if(!TextUtils.isEmpty(confirmPassword))
		{
			confirmPassword=confirmPassword.trim();
		}
		
		if(TextUtils.isEmpty(userName))
		{
			makeToast(R.string.name_empty);
		}else if(TextUtils.isEmpty(password))
		{
			makeToast(R.string.psd_empty);
		}else if(TextUtils.isEmpty(confirmPassword))
		{
			makeToast(R.string.psd_confirm_empty);
		}else if(userName.length()<6)
		{
			makeToast(R.string.name_length);
		}else if(password.length()<6)
		{
			makeToast(R.string.psd_length);
		}else if(confirmPassword.length()<6)
		{
			makeToast(R.string.psd_confirm_length);
		}else if(!password.equals(confirmPassword))
		{
			makeToast(R.string.psd_not_same);
		}else{
			result=true;
			}
		return result;
	}

	/**
	 * 登陆状态
	 * 
	 */
	private boolean loginStatusOK() {
		// Same trimming and ordered checks as registerStatusOK, without a confirmation field; the
		// results go into the shared fields for startLogin.
		boolean result=false;
		userName=login_input_name.getText().toString();
		password=login_input_password.getText().toString();
		if(!TextUtils.isEmpty(userName))
		{
			userName=userName.trim();
		}
		
		if(!TextUtils.isEmpty(password))
		{
			password=password.trim();
		}
		
		if(TextUtils.isEmpty(userName))
		{
			makeToast(R.string.name_empty);
		}else if(TextUtils.isEmpty(password))
		{
			makeToast(R.string.psd_empty);
		}else if(userName.length()<6)
		{
			makeToast(R.string.name_length);
		}else if(password.length()<6)
		{
			makeToast(R.string.psd_length);
		}else{
			result=true;
		}
		return result;
	}

	/**
	 * 弹出toast提示
	 * 
	 * @param messageId
	 *            提示信息资源id值
	 */
	private void makeToast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 问题错误信息提示
	 * 
	 * @param message
	 *            提示信息
	 */
	private void makeToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * isAfterRegister decides whether a successful login closes the screen with a result or only
	 * broadcasts it.
	 */
	private void startLogin(final boolean isAfterRegister) {
		EasyAsyncAction action = new EasyAsyncAction() {

			// Stays null when login throws. onFinish then does nothing, because the error toast
			// has already been posted through mHandler.
			LoginResultModel model = null;

			@Override
			public void onFinish() {
				if (model != null)
					loginSuccess(model, isAfterRegister);
			}

			@Override
			public void doing() {
				try {
					// Reads the shared fields at the moment the worker runs, so they hold whatever
					// the last validation stored.
					model = login(userName, password);
				} catch (OperationException e) {
					e.printStackTrace();
					task.stopDoingNow();
					Message message = new Message();
					message.what = 3;
					message.obj = e.getMessage();
					mHandler.sendMessage(message);
				} catch (UnknownException e) {
					task.stopDoingNow();
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					task.stopDoingNow();
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					task.stopDoingNow();
					e.printStackTrace();
					mHandler.sendEmptyMessage(4);
				}
			}
		};
		// A new task is built on every call and stored in the field before start(), so the catch
		// blocks in doing() can reach it.
		task = new EasyAsyncTask(mContext, action, true);
		task.setDialogMessage(R.string.please_wait);
		task.start();
	}

	private void startRegister() {
		EasyAsyncAction action = new EasyAsyncAction() {
			@Override
			public void onFinish() {	
				// After registering, logs in with the same credentials with isAfterRegister set to
				// true, so the login is broadcast but this screen stays open, and the flipper
				// turns its page.
				makeToast(R.string.register_success);
				startLogin(true);
				login_flipper.showNext();
			}

			@Override
			public void doing() {
				try {
					UserRegisterDAO dao = new UserRegisterDAO();
					dao.register(userName, password);
				} catch (OperationException e) {
					e.printStackTrace();
					task.stopDoingNow();
					Message message = new Message();
					message.what = 3;
					message.obj = e.getMessage();
					mHandler.sendMessage(message);
				} catch (UnknownException e) {
					task.stopDoingNow();
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					task.stopDoingNow();
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}

		};

		// 执行异步注册任务
		task = new EasyAsyncTask(mContext, action, true);
		task.setDialogMessage(R.string.please_wait);
		task.start();
	}

	/**
	 * Broadcasts inside the app first, then to external receivers. A normal login then returns the
	 * model and stream code as RESULT_OK, using super.finish() so the override does not replace
	 * that result. The success toast is shown in both cases.
	 */
	private void loginSuccess(LoginResultModel model,
			boolean isAfterRegister) {
		notifyWhole(model);
		notifyLetv(model);
		if (!isAfterRegister) {
			Intent it = new Intent();
			it.putExtra("success_mode_key", model);
			it.putExtra("login_dialog_stream_code", streamCode);
			setResult(Activity.RESULT_OK, it);
			super.finish();
		}
		makeToast(R.string.login_success);
	}
	private void notifyLetv(LoginResultModel model) {
		// Delivered only to receivers that hold EXTERNAL_LOGIN_PERMISSION.
		Intent intent = new Intent(EXTERNAL_LOGIN_SUCCESS);
		intent.putExtra("com.letv.external.user_name", userName);
		intent.putExtra("com.letv.external.password", password);
		intent.putExtra("com.letv.external.login_time", model.getLoginTime());
		sendBroadcast(intent, EXTERNAL_LOGIN_PERMISSION);
	}

	private void notifyWhole(LoginResultModel model) {
		// setPackage limits delivery to receivers in this app's own package.
		Intent intent = new Intent("com.letv.tv.login.success");
		intent.putExtra("success_mode_key", model);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Logs in through UserLoginDAO. Declared exceptions pass through to doing(), which maps each
	 * one to a toast code.
	 */
	private LoginResultModel login(String username, String password) throws OperationException, UnknownException,
			IOException, Exception {
		// 使用数据访问层进行登录
		UserLoginDAO userLoginDAO = new UserLoginDAO();
		LoginResultModel loginResultModel = userLoginDAO.login(username,
				password);
	
		// 对用户登录密码进行DES加密
		LetvDESUtils desUtils = new LetvDESUtils("DES_KEY_PLACEHOLDER");
		// Replaces the password in the returned model with its DES-encrypted form, so the model
		// passed to notifyWhole and setResult carries the encrypted password, not the typed one.
		String encryptPsd = desUtils.encrypt(password);
		loginResultModel.setPassword(encryptPsd);

		return loginResultModel;
	}
	
	/**
	 * Moves focus to the next field on IME next, and to the matching button on IME done. It always
	 * returns true, which consumes the action even for other fields and action IDs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		switch (v.getId()) {
		case R.id.login_input_name:
			if(actionId==EditorInfo.IME_ACTION_NEXT)
			{
				login_input_password.requestFocus();
				login_input_password.performClick();
			}
			break;
		case R.id.login_input_password:
			if(actionId==EditorInfo.IME_ACTION_DONE)
			{
				login_button.requestFocus();
			}
			break;
		case R.id.regist_input_name:
			if(actionId==EditorInfo.IME_ACTION_NEXT)
			{
				regist_input_password.requestFocus();
				regist_input_password.performClick();
			}
			break;
		case R.id.regist_input_password:
			if(actionId==EditorInfo.IME_ACTION_NEXT)
			{
				regist_input_password_again.requestFocus();
				regist_input_password_again.performClick();
			}
			break;
		case R.id.regist_input_password_again:
			if(actionId==EditorInfo.IME_ACTION_DONE)
			{
				regist_button.requestFocus();
			}
			break;
			
		}
		return true;
	}
}
