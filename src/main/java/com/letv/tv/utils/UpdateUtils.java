/*
 * Runs a version check and self-update flow on an Activity. checkUpdateInThread asks the terminal
 * DAO on a worker thread, stores the reply in dModel, and posts to the Handler to show a dialog
 * chosen by the reply's status. mContext.showDialog only builds these dialogs if the Activity's
 * own onCreateDialog forwards each id to this class. Accepting an update downloads the APK on a
 * second worker thread and then opens the system package installer. Paths that go on without
 * updating end in continueInit, and the fatal paths finish the Activity and kill the process.
 */
package com.letv.tv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StatFs;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.TerminalManageDAO;
import com.letv.tv.dao.model.TerminalEnterModel;
import com.letv.tv.error.VerifyException;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateUtils implements LeTvSetting {
    Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Dialog ids passed to mContext.showDialog and matched in onCreateDialog. The framework
     * resource values serve only as ids, and all six must differ or that switch would not compile.
     */
    private final static int DIALOG_DOWNLOADING = android.R.layout.two_line_list_item;
    private final static int DIALOG_NETWORK_ERROR = android.R.layout.simple_list_item_multiple_choice;
    private final static int DIALOG_SDCARD_LITTLE_SPACE = android.R.layout.simple_list_item_single_choice;
    private final static int DIALOG_UPDATE = android.R.layout.test_list_item;

    protected final static String TAG = UpdateUtils.class.getSimpleName();
    private final static String UPDATE_APK_NAME = "letv.apk";
    /**
     * Set on the download thread when the APK is written to external storage. update() reads it to
     * find the file.
     */
    private boolean downLoadSDCard = false;
    /**
     * Filled from a VerifyException's description before OPERATION_ERROR is shown, because
     * onCreateDialog uses it as that dialog's message.
     */
    private String mVerifyExceptionMessage = "";

    /**
     * VerifyException表示从云端验证发生错误，应该是服务器端错误，OTHER_ERROR为其他错误，如逻辑错误
     */
    protected final static int OPERATION_ERROR = android.R.layout.select_dialog_item;
    protected final static int OTHER_ERROR = android.R.layout.select_dialog_singlechoice;

    /**
     * Reply from the last terminal check. The update, no-space and network-error dialogs read its
     * status, and it stays at its previous value (null on a first run) if the DAO call threw.
     */
    private TerminalEnterModel dModel;
    /**
     * Worker threads post all dialog, removal and listener work through this Handler, because
     * dialogs have to be shown on mContext's UI thread.
     */
    private Handler mHandler;
    private OnRecommendUpdateFailedListener mOnRecommendUpdateFailedListener;

    public UpdateUtils(Activity ctx, Handler handler, OnRecommendUpdateFailedListener onRecommendUpdateFailed) {
        mContext = ctx;
        mHandler = handler;
        mOnRecommendUpdateFailedListener = onRecommendUpdateFailed;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the dialog for an id given to mContext.showDialog, and returns null for unknown ids.
     * Apart from the progress dialog, each builder already calls show() before returning.
     */
    public Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
        case DIALOG_UPDATE:
            dialog = needVersionUpdate();
            break;
        case DIALOG_DOWNLOADING:
            dialog = showDownloadingDialog();
            break;
        case DIALOG_SDCARD_LITTLE_SPACE:
            dialog = showScardNoSpace();
            break;
        case DIALOG_NETWORK_ERROR:
            dialog = showDialogWhenNetWorkError();
            break;
        case OPERATION_ERROR:
            dialog = showDialogWhenFails(mVerifyExceptionMessage);
            break;
        case OTHER_ERROR:
            dialog = showDialogWhenFails(dModel.getMessage());
            break;
        default:
            break;
        }

        return dialog;

    }

    /**
     * Starts one worker thread per call, and the DAO request blocks that thread. Each outcome,
     * failures included, comes back as one posted dialog or one continueInit call.
     */
    public void checkUpdateInThread() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    TerminalUtils terminal = new TerminalUtils(mContext);

                    String brand = terminal.getTerminalBrand();
                    String series = "TV DVBC/ATSC board (e06ref)";

                    String terminalUnique = terminal.getTerminalUnique();

                    String mac = TerminalUtils.getMac();

                    String version = AppUtils.getVersionName(mContext);

                    /**
                     * dModel.getStatus() 表示终端与云端验证结果 1，3，4表示终端失败 5，6表示有版本更新 7表示成功
                     */

                    dModel = new TerminalManageDAO().terminalEnter(brand, series, terminalUnique, mac, version, mContext);

                    if (LeTvApp.LOG_PRINT) {
                        Log.e(TAG, TAG + " " + dModel.toString());
                    }

                    // Posted because showDialog must run on the UI thread. dModel has already been
                    // assigned by this worker before the post.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Example: status 6 shows DIALOG_UPDATE with a not-now button and 5
                            // shows it without one. Status 7 skips all dialogs, and 1, 3, 4 or any
                            // other value shows OTHER_ERROR with the reply's message.
                            switch (dModel.getStatus()) {
                            case 1:
                                mContext.showDialog(OTHER_ERROR);
                                break;
                            case 3:
                                mContext.showDialog(OTHER_ERROR);
                                break;
                            case 4:
                                mContext.showDialog(OTHER_ERROR);
                                break;
                            case 5:
                                mContext.showDialog(DIALOG_UPDATE);
                                break;
                            case 6:
                                mContext.showDialog(DIALOG_UPDATE);
                                break;
                            case 7:
                                continueInit("2222");
                                break;
                            default:
                                mContext.showDialog(OTHER_ERROR);
                                break;
                            }
                        }
                    });

                } catch (VerifyException e) {
                    e.printStackTrace();
                    mVerifyExceptionMessage = e.getDescription();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mContext.showDialog(OPERATION_ERROR);
                        }
                    });
                } catch (Throwable e) {
                    // Any other Throwable from the check, checked or unchecked, leads to the
                    // network-error dialog.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mContext.showDialog(DIALOG_NETWORK_ERROR);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Shown when neither storage location has room for the APK. OK exits when the status is 5 and
     * otherwise continues without updating.
     */
    private Dialog showScardNoSpace() {
        return new AlertDialog.Builder(mContext).setView(mLayoutInflater.inflate(R.layout.update_space_tip, null))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (5 == dModel.getStatus()) {
                            mContext.finish();
                            Process.killProcess(Process.myPid());
                        } else
                            continueInit("77777");
                    }
                }).setCancelable(false).show();
    }

    private Dialog showDialogWhenNetWorkError() {

        return new AlertDialog.Builder(mContext).setView(mLayoutInflater.inflate(R.layout.update_error_tip, null))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // dModel is null when the terminal check itself failed, so that case exits
                        // the same way a status-5 reply does.
                        if (dModel == null || 5 == dModel.getStatus()) {
                            mContext.finish();
                            Process.killProcess(Process.myPid());
                        } else {

                            // With a reply in hand, the app continues only if some network is
                            // available at the moment OK is pressed, and exits otherwise.
                            NetworkInfo netInfo = LeTvUtils.getAvailableNetWorkInfo(mContext);

                            if (netInfo == null) {
                                mContext.finish();
                                Process.killProcess(Process.myPid());
                            } else {
                                continueInit("showDialogWhenNetWorkError");
                            }
                        }

                    }
                }).setCancelable(false).show();

    }

    /**
     * Used for both verification errors and non-update statuses. The only button exits, and
     * setCancelable(false) keeps Back from bypassing it.
     */
    private Dialog showDialogWhenFails(String msg) {
        return new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.finish();
                Process.killProcess(Process.myPid());
            }
        }).setCancelable(false).show();
    }

    private boolean isSDcardOk() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Uses the reply's message as the title and its description, rendered from HTML, as the body.
     * Status 5 gets only an Update button, so the dialog cannot be left without updating. Status 6
     * also gets a not-now button that continues the app.
     */
    @SuppressWarnings("deprecation")
    private Dialog needVersionUpdate() {

        TextView textView = (TextView) mLayoutInflater.inflate(R.layout.textview, null);
        textView.setText(Html.fromHtml(dModel.getDescription()));

        return dModel.getStatus() == 5 ? new AlertDialog.Builder(mContext)
                .setTitle(dModel.getMessage())
                .setView(textView)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the managed dialog, rather than only dismissing it, makes a
                        // later showDialog(DIALOG_UPDATE) rebuild it from the current dModel
                        // instead of reusing the cached instance.
                        mContext.removeDialog(DIALOG_UPDATE);
                        startUpdate(dModel.getVersionUrl());
                    }
                }).setCancelable(false).show()
                : new AlertDialog.Builder(mContext)
                        .setTitle(dModel.getMessage())
                        .setView(textView)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.removeDialog(DIALOG_UPDATE);
                                startUpdate(dModel.getVersionUrl());
                            }
                        })
                        .setNegativeButton(R.string.do_not_update_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();

                                if (5 == dModel.getStatus()) {
                                    mContext.finish();
                                    Process.killProcess(Process.myPid());
                                } else
                                    continueInit("6666");
                            }
                        }).setCancelable(false).show();
    }

    private Dialog showDownloadingDialog() {

        ProgressDialog pBar = new ProgressDialog(mContext);
        pBar.setTitle(R.string.updating);
        pBar.setMessage(mContext.getString(R.string.please_wait));
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so Back cannot close it. Only the removeDialog calls posted from the
        // download thread take it away.
        pBar.setCancelable(false);

        return pBar;
    }

    private void startUpdate(final String updateUrl) {

        Toast.makeText(mContext, R.string.start_updating, Toast.LENGTH_LONG).show();
        updateFile(updateUrl);
    }

    /**
     * Must be called on the UI thread, because it shows the progress dialog directly. The GET, the
     * copy to storage and the result report run on a new thread, which posts back only to change
     * dialogs.
     */
    private void updateFile(final String url) {

        mContext.showDialog(DIALOG_DOWNLOADING);

        new Thread() {
            public void run() {

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                FileOutputStream fos = null;
                InputStream is = null;

                try {

                    response = client.execute(get);

                    // A status other than 200 becomes an IOException, which the catch below
                    // handles like a failed connection.
                    if (null != response && 200 != response.getStatusLine().getStatusCode())
                        throw new IOException("http status code:"
                                + (null != response && null != response.getStatusLine() ? response.getStatusLine().getStatusCode() : "unknown!"));

                    HttpEntity entity = null;
                    long length = 0L;

                    if (null != response) {
                        entity = response.getEntity();
                        length = entity.getContentLength();
                    }

                    // Prefers external storage when it is mounted and the body fits, and falls
                    // back to the internal files directory. Example: a 10,000,000-byte APK with
                    // 8,000,000 spare external bytes and 50,000,000 on the data partition is
                    // written internally. A response with no length reports a negative value,
                    // which passes either check.
                    if (isSDcardOk() && length < getSDCardSpareQuantity()) {

                        // ======================================要将下载的文件放在SD卡中必须在AndroidManifest.xml中进行配置权限，即在其中添加一行代码
                        // <uses-permission
                        // android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>

                        File file = new File(Environment.getExternalStorageDirectory(), UPDATE_APK_NAME);

                        if (!file.exists())
                            file.createNewFile();

                        fos = new FileOutputStream(file);

                        downLoadSDCard = true;

                    } else if (length < getDataSpareQuantity()) {
                        // MODE_PRIVATE makes the file readable only by this app, which is why
                        // update() widens its permissions before handing it to the installer.
                        fos = mContext.openFileOutput(UPDATE_APK_NAME, Context.MODE_PRIVATE);
                    } else {

                        mHandler.post(new Runnable() {
                            public void run() {
                                mContext.removeDialog(DIALOG_DOWNLOADING);
                                notifyByToast(R.string.not_enough_space);
                                mContext.showDialog(DIALOG_SDCARD_LITTLE_SPACE);
                            }
                        });
                        // Returning here still runs the finally block, which closes the streams
                        // and shuts down the client.
                        return;
                    }

                    is = entity.getContent();

                    int ch;
                    byte[] buf = new byte[1024];

                    // Copies the body in 1024-byte chunks until read returns -1. A short read
                    // writes only the ch bytes it received.
                    while (true) {
                        ch = is.read(buf);

                        if (ch == -1)
                            break;

                        fos.write(buf, 0, ch);
                    }

                    if (null != fos) {
                        fos.flush();
                        fos.close();
                    }
                    // Runs after the stream is flushed and closed, so the APK on disk is complete
                    // before the report and the install step.
                    new TerminalManageDAO().downloadAppVersionResult(mContext);
                    install();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection, HTTP-status and file errors all end here with the network-error
                    // dialog, whose OK then exits or continues depending on dModel.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mContext.removeDialog(DIALOG_DOWNLOADING);
                            mContext.showDialog(DIALOG_NETWORK_ERROR);
                        }
                    });
                } finally {
                    try {
                        if (null != fos)
                            fos.close();
                        if (null != is)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    client.getConnectionManager().shutdown();
                }
            }

        }.start();
    }

    /**
     * Called from the download thread. Posting moves the dialog removal and the installer launch
     * onto the UI thread.
     */
    private void install() {

        mHandler.post(new Runnable() {

            public void run() {
                mContext.removeDialog(DIALOG_DOWNLOADING);
                update();
            }
        });
    }

    /**
     * Picks the APK location from downLoadSDCard to match where updateFile wrote it, opens it in
     * the package installer and finishes the Activity. A failure is only printed, and the Activity
     * stays open.
     */
    private void update() {
        File file;

        if (downLoadSDCard)
            file = new File(Environment.getExternalStorageDirectory(), UPDATE_APK_NAME);
        else
            file = new File(mContext.getFilesDir(), UPDATE_APK_NAME);

        try {
            if (!downLoadSDCard) {
                // Gives the private internal file owner read-write and world read permissions, so
                // the installer, which runs as another app, can open it.
                String command = "chmod 644 " + file.getAbsolutePath();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            mContext.startActivity(intent);

            mContext.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnRecommendUpdateFailedListener getOnRecommendUpdateFailed() {
        return mOnRecommendUpdateFailedListener;
    }

    public void setOnRecommendUpdateFailed(OnRecommendUpdateFailedListener onRecommendUpdateFailedListener) {
        this.mOnRecommendUpdateFailedListener = onRecommendUpdateFailedListener;
    }

    public interface OnRecommendUpdateFailedListener {
        public void continueApp();
    }

    /**
     * Each path that lets the app proceed without updating calls this. continueApp runs on the
     * Handler's thread, and a null listener makes the call do nothing.
     */
    private void continueInit(String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mOnRecommendUpdateFailedListener != null)
                    mOnRecommendUpdateFailedListener.continueApp();

            }
        });
    }

    /**
     * Returns the spare external bytes after the reserve, or -1 when storage is not mounted.
     * Example: 4096-byte blocks with 1000 available give 4,096,000 - 2,097,152 = 1,998,848. With
     * under 2 MB free the result is negative, so no positive length fits.
     */
    private long getSDCardSpareQuantity() {
        String state = Environment.getExternalStorageState();
        long length = -1L;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();

            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();

            // keep 2 MB in reserve
            length = blockSize * availCount - 2097152L;
        }

        return length;
    }

    private void notifyByToast(int textId) {
        Toast.makeText(mContext, textId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does the same calculation for the data partition that holds the app's files directory, but
     * with no mount check. Example: 4096-byte blocks with 10,000 available leave 40,960,000 -
     * 2,097,152 = 38,862,848 bytes.
     */
    private long getDataSpareQuantity() {

        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getAbsolutePath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();

        // keep 2 MB in reserve
        long length = blockSize * availCount - 2097152L;

        return length;
    }
}
