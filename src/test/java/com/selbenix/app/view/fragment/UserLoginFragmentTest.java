/*
 * Checks login, the user info screen and logout. The login form is filled through its EditTexts
 * and submitted by clicking. MyApplication.apiUser is polled for the result, since the server
 * answers asynchronously. A password that is too short or wrong must leave apiUser null. The info
 * screen's two switches must store their preferences as true.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.MineTestSupport.click;
import static com.selbenix.app.view.fragment.MineTestSupport.host;
import static com.selbenix.app.view.fragment.MineTestSupport.idle;
import static com.selbenix.app.view.fragment.MineTestSupport.shows;
import static com.selbenix.app.view.fragment.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.tool.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserLoginFragmentTest {

    @After
    public void tearDown() {
        // Resets the shared state after each test so that one login does not leak into the next.
        MineTestSupport.reset();
    }

    @Before
    public void setUp() {
        // The server is started before each test, and apiUser is cleared so each test begins
        // logged out.
        StubServer.start();
        MyApplication.apiUser = null;
    }

    /** A short password is refused with the length message; the right one logs in; info and logout. */
    @Test
    public void logsInShowsTheUserAndItsSwitchesThenLogsOut() throws Exception {
        UserLoginFragment login = UserLoginFragment.newInstance();
        SupportActivity activity = host(login);
        EditText name = login.getView().findViewById(R.id.userNameEditText);
        EditText password = login.getView().findViewById(R.id.passwordEditText);
        name.setText(MineTestSupport.PHONE);
        // Five characters is refused with the length message shown below.
        password.setText("12345");
        click(login.getView().findViewById(R.id.userLogin));
        assertTrue(shows(activity, "账户或者密码长度不足"));
        assertNull(MyApplication.apiUser);

        password.setText(MineTestSupport.PASSWORD);
        click(login.getView().findViewById(R.id.userLogin));
        // Login answers asynchronously, so apiUser is polled.
        waitFor("login", () -> MyApplication.apiUser != null);
        assertEquals(MineTestSupport.PHONE, MyApplication.apiUser.getUserPhone());

        UserInfoFragment info = UserInfoFragment.newInstance();
        // host launches the app again; activity now points at the new one, whose preferences the
        // switches write to.
        activity = host(info);
        assertEquals(MineTestSupport.PHONE, ((android.widget.TextView) info.getView().findViewById(R.id.user_name)).getText().toString());
        Switch otherPlayer = info.getView().findViewById(R.id.other_Player_switch);
        // Clicking turns the switch on, saved under "other_Player" with false as the default when
        // read.
        click(otherPlayer);
        assertEquals(true, PreferenceUtils.get(activity, "other_Player", false));
        Switch webPlayer = info.getView().findViewById(R.id.other_WebPlayer_switch);
        click(webPlayer);
        assertEquals(true, PreferenceUtils.get(activity, "other_WebPlayer", false));

        // Logout also answers asynchronously, until apiUser is null again.
        click(info.getView().findViewById(R.id.user_logout));
        waitFor("logout", () -> MyApplication.apiUser == null);
    }

    /** A wrong password shows the server's message and keeps the user logged out. */
    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        UserLoginFragment login = UserLoginFragment.newInstance();
        SupportActivity activity = host(login);
        ((EditText) login.getView().findViewById(R.id.userNameEditText)).setText(MineTestSupport.PHONE);
        ((EditText) login.getView().findViewById(R.id.passwordEditText)).setText("wrong-password");
        click(login.getView().findViewById(R.id.userLogin));
        // The error text comes back from the server, so the wait polls until the activity shows
        // it.
        waitFor("the error", () -> shows(activity, "账号或密码错误"));
        assertNull(MyApplication.apiUser);
    }
}
