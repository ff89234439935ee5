/*
 * Drives the login, register and forgot-password screens through their views and checks what ends
 * up in UserSession and on the StubServer. Each test calls the screen's static launch(), takes the
 * activity from AppDriver.open, types into edit fields by view id and clicks a button. It then
 * pumps the main looper with StubServerRule.waitFor until UserSession holds a user. Register and
 * forgot-password first click for an SMS code and read it back with StubServer.lastCode, so that
 * request must have reached the server before the code is typed.
 */
package com.melvifen.video.module.mine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.melvifen.video.AppDriver;
import com.melvifen.video.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * The older account screens (module/mine/user), each opened through its own start method and
 * talking to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {
    /**
     * JUnit builds a new rule for each test: before() points ApiClient.baseUrl at a server on a
     * free port, and after() waits for running calls before it restores the old URL.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loginLogsInWithPhoneAndPassword() {
        // A device has an Android id; the login sends the device id made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The screen's own start method runs first, and only then is the instance fetched for the
        // test to drive.
        LoginActivity.launch();
        LoginActivity activity = AppDriver.open(LoginActivity.class);
        AppDriver.type(activity, R.id.user_account_edit, "13800000001");
        AppDriver.type(activity, R.id.user_pwd_edit, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        // The login answer is handled on the main thread, so the looper has to be pumped here;
        // checking at once would still see a null user.
        StubServerRule.waitFor(() -> UserSession.getInstance().getUser() != null);
        assertEquals("影视小王", UserSession.getInstance().getUser().nickname);
        // A successful login closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerCreatesAnAccountWithTheSmsCode() {
        RegisterActivity.launch();
        RegisterActivity activity = AppDriver.open(RegisterActivity.class);
        AppDriver.type(activity, R.id.user_account_edit, "13900000009");
        activity.findViewById(R.id.get_verificationcode_btn).performClick();
        // The code exists only once the server has handled the request, so it is read after this
        // wait and never before.
        StubServerRule.waitFor(() -> StubServer.lastCode("13900000009") != null);
        AppDriver.type(activity, R.id.user_verificationcode_edit, StubServer.lastCode("13900000009"));
        AppDriver.type(activity, R.id.new_pwd_edit, "654321");
        activity.findViewById(R.id.confirm_btn).performClick();
        StubServerRule.waitFor(() -> UserSession.getInstance().getUser() != null);
        // The session keeps the phone typed into the account field and the password typed at
        // registration.
        assertEquals("13900000009", UserSession.getInstance().getUser().phone);
        assertEquals("654321", UserSession.getInstance().getPassword());
    }

    @Test
    public void forgetPasswordSetsANewPassword() {
        ForgetPasswordActivity.launch();
        ForgetPasswordActivity activity = AppDriver.open(ForgetPasswordActivity.class);
        // The shared account layout is told apart here by its header title.
        assertEquals("忘记密码", AppDriver.text(activity, R.id.textHeadTitle));
        AppDriver.type(activity, R.id.user_account_edit, "13800000005");
        activity.findViewById(R.id.get_verificationcode_btn).performClick();
        StubServerRule.waitFor(() -> StubServer.lastCode("13800000005") != null);
        AppDriver.type(activity, R.id.user_verificationcode_edit, StubServer.lastCode("13800000005"));
        AppDriver.type(activity, R.id.new_pwd_edit, "abcdef");
        activity.findViewById(R.id.confirm_btn).performClick();
        StubServerRule.waitFor(() -> UserSession.getInstance().getUser() != null);
        assertEquals("1005", UserSession.getInstance().getUser().id);
        // A direct login with the new password returns code 0, which shows the server stored the
        // reset password and not just the session.
        assertEquals(0, ApiClient.getRetrofit().create(ApiService.class)
                .login("13800000005", "abcdef", "d", 1, "", "1", "m").blockingFirst().code);
    }
}
