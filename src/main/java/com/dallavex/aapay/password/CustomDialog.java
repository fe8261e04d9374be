/*
 * Dialog built from a layout chosen by the caller, which must contain views with the ids
 * dialog_password, dialog_ok, dialog_forget and dialog_cancel. If a button id is missing, onCreate
 * throws when it wires that button.
 */
package com.dallavex.aapay.password;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dallavex.aapay.R;

/**
 * 支付密码输入对话框：确定时把输入的密码交给 InputDialogListener.onOK，"忘记密码" 调 forgetPassword；
 * 点任一按钮后对话框自行关闭
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface InputDialogListener {
        void onOK(String password);

        void forgetPassword();
    }

    private int layoutResId;
    private InputDialogListener listener;
    private EditText passwordEdit;

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    /**
     * May be set at any time before a click, and while it is null a click only closes the dialog.
     */
    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        passwordEdit = (EditText) findViewById(R.id.dialog_password);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_forget).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the listener check, so every button closes the dialog, even cancel
        // and even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_ok) {
            // The text goes out exactly as typed, and an empty field gives an empty string rather
            // than null.
            listener.onOK(passwordEdit.getText().toString());
        } else if (v.getId() == R.id.dialog_forget) {
            listener.forgetPassword();
        }
    }
}
