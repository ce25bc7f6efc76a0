/*
 * Shows the SDK's custom success toast and a quick-login welcome dialog, both inflated from
 * layouts looked up by name. The dialog is held in a static field so that dismissCustomDialog can
 * close it later. Its switch-account button dismisses it, notifies the registered
 * IFastLoginListener and opens LTLoginActivity in fast-login mode. The static isClick flag decides
 * whether the back key closes the dialog. It is reset on back, on switch-account and on a
 * dispatched login success.
 */
package com.weltetro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.activity.LTLoginActivity;
import com.weltetro.listener.IFastLoginListener;

public class UIUtils{
    /** 当前是否处于点击状态的控制字段 */
    public static boolean isClick = false;

    private static IFastLoginListener mListener;

    @SuppressLint("InflateParams")
    public static void showCustomToast(Context currentAc, String content) {

        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) currentAc;

        LayoutInflater inflater = activity.getLayoutInflater();
        View resView = inflater.inflate(LTResUtil.getResId("success_toast", "layout"), null);

        TextView toastText = (TextView) resView.findViewById(LTResUtil.getResId("login_result", "id"));
        toastText.setText(content);

        Toast toast = new Toast(currentAc);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(resView);
        toast.show();
    }

    private static AlertDialog fastLoginDialog;
    public static void showCustomDialog(final Context context, String content) {

        Activity activity = (Activity) context;

        LayoutInflater inflater = activity.getLayoutInflater();
        View resView = inflater.inflate(LTResUtil.getResId("custom_toast", "layout"), null);

        TextView toastText = (TextView) resView.findViewById(LTResUtil.getResId("fast_login_account_tv", "id"));
        TextView changeAccountBtn = (TextView) resView.findViewById(LTResUtil.getResId("change_account_btn", "id"));

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,0));
        builder.setView(resView);
        builder.setCancelable(true);

        toastText.setText("欢迎回来，" + content + "！");

        changeAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustomDialog();
                handlerFastLoginClick(context);
            }
        });

        fastLoginDialog = builder.create();

        Window dialogWindow = fastLoginDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // This later gravity call overrides the CENTER set before setAttributes, so the dialog
        // ends up horizontally centred at the top of the screen.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        /**拦截返回键*/
        fastLoginDialog.setOnKeyListener(new backlistener());
        /**触屏不消失*/
        fastLoginDialog.setCanceledOnTouchOutside(false);
        fastLoginDialog.show();
    }

    /**
     * Consumes every back key event, so back never cancels the dialog through the default path. It
     * dismisses the dialog only when isClick was true, then clears isClick. Other keys return
     * false and get default handling.
     */
    static class backlistener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
                if(isClick){
                    dismissCustomDialog();
                }
                isClick =false;
                return true;
            }
            return false;
        }
    }

    //手动取消dialog
    public static void dismissCustomDialog(){
        if(fastLoginDialog!=null && fastLoginDialog.isShowing()){
            fastLoginDialog.dismiss();
        }
    }

    /**
     * The fast-login listener fires before the login activity starts. The Intent is started from
     * the same context that showCustomDialog received as an Activity.
     */
    private static void handlerFastLoginClick(Context context) {

        if(mListener!=null){
            mListener.success();
        }
        isClick =false;
        Intent intent = new Intent(context, LTLoginActivity.class);
        intent.putExtra(LTLoginActivity.TAG, LTLoginActivity.FAST_LOGIN);
        context.startActivity(intent);
    }


    public static void setListener(IFastLoginListener listener){
        mListener = listener;
    }
}
