/*
 * Shared base for the account-center pages. It validates phone numbers, requests SMS codes, runs
 * the resend countdown, toggles password visibility and turns server replies into a logged-in game
 * start. A code request runs checkBindPhone, then the server bind check, then
 * getPhoneVerifParamas, then the code request, then timingRunnable. timingRunnable ticks once a
 * second on mHandler and writes into mVerifTv, the button handed over by the latest request.
 * mHandler exists only after onCreate, and onDestroy removes the pending tick.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBaseFragment extends Fragment {
    /**
     * One visibility flag for the whole fragment; each changeShowPwdState call flips it whichever
     * field and icon are passed.
     */
    private boolean isShowPassword = false;
    private String ctrl_key = "获取验证码";
    /**
     * Seconds left in the resend countdown; it starts at 60 and is set back to 60 when the
     * countdown ends.
     */
    private int index = 60;

    protected Handler mHandler;
    /**
     * The button set by the latest getPhoneVerifParamas call; timingRunnable updates it and does
     * nothing while it is null.
     */
    private TextView mVerifTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    /**
     * 对接口返回的结果进行统一处理
     *
     * @param result 结果
     * @param pwd    密码
     * @param msg    提示信息
     */
    protected void handlerUserCenterResult(JSONObject result, String pwd, String msg) {
        try {
            // The data string is parsed before the result code is checked, so a reply whose data
            // is not JSON ends in the catch below with no toast at all.
            JSONObject loginJson = new JSONObject(result.optString("data"));
            int res = result.optInt("result");
            if (res == 0) {
                // The bind-success text is skipped here, but if data carries a type other than 0
                // the branch below still shows msg once.
                if (!"手机绑定成功".equals(msg)) {
                    showToast(msg);
                }

                if (loginJson.has("type")) {
                    int type = loginJson.optInt("type");
                    // Type 0 adds the fixed guest-account notice after msg; any other type shows
                    // msg again, so the same text can appear twice.
                    if (type == 0) {
                        showToast("游客账号已替换为手机号");
                    } else {
                        showToast(msg);
                    }
                }

                // setPassword puts the caller's plaintext pwd on the built user before
                // LoginSuccUtil.startGame gets it, e.g. the new password after a reset.
                WelteTroUser welteTroUser = LoginSuccUtil.getWelteTroUser(loginJson);
                welteTroUser.setPassword(pwd);
                LoginSuccUtil.startGame(getActivity(), welteTroUser);
            } else {
                showToast(loginJson.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击小眼睛图标，修改密码显示/隐藏状态
     *
     * @param et 密码输入框
     * @param iv 小眼睛图标view
     */
    protected void changeShowPwdState(EditText et, ImageView iv) {
        // Nothing toggles while the field is empty or only spaces, so the icon and input type stay
        // as they are.
        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
            isShowPassword = !isShowPassword;
            if (isShowPassword) {
                iv.setImageResource(LTResUtil.getResId("show_password", "drawable"));
                // The input type is a class plus a variation; the visible-password variation shows
                // the text and the password variation masks it.
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                iv.setImageResource(LTResUtil.getResId("hide_password", "drawable"));
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * 根据不同的页面，获取验证码的对应参数
     *
     * @param textView  获取验证码按钮
     * @param phone     手机号
     * @param page_name 页面名称
     */
    protected void getPhoneVerifParamas(TextView textView, String phone, String page_name) {
        mVerifTv = textView;

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
        } else if (!SDKUtils.isCellphone(phone)) {
            showToast("请输入正确的手机号码");
        } else {
            HashMap<String, String> map = SDKUtils.getHashMapParams();
            map.put("mobile", phone);
            // The sign is computed over the map before "sign" itself is added, so the sign never
            // covers its own key.
            String sign = SDKUtils.createSign(map, WelteTroCanstant.NORMAL_SIGN);
            map.put("sign", sign);

            HttpUtil.getInstance(getActivity()).post(WelteTroCanstant.BIND_PHONE_VERIF, map, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result.optInt("result") == 0) {
                        // The button is disabled before the countdown starts, so another tap
                        // cannot send a second code until timingRunnable re-enables it at zero.
                        mVerifTv.setClickable(false);
                        mHandler.post(timingRunnable);
                    } else {
                        try {
                            // On failure the server's message is read from the JSON string in
                            // data; a malformed data string only prints a stack trace.
                            JSONObject json = new JSONObject(result.optString("data"));
                            showToast(json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast("发送失败，请重试！");
                }
            });
        }
    }

    /**
     * 验证码获取倒计时，每秒更新一次
     */
    protected Runnable timingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVerifTv != null) {
                // It shows the count and then decrements, so the first tick shows 60s, the
                // sixtieth shows 1s and leaves index at 0.
                mVerifTv.setText("发送成功 " + index + "s");
                index--;
                // The next tick is posted first and then cancelled just below when the count
                // reaches zero, so the loop stops after the 1s tick.
                mHandler.postDelayed(timingRunnable, 1000);
                if (index == 0) {
                    mVerifTv.setClickable(true);
                    mVerifTv.setText("重新获取验证码");
                    // Set back to 60 so the next successful request starts a full countdown.
                    index = 60;
                    mHandler.removeCallbacks(timingRunnable);
                }
                mVerifTv.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the runnable no longer touches the button after the fragment
        // is destroyed.
        mHandler.removeCallbacks(timingRunnable);
    }

    protected void showToast(String msg) {
        // Null or empty messages are ignored, so callers can pass optString results without
        // checking them.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测手机号是否为空
     *
     * @param phone 手机号码
     */
    protected boolean checkPhoneNum(String phone) {
        boolean b = true;
        // Only emptiness is checked here; the format check happens later in getPhoneVerifParamas.
        if (TextUtils.isEmpty(phone)) {
            b = false;
            showToast("请输入手机号码");
        }
        return b;
    }

    /**
     * 在获取验证码之前，对手机号进行验证，
     * 用户绑定手机号中使用
     *
     * @param phone    手机号码
     * @param tv       获取验证码textview
     * @param pageName 判断处于哪个页面
     */
    protected void checkBindPhone(final String phone, final TextView tv, final String pageName) {
        // A code is requested only after this server check returns result 0; any other result
        // shows the server's message and no code is sent.
        if (checkPhoneNum(phone)) {
            HashMap<String, String> map = SDKUtils.getHashMapParams();
            map.put("mobile", phone);
            String sign = SDKUtils.createSign(map, WelteTroCanstant.NORMAL_SIGN);
            map.put("sign", sign);

            HttpUtil.getInstance(getActivity()).post(WelteTroCanstant.CHECK_BING_PHONE, map, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Debug.d("result = " + result);
                    if (result.optInt("result") == 0) {
                        getPhoneVerifParamas(tv, phone, pageName);
                    } else {
                        try {
                            JSONObject json = new JSONObject(result.optString("data"));
                            showToast(json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast("发送失败，请重试！");
                }
            });
        }
    }
}
