/*
 * Walks the new-user paths of LTLoginActivity: guest login, account and phone registration, the
 * real-name form that follows them, the user agreement page and the saved-account drop-down. Views
 * are found by resource name through LTResUtil, and taps run through tap so that requests and
 * looper work finish. The checks read the server's received requests, the printed callback
 * results, toasts, UserDao and the SPUtil UserAccountPwd list.
 */
package com.misaza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.evveno.eswb.R;
import com.weltetro.activity.LTLoginActivity;
import com.weltetro.db.UserDao;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.UserAccountPwd;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SPUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Guest login, register, phone register, real name, agreement, saved accounts. */
public class RegisterJobsTest extends DemoTestBase {

    @Test
    public void guestGetsAnAccountSavesItToTheAlbumAndGoesThroughTheRealNameCheck() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_tourist_login_commit_btn"));
        waitFor(() -> shown(login, "tourist_account"));
        assertTrue(text(login, "tourist_account").startsWith("账号：guest"));
        // A guest gets an account starting with guest and an eight-digit password.
        assertTrue(text(login, "tourist_pwd").matches("密码：\\d{8}"));

        // The dialog's positive button saves exactly one non-empty image into the public Pictures
        // directory.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        File[] album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, album.length);
        assertTrue(album[0].length() > 0);

        tap(view(login, "tourist_start_game"));
        waitFor(() -> !server.received("/api/user/getuserinfo").isEmpty());
        // Starting the game fetches the user info and then shows the real-name form.
        waitFor(() -> shown(login, "realname_name"));
    }

    @Test
    public void newAccountRegistersThenVerifiesItsRealNameAndEntersTheGame() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        type(login, "regist_input_account_et", "newplayer");
        type(login, "regist_input_pwd_et", "secret9");
        tap(view(login, "regist_account_show_password_rl"));
        // The show-password row switches the password field to visible text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(login, "regist_input_pwd_et")).getInputType());
        tap(view(login, "regist_commit_btn"));
        waitFor(() -> shown(login, "realname_name"));
        // The /api/regist request arrives with secure set.
        assertTrue(server.received("/api/regist").get(0).secure);

        type(login, "realname_name", "张三");
        type(login, "realname_password", "110101199003071234");
        tap(view(login, "realname_commit_btn"));
        // Passing the real-name check completes the login and saves the new account in UserDao.
        waitFor(() -> printed().contains("登陆成功"));
        assertEquals("张三", server.received("/api/user/realname").get(0).params.get("name"));
        assertEquals("newplayer", UserDao.getInstance(main).query().account);
    }

    @Test
    public void untickedAgreementRefusesAndTheGameOpensWithoutRealNameCheck() throws Exception {
        // With AppInfo.IDCARD set to "1", registration is expected to reach login success without
        // the real-name form.
        AppInfo.IDCARD = "1";
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        type(login, "regist_input_account_et", "newplayer");
        type(login, "regist_input_pwd_et", "secret9");
        // The agreement box starts ticked, so the first tap unticks it and the commit is refused
        // with a toast; the second tap ticks it again.
        tap(view(login, "regist_user_agreement_iv"));
        tap(view(login, "regist_commit_btn"));
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());

        tap(view(login, "regist_user_agreement_iv"));
        tap(view(login, "regist_commit_btn"));
        waitFor(() -> printed().contains("登陆成功"));
    }

    @Test
    public void phoneRegistersWithTheCodeItWasSent() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        tap(view(login, "phone_regist"));
        type(login, "phone_regist_et", "13800000001");
        tap(view(login, "phone_regist_getverif_btn"));
        // The send button turns into a 60-second countdown. The number is checked once with
        // /api/checkbind before the code is sent over a secure request.
        waitFor(() -> text(login, "phone_regist_getverif_btn").equals("发送成功 60s"));
        assertEquals(1, server.received("/api/checkbind").size());
        assertTrue(server.received("/api/user/mobilecode/send").get(0).secure);

        // codeFor returns the code that the server issued for this number.
        type(login, "phone_regist_verif_et", server.codeFor("13800000001"));
        type(login, "phone_regist_pwd_et", "secret9");
        tap(view(login, "phone_regist_commit_btn"));
        waitFor(() -> shown(login, "realname_name"));
        // Closing the real-name form still finishes the login, with the phone number saved as the
        // account.
        tap(view(login, "realname_close"));
        waitFor(() -> printed().contains("登陆成功"));
        assertEquals("13800000001", UserDao.getInstance(main).query().account);
    }

    @Test
    public void phonePageRecreatedWhileItsCodeIsOnTheWayDoesNotCrash() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        tap(view(login, "phone_regist"));
        type(login, "phone_regist_et", "13800000001");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The click goes through performClick after moving the clock one second, not through tap,
        // so the code request is still in flight when the activity is recreated.
        view(login, "phone_regist_getverif_btn").performClick();
        login.recreate();
        waitFor(() -> server.codeFor("13800000001") != null);
        // The test passes if the late answer, handled during settle, throws nothing on the
        // recreated page.
        settle();
    }

    @Test
    public void agreementPageShowsTheTextAndGoesBack() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_account_regist_tv"));
        tap(view(login, "regist_user_agreement_tv"));
        assertTrue(text(login, "agreenment_content").contains("网络游戏用户"));
        tap(view(login, "agreenment_goback"));
        // Going back removes the agreement content from the view hierarchy rather than only hiding
        // it.
        assertNull(login.findViewById(LTResUtil.getResId("agreenment_content", "id")));
    }

    @Test
    public void savedAccountIsPickedAndDeletedFromTheDropDown() throws Exception {
        UserDao.getInstance(main).insert("player01", "secret1");
        // Two saved accounts in the SPUtil list fill the drop-down, and the UserDao user makes the
        // login button open the fast-login dialog first.
        SPUtil.putListData("UserAccountPwd", new ArrayList<>(Arrays.asList(saved("player01", "secret1"), saved("player02", "secret2"))));
        tap(main.findViewById(R.id.loginBtn));
        tap(latestDialogView("change_account_btn"));
        LTLoginActivity login = started(LTLoginActivity.class);
        assertEquals("player01", text(login, "spalash_login_name"));

        tap(view(login, "splash_change_account_xiala"));
        ListView list = (ListView) latestDialogView("account_select_listview");
        // getView builds the row for position 1 so that its root can be clicked, which fills both
        // the name field and the password field.
        tap(list.getAdapter().getView(1, null, list).findViewById(LTResUtil.getResId("root_splash_login", "id")));
        assertEquals("player02", text(login, "spalash_login_name"));
        assertEquals("secret2", text(login, "spalash_login_pwd"));

        // The delete icon on row 0 removes player01 from both the stored list and the adapter.
        tap(list.getAdapter().getView(0, null, list).findViewById(LTResUtil.getResId("delete_account_iv", "id")));
        List<UserAccountPwd> left = SPUtil.getListData("UserAccountPwd", UserAccountPwd.class);
        assertEquals(1, left.size());
        assertEquals("player02", left.get(0).getAccount());
        assertEquals(1, list.getAdapter().getCount());
    }

    private static UserAccountPwd saved(String account, String password) {
        UserAccountPwd user = new UserAccountPwd();
        user.setAccount(account);
        user.setPassword(password);
        return user;
    }
}
