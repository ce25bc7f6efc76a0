/*
 * Covers the demo's login paths: init on screen start, account and password login through
 * LTLoginActivity, the fast-login dialog that a user saved in UserDao brings up, and change
 * account. Each test taps demo buttons, types into the SDK's views by resource name, and checks
 * the printed callback results, toasts and the requests the test server received.
 */
package com.misaza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evveno.eswb.R;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.weltetro.activity.LTLoginActivity;
import com.weltetro.db.UserDao;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.UserAccountPwd;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SPUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Init, login with account and password, fast login, change account. */
public class LoginJobsTest extends DemoTestBase {

    @Test
    public void initReadsTheGameSettingsAndStartsAnalytics() {
        assertTrue(printed().contains("初始化成功"));
        // Init sends the game's aid 1001 and mark demo, while the first TeaAgent log line carries
        // aid=1234.
        assertEquals("1001", server.received("/api/init").get(0).params.get("aid"));
        assertEquals("demo", server.received("/api/init").get(0).params.get("mark"));
        assertEquals("10000", AppInfo.serviceQQ);
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").get(0).msg.contains("aid=1234"));
    }

    @Test
    public void accountLoginReachesTheGameAndIsSaved() throws Exception {
        logIn("player01", "secret1");

        assertTrue(printed().contains("登陆成功"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(LTResUtil.getResId("login_result", "id"));
        assertEquals("登录成功", toast.getText().toString());
        // A successful login leaves the account in UserDao and the password in the UserAccountPwd
        // list that SPUtil stores as JSON.
        assertEquals("player01", UserDao.getInstance(main).query().account);
        List<UserAccountPwd> saved = SPUtil.getListData("UserAccountPwd", UserAccountPwd.class);
        assertEquals("secret1", saved.get(0).getPassword());
        assertTrue(floatView() != null);
    }

    @Test
    public void wrongPasswordAndShortAccountAreRefused() throws Exception {
        server.addAccount("player01", "secret1", null);
        LTLoginActivity login = openLogin();
        type(login, "spalash_login_name", "player01");
        type(login, "spalash_login_pwd", "wrong11");
        tap(view(login, "splash_login_btn"));
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // play1 has five characters, one short of the 6-16 range, so it is refused at once without
        // a request; that is why no waitFor is needed.
        type(login, "spalash_login_name", "play1");
        tap(view(login, "splash_login_btn"));
        assertEquals("请输入6-16位账号", ShadowToast.getTextOfLatestToast());
        // No line containing 登陆 means that neither the login success callback nor the login
        // failure callback fired.
        assertFalse(printed().contains("登陆"));
    }

    @Test
    public void savedUserLogsInByItselfAfterTwoSeconds() throws Exception {
        server.addAccount("player01", "secret1", null);
        // A user already in UserDao makes the login button show the fast-login dialog instead of
        // the login screen.
        UserDao.getInstance(main).insert("player01", "secret1");
        tap(main.findViewById(R.id.loginBtn));
        TextView welcome = (TextView) latestDialogView("fast_login_account_tv");
        assertEquals("欢迎回来，player01！", welcome.getText().toString());

        // Advancing the main looper by two seconds runs the delayed automatic login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !LoginInfomayi.zhognshangToken.isEmpty());
        assertTrue(printed().contains("登陆成功"));
    }

    @Test
    public void savedUserWhosePasswordNoLongerWorksIsToldTheLoginFailed() throws Exception {
        server.addAccount("player01", "secret1", null);
        UserDao.getInstance(main).insert("player01", "secret0");
        tap(main.findViewById(R.id.loginBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> printed().contains("登陆失败"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(printed().contains("登陆成功"));
        // After the SDK login fails, no platform login is attempted.
        assertTrue(server.received("/msdk/login").isEmpty());
    }

    @Test
    public void fastLoginDialogCanChangeAccountInstead() throws Exception {
        UserDao.getInstance(main).insert("player01", "secret1");
        tap(main.findViewById(R.id.loginBtn));
        tap(latestDialogView("change_account_btn"));
        started(LTLoginActivity.class);

        // Idling past the two-second delay with no /api/login request shows that changing account
        // cancels the automatic login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(server.received("/api/login").isEmpty());
    }

    @Test
    public void changeAccountLogsInAgainAndReportsTheChange() throws Exception {
        server.addAccount("player02", "secret2", null);
        tap(main.findViewById(R.id.changeAccountBtn));
        LTLoginActivity login = started(LTLoginActivity.class);
        type(login, "spalash_login_name", "player02");
        type(login, "spalash_login_pwd", "secret2");
        tap(view(login, "splash_login_btn"));
        waitFor(() -> printed().contains("切换账号成功"));
        // A change-account login reports the change rather than a plain login.
        assertFalse(printed().contains("登陆成功"));
        assertEquals("player02", server.received("/msdk/login").get(0).params.get("account"));
    }
}
