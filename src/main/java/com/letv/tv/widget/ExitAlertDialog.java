/*
 * An exit confirmation dialog with OK and cancel buttons. Both buttons use the dialog itself as
 * their listener, and only the positive button calls onExit; cancel just lets the dialog close.
 */
package com.letv.tv.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obbetia.onlinemovie.letv.csapp.R;

/**
 * 退出确认对话框，用户确认后回调{@link OnExitListener#onExit()}
 */
public class ExitAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnExitListener {
        void onExit();
    }

    private OnExitListener mOnExitListener;

    public ExitAlertDialog(Activity activity, OnExitListener onExitListener) {
        super(activity);
        mOnExitListener = onExitListener;
        setTitle(R.string.exit_title);
        setMessage(activity.getString(R.string.exit_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.dialog_button_ok), this);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_button_cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null listener, OK only closes the dialog.
        if (which == BUTTON_POSITIVE && mOnExitListener != null) {
            mOnExitListener.onExit();
        }
    }
}
