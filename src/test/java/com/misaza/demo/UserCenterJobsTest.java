/*
 * Drives the user centre from the login screen or the float view against a server seeded through
 * addAccount, and checks each job by what it leaves behind: the password UserDao stores, the
 * account list SPUtil keeps, a toast or a label's text. Jobs that end in a login are checked only
 * after printed() shows the login success text, so the stored record is read after that login and
 * not before it.
 */
package com.misaza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.weltetro.activity.LTLoginActivity;
import com.weltetro.activity.UserCenterActivity;
import com.weltetro.db.UserDao;
import com.weltetro.floatview.AVCallFloatView;
import com.weltetro.modle.UserAccountPwd;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The user centre's four tabs, and the float view that opens it. */
public class UserCenterJobsTest extends DemoTestBase {

    @Test
    public void changedPasswordLogsInWithTheNewOne() throws Exception {
        server.addAccount("player01", "secret1", null);
        tap(view(openLogin(), "splash_user_center"));
        UserCenterActivity center = started(UserCenterActivity.class);
        type(center, "modifypwd_account_et", "player01");
        type(center, "modifypwd_account_oldpwd_et", "secret1");
        type(center, "modifypwd_account_newpwd1_et", "secret2");
        type(center, "modifypwd_account_newpwd2_et", "secret2");
        // Tapping the show area beside the first new-password field must switch it from masked
        // input to TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; a plain
        // text type or a field that is still masked fails the equality.
        tap(view(center, "modifypwd_account_newpwd1_show_rl"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) view(center, "modifypwd_account_newpwd1_et")).getInputType());
        tap(view(center, "modify_commit_btn"));
        // The stored password is read only once the success text has appeared, so the check sees
        // the record after the login with secret2 rather than the secret1 that addAccount set up.
        waitFor(() -> printed().contains("登陆成功"));
        assertEquals("secret2", UserDao.getInstance(main).query().password);
    }

    @Test
    public void forgottenPasswordIsResetWithThePhoneCode() throws Exception {
        server.addAccount("player01", "secret1", "13800000002");
        tap(view(openLogin(), "spalash_login_fogot_pwd"));
        UserCenterActivity center = started(UserCenterActivity.class);
        type(center, "findypwd_account_et", "player01");
        type(center, "findypwd_phone_et", "13800000002");
        tap(view(center, "findpwd_code_tv"));
        // The code button's label changing to the sent text with 60s is the sign that the send
        // request was answered; only after that does the server hold a code for this number that
        // codeFor can return.
        waitFor(() -> text(center, "findpwd_code_tv").equals("发送成功 60s"));
        type(center, "findypwd_code_et", server.codeFor("13800000002"));
        type(center, "findpwd_account_newpwd_et", "secret3");
        tap(view(center, "findpwd_commit_btn"));
        waitFor(() -> printed().contains("登陆成功"));
        assertEquals("secret3", UserDao.getInstance(main).query().password);
    }

    @Test
    public void guestBindsAPhoneAndIsReplacedByIt() throws Exception {
        LTLoginActivity login = openLogin();
        tap(view(login, "splash_tourist_login_commit_btn"));
        waitFor(() -> shown(login, "tourist_bind_phone"));
        // The guest's account name is cut from the label by removing its prefix, so it can be
        // compared with what the bind screen prefills.
        String guest = text(login, "tourist_account").replace("账号：", "");
        // as an earlier start of this guest would have saved it
        List<UserAccountPwd> saved = new ArrayList<>();
        saved.add(new UserAccountPwd());
        saved.get(0).setAccount(guest);
        // Saving this one-entry list under the key UserAccountPwd gives the bind a guest entry to
        // work on; the checks at the end expect exactly one entry, the phone number, so the guest
        // name must not remain beside it.
        SPUtil.putListData("UserAccountPwd", saved);

        tap(view(login, "tourist_bind_phone"));
        UserCenterActivity center = started(UserCenterActivity.class);
        assertEquals(guest, text(center, "bindphone_account_et"));
        type(center, "bindphone_phone_et", "13800000003");
        tap(view(center, "bindphone_code_tv"));
        waitFor(() -> text(center, "bindphone_code_tv").equals("发送成功 60s"));
        type(center, "bindphone_code_et", server.codeFor("13800000003"));
        tap(view(center, "bindphone_commit_btn"));
        waitFor(() -> printed().contains("登陆成功"));

        assertTrue(ShadowToast.showedToast("游客账号已替换为手机号"));
        // One saved entry whose account is 13800000003 means the guest entry was replaced in
        // place, not kept with the phone number added after it.
        saved = SPUtil.getListData("UserAccountPwd", UserAccountPwd.class);
        assertEquals(1, saved.size());
        assertEquals("13800000003", saved.get(0).getAccount());
    }

    @Test
    public void serviceCentreShowsTheContactFromInit() throws Exception {
        tap(view(openLogin(), "splash_user_center"));
        UserCenterActivity center = started(UserCenterActivity.class);
        tap(view(center, "user_center_bind_service_center"));
        // The label joins its prefix with the CONTACT value of the init data, here 10000.
        assertEquals("客服Q：10000", text(center, "service_qq"));
    }

    @Test
    public void floatViewDragsAndATapOpensTheUserCentre() throws Exception {
        logIn("player01", "secret1");
        AVCallFloatView floatView = floatView();
        assertNotNull(floatView);
        // The window's x is read before the drag. Moving the touch from (10,10) to (110,60) should
        // shift the window by the 100 pixel change in x, so a start of 0 ends at 100.
        int x = windowX(floatView);
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(floatView, MotionEvent.ACTION_MOVE, 110, 60);
        touch(floatView, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, windowX(floatView));

        // A DOWN and an UP at the same point with no MOVE between them count as a tap, which must
        // start UserCenterActivity.
        touch(floatView, MotionEvent.ACTION_DOWN, 110, 60);
        touch(floatView, MotionEvent.ACTION_UP, 110, 60);
        started(UserCenterActivity.class);
    }

    /** Where the window manager has the float view's window now. */
    private static int windowX(View view) throws Exception {
        // getViewRootImpl is hidden from the public SDK, so it is called by reflection; the root's
        // mWindowAttributes field holds the window's LayoutParams, whose x is the position the
        // drag changes.
        Object root = View.class.getMethod("getViewRootImpl").invoke(view);
        Field attributes = root.getClass().getDeclaredField("mWindowAttributes");
        attributes.setAccessible(true);
        return ((WindowManager.LayoutParams) attributes.get(root)).x;
    }

    private static void touch(AVCallFloatView view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0. The assertion requires the
        // float view to consume every event, so a touch that the view ignores fails at that step.
        long now = SystemClock.uptimeMillis();
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0)));
    }
}
