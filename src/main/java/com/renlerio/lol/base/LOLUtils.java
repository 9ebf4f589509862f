/*
 * Shared helper holding an email check and a VIP prompt dialog. showVipDialog builds a new dialog
 * each call, stores the context, dialog and views on the shared instance, and hands that instance
 * to VipDialogClickListener, which reads context and dialog back to start the next screen and
 * dismiss the dialog.
 */
package com.renlerio.lol.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renlerio.cr.R;

import java.util.regex.Pattern;

public class LOLUtils {

    Context context;
    Dialog dialog;

    private Button leftButton;
    private Button rightButton;
    private TextView contentView;


/////单例模式/////

    public volatile static LOLUtils instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static LOLUtils getInstance() {
        if (instance == null) {
            if (instance == null)
                instance = new LOLUtils();
        }
        return instance;
    }

    //判斷邮箱
    public static boolean isValidEmail(String email) {
        String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(email).matches();
    }

    public final void showVipDialog(Context context, String subStr) {

        this.context = context;
        dialog = new Dialog(this.context,R.style.dialog_custom_style);
        View v = LayoutInflater.from(this.context).inflate(R.layout.dialog_custom_view,null);

        dialog.setContentView(v);

        contentView = (TextView) v.findViewById(R.id.dialog_vip_content);
        leftButton = (Button) v.findViewById(R.id.dialog_vip_btn_left);
        rightButton = (Button) v.findViewById(R.id.dialog_vip_btn_right);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        leftButton.setText("加入VIP");
        rightButton.setText("查看VIP特权");
        contentView.setText("成为VIP会员," + subStr);
        VipDialogClickListener listener = new VipDialogClickListener(this);
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        dialog.show();
    }

}
