/*
 * Each test reaches one screen through the login or user-centre flow and then calls refused
 * several times in a row. Fields keep what earlier steps typed, so each step changes only what is
 * needed to get past the previous refusal and reach the next check. The counts from
 * server.received show which refusals come before any request is sent and which come back from the
 * server.
 */
package com.weltetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.misaza.demo.DemoTestBase;
import com.weltetro.activity.LTLoginActivity;
import com.weltetro.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What the register, phone-register, real-name and change-password screens refuse, and the message each shows. */
public class RefusalsTest extends DemoTestBase {

    @Test
    public void registerRefusesShortAccountShortPasswordAndATakenAccount() throws Exception {
        server.addAccount("player01", "secret1", null);
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        // abcde is five characters, one short of six. The next step types abcdef, which passes,
        // together with the five-character password 12345.
        refused(login, "regist_commit_btn", "请输入6-16位账号", "regist_input_account_et", "abcde", "regist_input_pwd_et", "secret1");
        refused(login, "regist_commit_btn", "请输入6-16位密码", "regist_input_account_et", "abcdef", "regist_input_pwd_et", "12345");
        // Neither length refusal produced a regist request. The third step sends player01, which
        // addAccount already registered.
        assertTrue(server.received("/api/regist").isEmpty());
        refused(login, "regist_commit_btn", "账号已存在", "regist_input_account_et", "player01", "regist_input_pwd_et", "secret1");
    }

    @Test
    public void phoneRegisterRefusesBadPhoneEmptyCodeShortPasswordWrongCodeAndABoundPhone() throws Exception {
        server.addAccount("player01", "secret1", "13800000009");
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        tap(view(login, "phone_regist"));
        // 1380000000 has ten digits. The next step types an eleven-digit number, so the empty code
        // is the one refused.
        refused(login, "phone_regist_commit_btn", "请输入正确的手机号码", "phone_regist_et", "1380000000");
        refused(login, "phone_regist_commit_btn", "请输入验证码", "phone_regist_et", "13800000001");
        // Once a code is typed, the five-character password is refused. secret1 then lets the form
        // through, and 123456 does not match any code sent.
        refused(login, "phone_regist_commit_btn", "请输入正确的6-16位密码", "phone_regist_verif_et", "123456", "phone_regist_pwd_et", "12345");
        refused(login, "phone_regist_commit_btn", "验证码错误", "phone_regist_pwd_et", "secret1");
        // Asking for a code for the number that addAccount bound is refused, and no send request
        // is recorded.
        refused(login, "phone_regist_getverif_btn", "该手机号已绑定", "phone_regist_et", "13800000009");
        assertTrue(server.received("/api/user/mobilecode/send").isEmpty());
    }

    @Test
    public void realNameRefusesEmptyNameEmptyIdAndIdsOutsideSixteenToEighteen() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        type(login, "regist_input_account_et", "newplayer");
        type(login, "regist_input_pwd_et", "secret9");
        // Registering newplayer opens the real-name form, which the test waits for before it types
        // anything.
        tap(view(login, "regist_commit_btn"));
        waitFor(() -> shown(login, "realname_name"));
        // Only the ID is filled, so the empty name is refused; the next step fills the name and
        // empties the ID.
        refused(login, "realname_commit_btn", "姓名不能为空", "realname_password", "110101199003071234");
        refused(login, "realname_commit_btn", "身份证不能为空", "realname_name", "张三", "realname_password", "");
        // The IDs have 15 and 19 characters, just outside the 16 to 18 accepted, and none of these
        // steps sends a realname request.
        refused(login, "realname_commit_btn", "请输入正确的身份证号", "realname_password", "110101900307123");
        refused(login, "realname_commit_btn", "请输入正确的身份证号", "realname_password", "1101011990030712345");
        assertTrue(server.received("/api/user/realname").isEmpty());
    }

    @Test
    public void changePasswordRefusesEmptyShortSameMismatchedAndAWrongOldPassword() throws Exception {
        server.addAccount("player01", "secret1", null);
        tap(view(openLogin(), "splash_user_center"));
        UserCenterActivity center = started(UserCenterActivity.class);
        // Only the account is typed, so the empty old and new passwords trigger the first message.
        // The steps after it give new passwords that are too short (five characters), then equal
        // to the old secret1, then mismatched.
        refused(center, "modify_commit_btn", "账号和密码不能为空", "modifypwd_account_et", "player01");
        refused(center, "modify_commit_btn", "请输入6-16位账号和密码", "modifypwd_account_oldpwd_et", "secret1",
                "modifypwd_account_newpwd1_et", "12345", "modifypwd_account_newpwd2_et", "12345");
        refused(center, "modify_commit_btn", "原密码和新密码相同", "modifypwd_account_newpwd1_et", "secret1", "modifypwd_account_newpwd2_et", "secret1");
        refused(center, "modify_commit_btn", "两次输入的新密码不一致", "modifypwd_account_newpwd1_et", "secret2", "modifypwd_account_newpwd2_et", "secret3");
        assertTrue(server.received("/api/user/changepwd").isEmpty());
        // secret0 is wrong for player01, and the two new passwords now both read secret2. This is
        // the first form to pass every check on the device, so exactly one changepwd request is
        // recorded, and the server refuses it.
        refused(center, "modify_commit_btn", "原密码错误", "modifypwd_account_oldpwd_et", "secret0", "modifypwd_account_newpwd2_et", "secret2");
        assertEquals(1, server.received("/api/user/changepwd").size());
    }

    /** Fills the fields (name, text pairs), taps the button and waits for the refusal's message. */
    private static void refused(Activity activity, String button, String message, String... fields) throws InterruptedException {
        // fields holds name and text pairs, so its length must be even; a trailing name without
        // text would index past the end.
        for (int i = 0; i < fields.length; i += 2) {
            type(activity, fields[i], fields[i + 1]);
        }
        tap(view(activity, button));
        // The wait ends once the newest toast's text equals this message exactly.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }
}
