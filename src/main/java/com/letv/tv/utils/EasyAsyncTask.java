/*
 * Runs one EasyAsyncAction's doing() on a background thread, optionally behind a ProgressDialog,
 * and reports the outcome through a Handler. start() shows the dialog and starts DoingThread. The
 * thread times doing(), pads the run up to shortestWaitingMS, then either posts
 * MESSAGE_INTERRUPTED or calls onDoingFinished, which posts MESSAGE_FINISH.
 * GeneralAsyncTaskHandler turns those messages into actions.onStop() or actions.onFinish() and
 * applies progress steps to the dialog. Dialog settings are read only when start() runs, so the
 * setters must be called before it.
 */
package com.letv.tv.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

public class EasyAsyncTask implements LeTvSetting {

    private static final String TAG = "EasyAsyncTask";
    private EasyAsyncAction actions;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this object. Every callback to actions and every progress update from the
     * handler runs on that thread.
     */
    private GeneralAsyncTaskHandler handler = new GeneralAsyncTaskHandler();

    private static final int MESSAGE_INTERRUPTED = 100;
    private static final int MESSAGE_FINISH = 200;
    private static final int MESSAGE_PROGRESS_STEP = 500;
    private static final String EXTRA_PROGRESS = "p";
    private static final String EXTRA_MESSAGE = "m";

    /**
     * Minimum total run time in milliseconds; the default 0 adds no padding.
     */
    private long shortestWaitingMS = 0l;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Built once in the constructor. A Thread can be started only once, so each instance runs its
     * action a single time, and a second start() throws IllegalThreadStateException.
     */
    DoingThread doingThread;
    private boolean dialogCancelable;
    private int progressStyle;
    private String dialogMessage;
    private boolean useProgressDialog;
    
    public EasyAsyncTask(Context context, EasyAsyncAction actions, boolean useProgressDialog) {
        super();
        // Gives the action a back reference before the fields are set, so the action can later
        // push progress through setProgressAndMessage.
        actions.bindEasyAsyncTask(this);
        this.context = context;
        this.actions = actions;
        this.doingThread = new DoingThread();
        this.useProgressDialog = useProgressDialog;
    }

    /**
     * Interrupts the worker and closes the dialog at once. If the interrupt flag is still set when
     * the thread reaches its final check, the thread later posts MESSAGE_INTERRUPTED, which leads
     * to actions.onStop().
     */
    public void stopDoingNow() {
        if (doingThread.isAlive()) {
            doingThread.interrupt();
        }
        if (useProgressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the same interrupt as stopDoingNow but leaves the dialog up. The handler dismisses it
     * when it receives the thread's final message.
     */
    public void stopDoingWait() {
        if (doingThread.isAlive()) {
            doingThread.interrupt();
        }
    }

    public void start() {
        if (useProgressDialog) {
            initialProgressDialog();
            progressDialog.show();
        }
        doingThread.start();
    }

    /**
     * Reuses a dialog supplied through setProgressDialog, otherwise creates one. It then applies
     * the style, cancelable flag and message stored by the setters.
     */
    private void initialProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setProgressStyle(progressStyle);
        progressDialog.setCancelable(dialogCancelable);
        if (dialogMessage != null) {
            progressDialog.setMessage(dialogMessage);
        }
        // The cancel listener is attached only to cancelable dialogs; cancelling then goes through
        // stopDoingNow.
        if (dialogCancelable) {
            progressDialog.setOnCancelListener(new OnDialogCancelListener());
        }
    }

    public void setDialogMessage(String message) {
        this.dialogMessage = message;
    }

    public void setDialogMessage(int resId) {
        this.dialogMessage = context.getString(resId);
    }

    /**
     * Writes the same field as setShortestWaitingMS.
     */
    public void setWaitTime(long waitingMS) {
        this.shortestWaitingMS = waitingMS;
    }

    public void setProgressDialog(ProgressDialog progDialog) {
        this.progressDialog = progDialog;
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    public boolean isDialogCancelable() {
        return dialogCancelable;
    }

    public void setDialogCancelable(boolean dialogCancelable) {
        this.dialogCancelable = dialogCancelable;
    }

    public long getShortestWaitingMS() {
        return shortestWaitingMS;
    }

    public void setShortestWaitingMS(long shortestWaitingMS) {
        this.shortestWaitingMS = shortestWaitingMS;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Wraps the progress and an optional message in a Bundle and posts it, so the dialog is
     * changed on the handler's thread whichever thread calls this. Without a dialog nothing is
     * sent.
     */
    void setProgressAndMessage(String message, int progress) {
        if (useProgressDialog) {
            Message stepMessage = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_PROGRESS, progress);
            if (message != null) {
                bundle.putString(EXTRA_MESSAGE, message);
            }
            stepMessage.setData(bundle);
            stepMessage.what = MESSAGE_PROGRESS_STEP;
            handler.sendMessage(stepMessage);
        }
    }

    private void onDoingFinished() {
        Message message = new Message();
        message.what = MESSAGE_FINISH;
        handler.sendMessage(message);
        if (useProgressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    class DoingThread extends Thread {

        @Override
        public void run() {
            // Example: with shortestWaitingMS 2000 and doing() taking 500 ms, the thread sleeps
            // 1500 ms. If doing() takes 2500 ms, there is no sleep.
            long startTime = System.currentTimeMillis();
            actions.doing();
            long afterTime = System.currentTimeMillis();
            long costTime = afterTime - startTime;
            try {
                if (shortestWaitingMS > costTime) {
                    Thread.sleep(shortestWaitingMS - costTime);
                }
            } catch (InterruptedException e) {
                if (LeTvApp.LOG_PRINT) {
                    Log.e(TAG, "can't excute sleep");
                }
                e.printStackTrace();
                // Restores the interrupt flag that the exception cleared, so the check below still
                // sees it.
                Thread.currentThread().interrupt();
            }
            // Thread.interrupted() also clears the flag. An interrupt that is still pending here
            // selects MESSAGE_INTERRUPTED instead of the finish path.
            if (Thread.interrupted()) {
                handler.sendEmptyMessage(MESSAGE_INTERRUPTED);
            } else {
                onDoingFinished();
            }
        }
    }

    private class GeneralAsyncTaskHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_INTERRUPTED:
                    actions.onStop();
                    if (useProgressDialog) {
                        progressDialog.dismiss();
                    }
                    break;
                case MESSAGE_FINISH:
                    actions.onFinish();
                    if (useProgressDialog) {
                        progressDialog.dismiss();
                    }
                    break;
                case MESSAGE_PROGRESS_STEP:
                    if (useProgressDialog) {
                        // A missing message key gives null, which leaves the current dialog text
                        // unchanged.
                        int progress = msg.getData().getInt(EXTRA_PROGRESS);
                        String message = msg.getData().getString(EXTRA_MESSAGE);
                        if (message != null) {
                            progressDialog.setMessage(message);
                        }
                        progressDialog.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class OnDialogCancelListener implements android.content.DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            stopDoingNow();
        }
    }

}
