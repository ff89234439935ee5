package com.melvifen.video.module.mine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.melvifen.video.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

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
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Builds the screen from the intent its start method sent. */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginLogsInWithPhoneAndPassword() {
        // A device has an Android id; the login sends the device id made from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        LoginActivity.launch();
        LoginActivity activity = open(LoginActivity.class);
        type(activity, R.id.user_account_edit, "13800000001");
        type(activity, R.id.user_pwd_edit, "123456");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> UserSession.getInstance().getUser() != null);
        assertEquals("影视小王", UserSession.getInstance().getUser().nickname);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerCreatesAnAccountWithTheSmsCode() {
        RegisterActivity.launch();
        RegisterActivity activity = open(RegisterActivity.class);
        type(activity, R.id.user_account_edit, "13900000009");
        activity.findViewById(R.id.get_verificationcode_btn).performClick();
        waitFor(() -> StubServer.lastCode("13900000009") != null);
        type(activity, R.id.user_verificationcode_edit, StubServer.lastCode("13900000009"));
        type(activity, R.id.new_pwd_edit, "654321");
        activity.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> UserSession.getInstance().getUser() != null);
        assertEquals("13900000009", UserSession.getInstance().getUser().phone);
        assertEquals("654321", UserSession.getInstance().getPassword());
    }

    @Test
    public void forgetPasswordSetsANewPassword() {
        ForgetPasswordActivity.launch();
        ForgetPasswordActivity activity = open(ForgetPasswordActivity.class);
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.textHeadTitle)).getText().toString());
        type(activity, R.id.user_account_edit, "13800000005");
        activity.findViewById(R.id.get_verificationcode_btn).performClick();
        waitFor(() -> StubServer.lastCode("13800000005") != null);
        type(activity, R.id.user_verificationcode_edit, StubServer.lastCode("13800000005"));
        type(activity, R.id.new_pwd_edit, "abcdef");
        activity.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> UserSession.getInstance().getUser() != null);
        assertEquals("1005", UserSession.getInstance().getUser().id);
        assertEquals(0, ApiClient.getRetrofit().create(ApiService.class)
                .login("13800000005", "abcdef", "d", 1, "", "1", "m").blockingFirst().code);
    }

    @Test
    public void userDetailShowsTheLoggedInUserAndLogsOut() {
        UserSession.getInstance().setUser(ApiClient.getRetrofit().create(ApiService.class)
                .login("13800000002", "123456", "d", 1, "", "1", "m").blockingFirst().getObj());
        UserDetailInfoActivity.launch();
        UserDetailInfoActivity activity = open(UserDetailInfoActivity.class);
        assertEquals("13800000002", ((TextView) activity.findViewById(R.id.user_phone_number_text_view)).getText().toString());
        activity.findViewById(R.id.logout_btn).performClick();
        assertNull(UserSession.getInstance().getUser());
        assertTrue(activity.isFinishing());
    }
}
