/*
 * Password-reset page: the user requests an SMS code for a phone, then submits the account, code
 * and a new password. On success the base handler logs the user in with the new password. The code
 * button calls getPhoneVerifParamas directly, without the bind check that the bind page runs
 * first. The phone number is saved into mPhone when the code button is tapped, and the submit
 * sends that saved value, not the field's current text.
 */
package com.weltetro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class UserCenterFindPwdFragment extends UserCenterBaseFragment implements View.OnClickListener {
    public static final String PAGE_NAME = "找回密码";

    private EditText mFindPwdAccountEt;
    private EditText mFindPwdPhoneEt;
    private EditText mFindPwdCodeEt;
    private EditText mFindPwdNewPwdEt;
    private TextView mGetVerifCodeTv;
    private ImageView mFindPwdShowIv;

    /**
     * Empty until the code button is tapped; submit refuses to post while it is empty.
     */
    private String mPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LTResUtil.getResId("item_usercenter_findpwd", "layout"), container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mFindPwdAccountEt = (EditText) v.findViewById(LTResUtil.getResId("findypwd_account_et", "id"));
        mFindPwdPhoneEt = (EditText) v.findViewById(LTResUtil.getResId("findypwd_phone_et", "id"));
        mFindPwdCodeEt = (EditText) v.findViewById(LTResUtil.getResId("findypwd_code_et", "id"));
        mFindPwdNewPwdEt = (EditText) v.findViewById(LTResUtil.getResId("findpwd_account_newpwd_et", "id"));

        mGetVerifCodeTv = (TextView) v.findViewById(LTResUtil.getResId("findpwd_code_tv", "id"));
        mGetVerifCodeTv.setOnClickListener(this);

        mFindPwdShowIv = (ImageView) v.findViewById(LTResUtil.getResId("findpwd_account_newpwd_show_iv", "id"));
        v.findViewById(LTResUtil.getResId("findpwd_account_newpwd_show_rl", "id")).setOnClickListener(this);

        v.findViewById(LTResUtil.getResId("findpwd_commit_btn", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == LTResUtil.getResId("findpwd_account_newpwd_show_rl", "id")) {
            changeShowPwdState(mFindPwdNewPwdEt, mFindPwdShowIv);
        } else if (id == LTResUtil.getResId("findpwd_code_tv", "id")) {
            // The trimmed text is saved even if the code request then fails its phone check, so a
            // later submit still uses it.
            mPhone = mFindPwdPhoneEt.getText().toString().trim();
            getPhoneVerifParamas(mGetVerifCodeTv, mPhone, UserCenterFindPwdFragment.PAGE_NAME);
        } else if (id == LTResUtil.getResId("findpwd_commit_btn", "id")) {
            // A repeated tap, as SDKUtils.isFastClick() reports it, does not submit.
            if (!SDKUtils.isFastClick()) commitFindPwd();
        }
    }

    private void commitFindPwd() {
        final String account = mFindPwdAccountEt.getText().toString().trim();
        String code = mFindPwdCodeEt.getText().toString().trim();
        final String newPwd = mFindPwdNewPwdEt.getText().toString().trim();

        // mPhone is checked instead of the phone field, so a submit without a prior tap on the
        // code button always stops here.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(newPwd)) {
            showToast("账号密码手机号验证码不能为空");
        } else if (!SDKUtils.verifAccount(account) || !SDKUtils.verifPwd(newPwd)) {
            showToast("请输入6-16位账号和密码");
        } else {
            HashMap<String, String> params = SDKUtils.getHashMapParams();
            params.put("account", account);
            params.put("code", code);
            params.put("new_password", newPwd);
            // Sends the number saved when the code was requested, e.g. a phone edited afterwards
            // is not the one posted.
            params.put("mobile", mPhone);
            String sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
            params.put("sign", sign);

            HttpUtil.getInstance(getActivity()).post(WelteTroCanstant.FIND_PWD_URL, params, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Debug.d("result=" + result);
                    // The fixed success text is shown, and newPwd is stored on the user before the
                    // game starts.
                    handlerUserCenterResult(result, newPwd, "修改密码成功");
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
    }
}
