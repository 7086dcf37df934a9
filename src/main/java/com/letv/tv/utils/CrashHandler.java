package com.letv.tv.utils;

import android.content.Context;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.ErrorMessageDAO;
import com.letv.tv.dao.model.ErrorMessage;
import com.letv.tv.dao.model.LoginResultModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理器：把异常信息保存为报告文件，下次启动时发送到服务器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_REPORTER_EXTENSION = ".cr";

	private static final String ERROR_TYPE_CRASH = "crash";

	private static CrashHandler INSTANCE;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * 设置为程序默认的未捕获异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		// 多次初始化时不能把自己当作默认处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误报告文件
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		printWriter.close();
		try {
			String fileName = "crash-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
			FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(info.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把之前保存的错误报告发送到服务器，发送成功的报告被删除
	 */
	public void sendPreviousReportsToServer() {
		final File[] reports = mContext.getFilesDir().listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		});
		if (reports == null || reports.length == 0) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				ErrorMessageDAO errorMessageDAO = new ErrorMessageDAO();
				for (File report : reports) {
					try {
						errorMessageDAO.sendErrorMessage(getErrorMessage(report));
						report.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private ErrorMessage getErrorMessage(File report) throws Exception {
		FileInputStream in = new FileInputStream(report);
		byte[] buffer = new byte[(int) report.length()];
		in.read(buffer);
		in.close();

		ErrorMessage errorMessage = new ErrorMessage();
		errorMessage.setType(ERROR_TYPE_CRASH);
		errorMessage.setMessage(new String(buffer, "UTF-8"));
		errorMessage.setVervionnum(AppUtils.getVersionName(mContext));
		errorMessage.setMac(SystemUtil.getMacAddress());
		errorMessage.setTerminaluuid(LeTvApp.getTerminalUuid());
		errorMessage.setTerminalbrand(TerminalUtils.TERMINAL_BRAND);
		errorMessage.setTerminalseries(TerminalUtils.getTerminalSeries());
		errorMessage.setTerminalunique(LeTvApp.getTerminalUnique());
		LoginResultModel loginResultModel = UserLoginHelper.getLoginResultModel();
		errorMessage.setUsername(loginResultModel == null ? "" : loginResultModel.getUsername());
		errorMessage.setAlbumid("");
		errorMessage.setStream("");
		return errorMessage;
	}
}
