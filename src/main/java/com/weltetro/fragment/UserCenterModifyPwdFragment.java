/*
 * Password-change page: the account, the old password and the new password entered twice are
 * checked locally, then posted to the change endpoint. A successful reply logs the user in with
 * the new password through the base handler. Each of the three password fields has its own eye
 * toggle, and all of them go through changeShowPwdState and share its single flag. No phone code
 * is involved here.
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

import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class UserCenterModifyPwdFragment extends UserCenterBaseFragment implements View.OnClickListener {

    private EditText mModifyAccountEt;
    private EditText mModifyOldPwdEt;
    private EditText mModifyNewPwd1Et;
    private EditText mModifyNewPwd2Et;
    private ImageView mModifyOldIv;
    private ImageView mModifyNew1Iv;
    private ImageView mModifyNew2Iv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LTResUtil.getResId("item_usercenter_modifypwd", "layout"), container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mModifyAccountEt = (EditText) v.findViewById(LTResUtil.getResId("modifypwd_account_et", "id"));
        mModifyOldPwdEt = (EditText) v.findViewById(LTResUtil.getResId("modifypwd_account_oldpwd_et", "id"));
        mModifyNewPwd1Et = (EditText) v.findViewById(LTResUtil.getResId("modifypwd_account_newpwd1_et", "id"));
        mModifyNewPwd2Et = (EditText) v.findViewById(LTResUtil.getResId("modifypwd_account_newpwd2_et", "id"));

        v.findViewById(LTResUtil.getResId("modifypwd_account_oldpwd_show_rl", "id")).setOnClickListener(this);
        v.findViewById(LTResUtil.getResId("modifypwd_account_newpwd1_show_rl", "id")).setOnClickListener(this);
        v.findViewById(LTResUtil.getResId("modifypwd_account_newpwd2_show_rl", "id")).setOnClickListener(this);
        mModifyOldIv = (ImageView) v.findViewById(LTResUtil.getResId("modifypwd_account_oldpwd_show_iv", "id"));
        mModifyNew1Iv = (ImageView) v.findViewById(LTResUtil.getResId("modifypwd_account_newpwd1_show_iv", "id"));
        mModifyNew2Iv = (ImageView) v.findViewById(LTResUtil.getResId("modifypwd_account_newpwd2_show_iv", "id"));

        v.findViewById(LTResUtil.getResId("modify_commit_btn", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each toggle row maps to its own field and icon, but they all flip the same flag, so a
        // tap sets state relative to the last tap on any row.
        int id = view.getId();
        if (id == LTResUtil.getResId("modifypwd_account_oldpwd_show_rl", "id")) {
            changeShowPwdState(mModifyOldPwdEt, mModifyOldIv);
        } else if (id == LTResUtil.getResId("modifypwd_account_newpwd1_show_rl", "id")) {
            changeShowPwdState(mModifyNewPwd1Et, mModifyNew1Iv);
        } else if (id == LTResUtil.getResId("modifypwd_account_newpwd2_show_rl", "id")) {
            changeShowPwdState(mModifyNewPwd2Et, mModifyNew2Iv);
        } else if (id == LTResUtil.getResId("modify_commit_btn", "id")) {
            // Submit runs only when SDKUtils.isFastClick() reports no repeated tap.
            if (!SDKUtils.isFastClick()) commitModifyPwd();
        }
    }

    private void commitModifyPwd() {
        String account = mModifyAccountEt.getText().toString().trim();
        String oldPwd = mModifyOldPwdEt.getText().toString().trim();
        final String new1Pwd = mModifyNewPwd1Et.getText().toString().trim();
        String new2Pwd = mModifyNewPwd2Et.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty fields, then format, then old
        // equal to new, then the two new entries differing.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(new1Pwd) || TextUtils.isEmpty(new2Pwd)) {
            showToast("账号和密码不能为空");
        } else if (!SDKUtils.verifAccount(account) || !SDKUtils.verifPwd(oldPwd) || !SDKUtils.verifPwd(new1Pwd) || !SDKUtils.verifPwd(new2Pwd)) {
            showToast("请输入6-16位账号和密码");
        } else if (oldPwd.equals(new1Pwd)) {
            showToast("原密码和新密码相同");
        } else if (!new1Pwd.equals(new2Pwd)) {
            showToast("两次输入的新密码不一致");
        } else {
            HashMap<String, String> params = SDKUtils.getHashMapParams();
            params.put("account", account);
            params.put("old_password", oldPwd);
            // Only the first new entry is posted; the second serves only as confirmation.
            params.put("new_password", new1Pwd);
            String sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
            params.put("sign", sign);

            HttpUtil.getInstance(getActivity()).post(WelteTroCanstant.MODIFY_PWD_URL, params, new IHttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Debug.d("result=" + result);
                    // new1Pwd is passed so the logged-in user carries the new password, not the
                    // old one.
                    handlerUserCenterResult(result, new1Pwd, "修改密码成功");
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
    }
}
