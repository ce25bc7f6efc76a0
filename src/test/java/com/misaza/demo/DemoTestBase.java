package com.misaza.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evveno.eswb.R;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.weltetro.activity.LTLoginActivity;
import com.weltetro.floatview.AVCallFloatView;
import com.weltetro.floatview.FloatWindowUtil;
import com.weltetro.modle.AppInfo;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.http.IDamApplication;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.StandInServer;

/**
 * Starts the stand-in servers and the demo screen as a user does, and captures what the screen
 * prints (its callbacks' results).
 */
public abstract class DemoTestBase extends SdkTestBase {

    protected StandInServer server;
    protected ActivityController<MainActivity> screen;
    protected MainActivity main;
    private final StringBuffer printed = new StringBuffer();
    private PrintStream systemOut;

    @Before
    public void startDemo() throws Exception {
        server = StandInServer.start();
        systemOut = System.out;
        System.setOut(new PrintStream(systemOut, true) {
            @Override
            public void println(String line) {
                printed.append(line).append('\n');
                super.println(line);
            }
        });
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        waitFor(() -> AppInfo.isInit);
    }

    @After
    public void stopDemo() throws InterruptedException {
        settle();
        System.setOut(systemOut);
    }

    /** Runs the main looper, letting the worker threads answer, until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** What the screen printed, e.g. "登陆成功" for LoginCallback(1). */
    protected String printed() {
        return printed.toString();
    }

    /** Taps a view a second after the last tap, past the SDK's fast-click guard, and lets its requests finish. */
    protected static void tap(View view) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        settle();
    }

    /** Runs the main looper until the channel SDK's requests have all been answered. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) IDamApplication.getInstance().getExecutorService();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    protected static View view(Activity activity, String name) {
        assertTrue("no view " + name, shown(activity, name));
        return activity.findViewById(LTResUtil.getResId(name, "id"));
    }

    protected static boolean shown(Activity activity, String name) {
        View view = activity.findViewById(LTResUtil.getResId(name, "id"));
        return view != null && view.isShown();
    }

    protected static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    /** Opens the login screen from the demo's login button, with no saved user. */
    protected LTLoginActivity openLogin() throws InterruptedException {
        tap(main.findViewById(R.id.loginBtn));
        return started(LTLoginActivity.class);
    }

    /** Logs an account in through the login screen, up to the ZS platform's token. */
    protected void logIn(String account, String password) throws InterruptedException {
        server.addAccount(account, password, null);
        LTLoginActivity login = openLogin();
        type(login, "spalash_login_name", account);
        type(login, "spalash_login_pwd", password);
        tap(view(login, "splash_login_btn"));
        waitFor(() -> !LoginInfomayi.zhognshangToken.isEmpty());
    }

    /** A view of the dialog that shows last. */
    protected static View latestDialogView(String name) {
        View view = ShadowDialog.getLatestDialog().findViewById(LTResUtil.getResId(name, "id"));
        assertTrue("no view " + name, view != null && view.isShown());
        return view;
    }

    /** The float view that FloatWindowUtil added, or null. */
    protected static AVCallFloatView floatView() throws Exception {
        Field field = FloatWindowUtil.class.getDeclaredField("floatView");
        field.setAccessible(true);
        AVCallFloatView view = (AVCallFloatView) field.get(null);
        return view != null && view.isAttachedToWindow() ? view : null;
    }

    /** Starts the activity that the SDK asked to start, as the system would. */
    protected static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
