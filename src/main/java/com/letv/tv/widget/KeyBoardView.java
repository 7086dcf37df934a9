/*
 * An on-screen keyboard with a letter layout and a number layout stacked in this FrameLayout, only
 * one of them visible at a time. The constructor wires every id in the two key tables to onClick.
 * onClick switches layouts, forwards back and search to the listener, or edits the target EditText
 * at its cursor. Character keys and delete do nothing, and search is not reported, until
 * setEditText has been called.
 */
package com.letv.tv.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.onlinemovie.letv.csapp.R;

/**
 * 软键盘：字母键盘(keyboard)与数字键盘(keyboard_no)，按键输入到指定的EditText
 */
public class KeyBoardView extends FrameLayout implements View.OnClickListener {

    public interface OnKeyDownListener {
        void onSearch(EditText editText, String question);

        void onBack(EditText editText);
    }

    /**
     * Holds 26 letters and 10 digits. findViewById searches both inflated layouts, including the
     * hidden one, so each id here must exist in one of them or the constructor fails on a null
     * view.
     */
    private static final int[] WORD_KEYS = new int[] {
            R.id.keyboard_a, R.id.keyboard_b, R.id.keyboard_c, R.id.keyboard_d, R.id.keyboard_e, R.id.keyboard_f,
            R.id.keyboard_g, R.id.keyboard_h, R.id.keyboard_i, R.id.keyboard_j, R.id.keyboard_k, R.id.keyboard_l,
            R.id.keyboard_m, R.id.keyboard_n, R.id.keyboard_o, R.id.keyboard_p, R.id.keyboard_q, R.id.keyboard_r,
            R.id.keyboard_s, R.id.keyboard_t, R.id.keyboard_u, R.id.keyboard_v, R.id.keyboard_w, R.id.keyboard_x,
            R.id.keyboard_y, R.id.keyboard_z, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
            R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9, R.id.keyboard_0
    };

    /**
     * The layout-switch ids are wired here too, so onClick handles them with the other function
     * keys.
     */
    private static final int[] FUNCTION_KEYS = new int[] {
            R.id.keyboard_delete, R.id.keyboard_search, R.id.keyboard_back, R.id.keyboard_back2, R.id.keyboard_ass,
            R.id.keyboard_ss
    };

    private View mWordKeyboard;

    private View mNumberKeyboard;

    private EditText mEditText;

    private OnKeyDownListener mOnKeyDownListener;

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false and then calling addView applies this FrameLayout's
        // layout params to each child.
        mWordKeyboard = inflater.inflate(R.layout.keyboard, this, false);
        mNumberKeyboard = inflater.inflate(R.layout.keyboard_no, this, false);
        mNumberKeyboard.setVisibility(View.GONE);
        addView(mWordKeyboard);
        addView(mNumberKeyboard);
        for (int id : WORD_KEYS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : FUNCTION_KEYS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 设置输入目标，并让键盘获得焦点
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
        showWordKeyboard(true);
    }

    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
        mOnKeyDownListener = onKeyDownListener;
    }

    /**
     * Focus moves to the first key of the visible layout, so remote-control navigation starts from
     * there.
     */
    private void showWordKeyboard(boolean isWord) {
        mWordKeyboard.setVisibility(isWord ? View.VISIBLE : View.GONE);
        mNumberKeyboard.setVisibility(isWord ? View.GONE : View.VISIBLE);
        findViewById(isWord ? R.id.keyboard_a : R.id.keyboard_1).requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_ass:// 切换到数字键盘
                showWordKeyboard(false);
                break;
            case R.id.keyboard_ss:// 切换到字母键盘
                showWordKeyboard(true);
                break;
            case R.id.keyboard_back:
            case R.id.keyboard_back2:
                // mEditText is passed to onBack even when it is null.
                if (mOnKeyDownListener != null) {
                    mOnKeyDownListener.onBack(mEditText);
                }
                break;
            case R.id.keyboard_search:
                // Search is reported only when both the listener and a target are set.
                if (mOnKeyDownListener != null && mEditText != null) {
                    mOnKeyDownListener.onSearch(mEditText, mEditText.getText().toString());
                }
                break;
            case R.id.keyboard_delete:
                if (mEditText != null) {
                    // getSelectionStart returns -1 when there is no cursor. When start is greater
                    // than 0, the single character before the cursor is removed; with a selected
                    // range, only the character before the start of the range goes.
                    int start = mEditText.getSelectionStart();
                    if (start > 0) {
                        mEditText.getText().delete(start - 1, start);
                    }
                }
                break;
            default:// 字母、数字键
                if (mEditText != null) {
                    Editable text = mEditText.getText();
                    int start = mEditText.getSelectionStart();
                    // The key's label text is what gets inserted, so each key's label must be the
                    // character it types. A cursor of -1 appends at the end.
                    text.insert(start < 0 ? text.length() : start, ((TextView) v).getText());
                }
                break;
        }
    }
}
