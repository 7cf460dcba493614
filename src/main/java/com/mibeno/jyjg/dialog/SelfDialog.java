/*
 * Custom dialog built from the self_dialog layout, with a title, an optional text field and two
 * buttons. Callers set the title and each button's text, and each button closes the dialog before
 * calling its own listener.
 */
package com.mibeno.jyjg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibeno.jyjg.R;

/**
 * 自定义提示框：标题、输入框、确定和取消按钮
 */
public class SelfDialog extends Dialog {

    private TextView titleTv;
    private EditText editText;
    private Button yes;
    private Button no;

    public SelfDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.self_dialog);
        titleTv = findViewById(R.id.title);
        editText = findViewById(R.id.edit);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden field also gives up its space in the layout.
     */
    public void hideEditText(boolean hide) {
        editText.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Overloads Dialog.setTitle for a String argument and writes into the layout's title view,
     * because the window title bar was removed in the constructor.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    //确定按钮：显示文字，点击后回调并关闭
    public void setYesOnclickListener(String str, final onYesOnclickListener listener) {
        yes.setText(str);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onYesClick();
            }
        });
    }

    //取消按钮：显示文字，点击后回调并关闭
    public void setNoOnclickListener(String str, final onNoOnclickListener listener) {
        no.setText(str);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
