/*
 * Exercises the demo's game-side buttons after a real login and checks three kinds of result: the
 * requests the test server recorded for each path, the lines the screen printed, and SDK state
 * such as the platform token, AppInfo.isLogin and the float view. tap waits for the SDK's worker
 * pool and the main looper before each check, and waitFor covers answers that arrive later.
 */
package com.misaza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evveno.eswb.R;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.weltetro.activity.PayWebViewActivity;
import com.weltetro.crash.InitCrashHandler;
import com.weltetro.modle.AppInfo;
import com.weltetro.util.LTResUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

/** Pay, game events, log out, exit, lifecycle, crash log, click logs. */
public class GameJobsTest extends DemoTestBase {

    @Test
    public void payGetsBothOrdersAndOpensTheUnpaidPayPage() throws Exception {
        logIn("player01", "secret1");
        tap(main.findViewById(R.id.payBtn));
        // Pay ends by asking to start an activity, so the test waits until one is queued before it
        // reads the requests.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        String platformOrder = server.received("/msdk/order").get(0).params.get("gameOrder");
        StandInServer.Request order = server.received("/api/order").get(0);
        // The SDK order carries a cp_order_id beginning with ZS, an amount and gold of 1 and an
        // empty ext. The platform's gameOrder is all digits.
        assertTrue(order.params.get("cp_order_id").startsWith("ZS"));
        assertEquals("1", order.params.get("amount"));
        assertEquals("1", order.params.get("gold"));
        assertEquals("", order.params.get("ext"));
        assertTrue(platformOrder.matches("\\d+"));
        WebView page = started(PayWebViewActivity.class).findViewById(LTResUtil.getResId("webview", "id"));
        // The pay page loads the pay URL built from the order_id that was sent to /api/toPay.
        assertEquals("http://sdk.example/pay?order_id=" + server.received("/api/toPay").get(0).params.get("order_id"),
                shadowOf(page).getLastLoadedUrl());
        assertFalse(printed().contains("支付成功"));
    }

    @Test
    public void gameEventsReachThePlatformAndRolesTheLoginLog() throws Exception {
        logIn("player01", "secret1");
        for (int id : new int[] {R.id.loginserver, R.id.logincreate, R.id.loginRoleLevel, R.id.loginServerBefore, R.id.entryGameView}) {
            tap(main.findViewById(id));
        }
        waitFor(() -> server.received("/msdk/event").size() == 5 && server.received("/api/login_log").size() == 2);

        // Keying by event name in a TreeMap sorts the names, so the checks below do not depend on
        // the order in which the requests arrived.
        Map<String, Map<String, String>> events = new TreeMap<>();
        for (StandInServer.Request event : server.received("/msdk/event")) {
            events.put(event.params.get("event"), event.params);
        }
        assertEquals("[createRoleInfo, enterGameView, loginServer, loginServerBefore, postRoleLevel]", events.keySet().toString());
        // loginServerBefore carries serverId 1 but no rolename, while loginServer carries the role
        // name.
        assertEquals(null, events.get("loginServerBefore").get("rolename"));
        assertEquals("1", events.get("loginServerBefore").get("serverId"));
        assertEquals("啦啦", events.get("loginServer").get("rolename"));
        StandInServer.Request role = server.received("/api/login_log").get(0);
        assertEquals("啦啦", role.params.get("rolename"));
        assertEquals("player01", role.params.get("username"));
    }

    @Test
    public void logOutDropsThePlatformLoginAndTheFloatView() throws Exception {
        logIn("player01", "secret1");
        tap(main.findViewById(R.id.logoutaccount));
        assertTrue(printed().contains("注销成功"));
        // After logout the token is reset to an empty string, and no float view remains attached.
        assertEquals("", LoginInfomayi.zhognshangToken);
        assertNull(floatView());
    }

    @Test
    public void backKeyExitsWithPlatformLogoutAndOfflineStatistics() throws Exception {
        logIn("player01", "secret1");
        String token = LoginInfomayi.zhognshangToken;
        tap(main.findViewById(R.id.logoutBtn));
        // The logoutBtn tap alone prints nothing containing 退出; the exit result only comes with
        // the back key below.
        assertFalse(printed().contains("退出"));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(printed().contains("退出成功"));
        waitFor(() -> !server.received("/msdk/online").isEmpty());
        // Exit sends the platform a logout with the token saved at login, plus an online report of
        // 0.
        assertEquals(token, server.received("/msdk/logout").get(0).params.get("token"));
        assertEquals("0", server.received("/msdk/online").get(0).params.get("online"));
    }

    @Test
    public void lifecycleReachesTheAnalyticsAndTheChannelSdk() {
        AppInfo.isLogin = true;
        screen.pause().resume();
        String log = ShadowLog.getLogsForTag("TeaAgent").toString();
        assertTrue(log.contains("pause com.misaza.demo.MainActivity"));
        assertTrue(log.contains("resume com.misaza.demo.MainActivity"));
        // Destroying the screen finishes it and clears AppInfo.isLogin, which the test set to true
        // beforehand.
        screen.pause().stop().destroy();
        assertTrue(main.isFinishing());
        assertFalse(AppInfo.isLogin);
    }

    @Test
    public void crashIsWrittenThenUploadedAndDeletedByTheNextInit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The default handler is called directly with a made-up exception, and the file it writes
        // must contain the exception's message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File crash = new File(InitCrashHandler.getInstance().getFilePath());
        assertTrue(new String(Files.readAllBytes(crash.toPath()), "UTF-8").contains("boom"));

        // Building a second MainActivity runs init again, which uploads the crash file with aid
        // 1001 and then deletes it.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !crash.exists());
        StandInServer.Request upload = server.received("/api/game/errorLog").get(0);
        assertTrue(upload.fileContent.contains("IllegalStateException: boom"));
        assertEquals("1001", upload.params.get("aid"));
    }

    @Test
    public void buttonsLogTheirPageAndControl() throws Exception {
        // Tapping the register link on the login screen logs a buried_log click that names its
        // page and its control.
        tap(view(openLogin(), "splash_account_regist_tv"));
        waitFor(() -> !server.received("/api/buried_log").isEmpty());
        StandInServer.Request log = server.received("/api/buried_log").get(0);
        assertEquals("主界面", log.params.get("page_name"));
        assertEquals("账号注册", log.params.get("ctrl_key"));
    }
}
