/*
 * Drives the registration screen in a bare host activity against StubServer. One test logs in to
 * get a real invite code, logs out, and puts the code in the fragment's static field before the
 * screen opens. It then requests an SMS code for a fresh phone number and registers with it. The
 * other test walks the screen's input checks in the order it applies them and ends on the server
 * turning down a wrong code. Each test starts the server with no logged-in user, and
 * MineTestSupport.reset clears shared state afterwards.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.MineTestSupport.click;
import static com.selbenix.app.view.fragment.MineTestSupport.host;
import static com.selbenix.app.view.fragment.MineTestSupport.shows;
import static com.selbenix.app.view.fragment.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.view.view.CountdownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserRegisterFragmentTest {

    @After
    public void tearDown() {
        MineTestSupport.reset();
    }

    /**
     * Both are set by open and read by type and the assertions, so each test calls open before
     * touching either.
     */
    private UserRegisterFragment fragment;
    private SupportActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // Starting logged out gives meaning to the non-null wait after registering and the null
        // check after a refused code.
        MyApplication.apiUser = null;
    }

    private void open() throws InterruptedException {
        fragment = UserRegisterFragment.newInstance();
        activity = host(fragment);
    }

    /**
     * Looks the field up in the fragment's current view, which only exists once open has hosted
     * it.
     */
    private void type(int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static String newPhone() {
        // "139" plus the random number zero-padded to eight digits always gives eleven digits,
        // e.g. 42 becomes 13900000042; a fresh number per run keeps registration from hitting one
        // the server already knows.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** The SMS code the stand-in sent, the countdown, an invite code, then the new user is logged in. */
    @Test
    public void registersWithTheSmsCodeAndAnInviteCode() throws Exception {
        String inviteCode = MineTestSupport.logIn().getInviteCode();
        // blockingFirst waits for the server's answer to the logout before the static user is
        // cleared and the screen opened.
        ApiClient.INSTANCE.getMeijuniaoApi().logout("App.User.Logout").blockingFirst();
        MyApplication.apiUser = null;
        // The static code has to be set before open; the next assertion checks that the screen
        // filled its invite field from it.
        UserRegisterFragment.inviteCode = inviteCode;
        open();
        assertEquals(inviteCode, ((TextView) fragment.getView().findViewById(R.id.inviteCodeEditText)).getText().toString());

        String phone = newPhone();
        type(R.id.userNameEditText, phone);
        CountdownView countdown = fragment.getView().findViewById(R.id.countdownView);
        click(countdown);
        // The success message arrives asynchronously, so waitFor polls shows until it appears;
        // only then must the countdown be disabled and counting.
        waitFor("the SMS", () -> shows(activity, "手机验证码发送成功,请检查"));
        assertFalse(countdown.isEnabled());
        assertTrue(countdown.getText().toString().endsWith("秒后重新获取"));

        type(R.id.passwordEditText, "secret123");
        type(R.id.passwordEditText2, "secret123");
        type(R.id.verifyCodeEditText, StubServer.smsCode(phone));
        click(fragment.getView().findViewById(R.id.userRegister));
        waitFor("registration", () -> MyApplication.apiUser != null);
        assertEquals(phone, MyApplication.apiUser.getUserPhone());
        // Cleared so later tests open the screen with an empty invite field.
        UserRegisterFragment.inviteCode = null;
    }

    /** The checks run in order: phone, both passwords, equal passwords, code; a wrong code is the server's. */
    @Test
    public void inputChecksInOrder() throws Exception {
        open();
        CountdownView countdown = fragment.getView().findViewById(R.id.countdownView);
        // "1380000" has only seven digits, so the phone check refuses it, no SMS is requested and
        // the countdown stays enabled.
        type(R.id.userNameEditText, "1380000");
        click(countdown);
        assertTrue(shows(activity, "请输入手机号"));
        assertTrue(countdown.isEnabled());

        // Registering with the same short number stops at the same phone message, before any
        // password is looked at.
        click(fragment.getView().findViewById(R.id.userRegister));
        assertTrue(shows(activity, "请输入手机号"));

        // The phone is now valid but the second password is still empty, so the password message
        // is next.
        type(R.id.userNameEditText, newPhone());
        type(R.id.passwordEditText, "secret123");
        click(fragment.getView().findViewById(R.id.userRegister));
        waitFor("the password message", () -> shows(activity, "请输入密码"));

        // The two passwords differ by one character, which gives the mismatch message.
        type(R.id.passwordEditText2, "secret124");
        click(fragment.getView().findViewById(R.id.userRegister));
        waitFor("the mismatch message", () -> shows(activity, "密码不一样"));

        type(R.id.passwordEditText2, "secret123");
        click(fragment.getView().findViewById(R.id.userRegister));
        waitFor("the code message", () -> shows(activity, "请输入手机验证码"));

        // Six digits pass the screen's own check and reach the server, which refuses them, so
        // apiUser stays null.
        type(R.id.verifyCodeEditText, "000000");
        click(fragment.getView().findViewById(R.id.userRegister));
        waitFor("the server's message", () -> shows(activity, "验证码错误"));
        assertNull(MyApplication.apiUser);
    }
}
