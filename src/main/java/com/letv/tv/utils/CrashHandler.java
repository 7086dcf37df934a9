/*
 * Records uncaught exceptions as stack-trace files in a "crash" folder under the app's files
 * directory, and uploads them at a later time. init installs the singleton as the process-wide
 * default handler and keeps the previous handler. uncaughtException writes a report file and then
 * passes the exception on to that previous handler. sendPreviousReportsToServer reads each saved
 * file on a background thread, wraps it with terminal and user details, sends it, and deletes only
 * the files whose send did not throw. init must run before either path, because both need
 * mContext.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.PackageSetting;
import com.letv.tv.dao.ErrorMessageDAO;
import com.letv.tv.dao.model.ErrorMessage;
import com.letv.tv.dao.model.LoginResultModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 崩溃处理:未捕获的异常记录为报告文件,下次启动时发送到服务器(ErrorMessageDAO)
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getSimpleName();
	private static final String REPORT_DIR = "crash";
	private static final String REPORT_SUFFIX = ".log";
	private static final String TYPE_CRASH = "crash";

	private static CrashHandler mInstance;

	/**
	 * The handler that was the default before init; it is called after the report is written, so
	 * the usual crash handling still follows. It stays null when no default handler was set.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * 设置为未捕获异常的处理器
	 */
	public void init(Context context) {
		// The application context is used when one is available, so the singleton does not hold on
		// to an activity that passed itself in.
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// This guard makes a repeated init harmless. Without it the handler would store itself as
		// the previous handler and then call itself without end.
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveReport(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 发送以前保存的崩溃报告,发送成功的报告删除
	 */
	public void sendPreviousReportsToServer() {
		// The directory is listed on the caller's thread. Only the uploads run on the new thread,
		// so network calls stay off the caller.
		final File[] reports = getReportDir().listFiles();
		if (reports == null || reports.length == 0) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (File report : reports) {
					try {
						new ErrorMessageDAO().sendErrorMessage(createErrorMessage(readReport(report)));
						// This is reached only when sending returns normally. A file whose send
						// throws is kept and is tried again on the next call.
						report.delete();
					} catch (Exception e) {
						if (LeTvApp.LOG_PRINT) {
							Log.w(TAG, "send report failed: " + e);
						}
					}
				}
			}
		}).start();
	}

	private File getReportDir() {
		File dir = new File(mContext.getFilesDir(), REPORT_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private void saveReport(Throwable ex) {
		PrintStream out = null;
		try {
			// The file is named with the current time in milliseconds plus ".log", so reports from
			// separate crashes land in separate files.
			out = new PrintStream(new FileOutputStream(new File(getReportDir(),
					System.currentTimeMillis() + REPORT_SUFFIX)), false, "UTF-8");
			// Only the stack trace is written. A write failure is printed and swallowed, so
			// uncaughtException still goes on to the previous handler.
			ex.printStackTrace(out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private String readReport(File report) throws IOException {
		FileInputStream in = new FileInputStream(report);
		try {
			// The buffer is sized from the file length, and the loop reads until the buffer is
			// full or the stream ends. The string is built from the bytes actually read, so a
			// short read gives a shorter string and not trailing zeros.
			byte[] data = new byte[(int) report.length()];
			int offset = 0;
			int len;
			while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
				offset += len;
			}
			return new String(data, 0, offset, "UTF-8");
		} finally {
			in.close();
		}
	}

	private ErrorMessage createErrorMessage(String report) {
		ErrorMessage model = new ErrorMessage();
		model.setType(TYPE_CRASH);
		model.setMessage(report);
		model.setVervionnum(LeTvApp.getVersionName());
		model.setTerminaluuid(LeTvApp.getTerminalUuid());
		model.setTerminalbrand(PackageSetting.manufacturer);
		model.setTerminalseries(LeTvApp.getTerminalSeries());
		model.setTerminalunique(LeTvApp.getTerminalUnique());
		LoginResultModel loginResultModel = UserLoginHelper.getLoginResultModel();
		// The user name is an empty string when nobody is logged in.
		model.setUsername(loginResultModel == null ? "" : loginResultModel.getUsername());
		return model;
	}
}
