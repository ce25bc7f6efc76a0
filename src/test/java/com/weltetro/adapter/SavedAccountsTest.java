/*
 * Exercises the saved-account list that SPUtil keeps under UserAccountPwd, written through
 * LoginSuccUtil.startGame and through the delete button of AccountSelectAdapter. The test is the
 * adapter's listener: it records the position it is given and the list that position indexes.
 * setUp initialises LTResUtil and SPUtil with the account_password_save name before any test runs.
 * saved() reads the list back as account/password pairs so a test can compare it as one string.
 */
package com.weltetro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.misaza.demo.SdkTestBase;
import com.weltetro.db.UserDao;
import com.weltetro.listener.IAccountSelectListener;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.UserAccountPwd;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.LoginSuccUtil;
import com.weltetro.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The saved-account list: logging in again, and deleting before, at or after the selected one. */
public class SavedAccountsTest extends SdkTestBase implements IAccountSelectListener {

    private Context context;
    private int selected;
    private List<UserAccountPwd> shown;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LTResUtil.init(context);
        SPUtil.getInstance(context, "account_password_save");
    }

    @Override
    public void selectAccountPosition(int position, ArrayList<UserAccountPwd> list) {
        selected = position;
        shown = list;
    }

    @Test
    public void loggingInAgainKeepsOneEntryPerAccountNewestLast() {
        // isInit is set by hand because no init request runs in this test.
        AppInfo.isInit = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSuccUtil.startGame(activity, user("player01", "secret1"));
        LoginSuccUtil.startGame(activity, user("player02", "secret2"));
        // Logging in as player01 again moves its entry to the end and updates its password:
        // [player01/secret1], then [player01/secret1, player02/secret2], then [player02/secret2,
        // player01/secret3].
        LoginSuccUtil.startGame(activity, user("player01", "secret3"));
        assertEquals("[player02/secret2, player01/secret3]", saved());
        assertEquals("player01", UserDao.getInstance(activity).query().account);
    }

    @Test
    public void deletingMovesTheSelectionWithTheList() {
        // With b selected (index 1), deleting c (position 2) removes a row after the selection, so
        // the selection stays at 1.
        deleteWhileSelected(1, 2);
        assertEquals(1, selected);
        assertEquals("[a/1, b/2]", saved());

        // b is stored in UserDao first, so deleting the selected b at position 1 can be seen
        // clearing the current user's account. The selection then falls back to 0.
        UserDao.getInstance(context).insert("b", "2");
        deleteWhileSelected(1, 1);
        assertEquals(0, selected);
        assertEquals("[a/1, c/3]", saved());
        assertNull(UserDao.getInstance(context).query().account);

        // Deleting a at position 0 removes a row before the selected b and shifts the selection
        // from 1 to 0, so it still indexes b in the list the listener received.
        deleteWhileSelected(1, 0);
        assertEquals(0, selected);
        assertEquals("b", shown.get(selected).getAccount());
        assertEquals("[b/2, c/3]", saved());

        // Deleting the only entry, which is also the selected one, leaves an empty list and
        // reports -1 as the selection.
        AccountSelectAdapter adapter = new AccountSelectAdapter(context, list("a/1"), 0);
        adapter.setListener(this);
        delete(adapter, 0);
        assertEquals(-1, selected);
        assertEquals("[]", saved());
    }

    /**
     * Each call builds a new adapter over a, b and c with the given selection, deletes the row at
     * position, and requires two rows to be left.
     */
    private void deleteWhileSelected(int index, int position) {
        AccountSelectAdapter adapter = new AccountSelectAdapter(context, list("a/1", "b/2", "c/3"), index);
        adapter.setListener(this);
        delete(adapter, position);
        assertEquals(2, adapter.getCount());
    }

    private void delete(AccountSelectAdapter adapter, int position) {
        ListView parent = new ListView(context);
        // The delete icon is looked up in the row view that getView builds for that position, and
        // clicking it goes through the same listener path as a user's tap.
        adapter.getView(position, null, parent).findViewById(LTResUtil.getResId("delete_account_iv", "id")).performClick();
    }

    /**
     * Each entry is "account/password"; for example, "a/1" becomes account a with password 1.
     */
    private static ArrayList<UserAccountPwd> list(String... entries) {
        ArrayList<UserAccountPwd> list = new ArrayList<>();
        for (String entry : entries) {
            UserAccountPwd user = new UserAccountPwd();
            user.setAccount(entry.split("/")[0]);
            user.setPassword(entry.split("/")[1]);
            list.add(user);
        }
        return list;
    }

    private static String saved() {
        List<String> entries = new ArrayList<>();
        for (UserAccountPwd user : SPUtil.getListData("UserAccountPwd", UserAccountPwd.class)) {
            entries.add(user.getAccount() + "/" + user.getPassword());
        }
        return entries.toString();
    }

    private static WelteTroUser user(String account, String password) {
        WelteTroUser user = new WelteTroUser();
        user.setAccount(account);
        user.setPassword(password);
        return user;
    }
}
