/*
 * Bind-phone page: the user enters account, password, phone and SMS code, and the page posts them
 * to the bind endpoint and logs in with the reply. A UserCenterInfo passed in the arguments under
 * TAG can prefill the account and password. The code button goes through the base class's
 * checkBindPhone, so the server's bind check runs before any code is sent. The submit reply goes
 * to handlerUserCenterBindPhoneResult, which, unlike the base handler, also deletes the stored
 * guest account when type is 0.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.modle.UserCenterInfo;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBindPhoneFragment extends UserCenterBaseFragment implements View.OnClickListener {
    /**
     * Also the argument key under which initData reads the UserCenterInfo.
     */
    public static final String TAG = "UserCenterBindPhoneFragment";
    /**
     * Passed to the base code request as its page name.
     */
    public static final String PAGE_NAME = "绑定手机";

    private EditText mBindPhoneAccountEt, mBindPhonePwdEt;
    private EditText mPhoneNumEt;
    private EditText mPhoneCodeEt;
    private TextView mGetVerifCodeTv;
    private ImageView mPwdShowIv;

    private UserCenterInfo mUserCenterInfo;
    /**
     * Set in bindPhone and read later by the reply handler; account is what deleteTouristAccount
     * receives.
     */
    private String account, pwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LTResUtil.getResId("item_usercenter_bindphone", "layout"), container, false);
        // initData must run before initView, because initView prefills the fields from
        // mUserCenterInfo.
        initData();
        initView(v);
        return v;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, or no value under this key, mUserCenterInfo stays null and no
            // field is prefilled.
            mUserCenterInfo = (UserCenterInfo) bundle.getSerializable(UserCenterBindPhoneFragment.TAG);
        }
    }

    private void initView(View v) {
        mBindPhoneAccountEt = (EditText) v.findViewById(LTResUtil.getResId("bindphone_account_et", "id"));
        mBindPhonePwdEt = (EditText) v.findViewById(LTResUtil.getResId("bindphone_account_oldpwd_et", "id"));
        mPhoneNumEt = (EditText) v.findViewById(LTResUtil.getResId("bindphone_phone_et", "id"));
        mPhoneCodeEt = (EditText) v.findViewById(LTResUtil.getResId("bindphone_code_et", "id"));
        mPwdShowIv = (ImageView) v.findViewById(LTResUtil.getResId("bindphone_account_oldpwd_show_iv", "id"));

        initBindPhoneAccountPwd();

        v.findViewById(LTResUtil.getResId("bindphone_account_oldpwd_show_rl", "id")).setOnClickListener(this);

        mGetVerifCodeTv = (TextView) v.findViewById(LTResUtil.getResId("bindphone_code_tv", "id"));
        mGetVerifCodeTv.setOnClickListener(this);

        v.findViewById(LTResUtil.getResId("bindphone_commit_btn", "id")).setOnClickListener(this);
    }

    private void initBindPhoneAccountPwd() {
        // Fields are prefilled only when the info's index is 2; any other index leaves both fields
        // as the layout defines them.
        if (mUserCenterInfo != null && mUserCenterInfo.getIndex() == 2) {
            String account = mUserCenterInfo.getAccount();
            String password = mUserCenterInfo.getPassword();
            mBindPhoneAccountEt.setText(account);
            mBindPhonePwdEt.setText(password);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if (id == LTResUtil.getResId("bindphone_account_oldpwd_show_rl", "id"))
            changeShowPwdState(mBindPhonePwdEt, mPwdShowIv);
        else if (id == LTResUtil.getResId("bindphone_code_tv", "id"))
            startSendPhoneCode();
        else if (id == LTResUtil.getResId("bindphone_commit_btn", "id")) {
            // Submit is skipped when SDKUtils.isFastClick() reports a repeated tap.
            if (!SDKUtils.isFastClick()) bindPhone();
        }
    }

    private void startSendPhoneCode() {
        String phoneNum = mPhoneNumEt.getText().toString().trim();
        // Runs the server bind check first; the countdown starts only if both server calls return
        // result 0.
        checkBindPhone(phoneNum, mGetVerifCodeTv, UserCenterBindPhoneFragment.PAGE_NAME);
    }

    private void bindPhone() {
        account = mBindPhoneAccountEt.getText().toString().trim();
        pwd = mBindPhonePwdEt.getText().toString().trim();
        String phone = mPhoneNumEt.getText().toString().trim();
        String code = mPhoneCodeEt.getText().toString().trim();

        // No local checks run before posting; the fields go to the server as typed, trimmed.
        HashMap<String, String> params = SDKUtils.getHashMapParams();
        params.put("account", account);
        params.put("code", code);
        params.put("password", pwd);
        params.put("mobile", phone);
        // The sign covers account, code, password, mobile and the common params, and is then added
        // as its own key.
        String sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
        params.put("sign", sign);

        HttpUtil.getInstance(getActivity()).post(WelteTroCanstant.BIND_PHONE, params, new IHttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Debug.d("result=" + result);
                handlerUserCenterBindPhoneResult(result, pwd);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A network failure shows HttpUtil's error text; an empty text shows nothing.
                showToast(errorMsg);
            }
        });
    }

    /**
     * 因为游客绑定手机号，需要特殊处理提示信息，给此处设置
     *
     * @param result 绑定手机号结果
     * @param pwd    密码
     */
    protected void handlerUserCenterBindPhoneResult(JSONObject result, String pwd) {
        try {
            JSONObject loginJson = new JSONObject(result.optString("data"));
            int res = result.optInt("result");
            if (res == 0) {
                // No toast at all when data has no type field, although the login below still goes
                // ahead.
                if (loginJson.has("type")) {
                    int type = loginJson.optInt("type");
                    if (type == 0) {
                        // Type 0: after the notice, the stored guest data for the account typed on
                        // this page is deleted.
                        showToast("游客账号已替换为手机号");
                        //删除游客账号数据
                        LoginSuccUtil.deleteTouristAccount(account);
                    } else {
                        showToast("手机绑定成功");
                    }
                }

                // The login uses the password typed on this page, not a value from data.
                WelteTroUser welteTroUser = LoginSuccUtil.getWelteTroUser(loginJson);
                welteTroUser.setPassword(pwd);
                LoginSuccUtil.startGame(getActivity(), welteTroUser);
            } else {
                // A failure message comes from data, not from the top level of the reply.
                showToast(loginJson.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
