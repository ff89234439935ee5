/*
 * Robolectric tests that drive the account screens under the 我的 tab against a stub server,
 * clicking views and checking toasts, titles, the stored session and the server's own records.
 * Each test launches the app through AppDriver; the StubServerRule field supplies the server and
 * the waitFor polling every asynchronous check relies on. Helpers chain the steps: openMy launches
 * and opens the tab, my() reads its page, openLogin reaches the login screen, and confirmWithCode
 * fills the SMS-code forms. Some checks skip the screens: loginCode calls the login API directly,
 * and WeChatSignIn plays WeChat by answering the intent the app started.
 */
package com.melvifen.video;

import static com.melvifen.video.AppDriver.text;
import static com.melvifen.video.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvifen.video.activity.AboutUsActivity;
import com.melvifen.video.activity.FeedBackActivity;
import com.melvifen.video.activity.ForgetPasswordActivity;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.MyMessageListActivity;
import com.melvifen.video.activity.RegisterActivity;
import com.melvifen.video.activity.WebActivity;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.MessageBean;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.module.mine.user.UserDetailInfoActivity;
import com.melvifen.video.wxapi.WXEntryActivity;
import com.tencent.mm.WeChatSignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import me.drakeet.multitype.MultiTypeAdapter;
import server.StubServer;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * The account jobs under 我的: logins (password, SMS code, WeChat), register and phone binding,
 * forgotten password, user details, feedback, messages, about and the upgrade check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest {
    /**
     * Gives every test the stub server; feedbackIsStoredByTheServer reads its server field for
     * stored records.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by openMy; my() finds the 我的 fragment through it, so openMy must run before my().
     */
    private MainActivity main;

    /** Starts the app and opens the 我的 tab. */
    private void openMy() {
        // Each call launches a fresh app, which is why upgradeCheck closes everything before
        // launching again.
        main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_my));
    }

    /** The 我的 page. */
    private View my() {
        // The 我的 fragment is looked up by a tag equal to its class name.
        return main.getSupportFragmentManager().findFragmentByTag(MyViewFragment.class.getName()).getView();
    }

    private LoginActivity openLogin() {
        openMy();
        AppDriver.click(my().findViewById(R.id.rl_nologin));
        // Clicking the logged-out row must start LoginActivity, which next returns as the
        // following screen.
        return AppDriver.next(main, LoginActivity.class);
    }

    private static void expectToast(String text) {
        // Polls until the most recent toast carries exactly this text, since server answers arrive
        // asynchronously.
        StubServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code for the phone, confirms with it and the password, and waits for the toast. */
    private static void confirmWithCode(android.app.Activity screen, String phone, String password, String toast) {
        type(screen, R.id.user_account_edit, phone);
        AppDriver.click(screen.findViewById(R.id.get_verificationcode_btn));
        expectToast("验证码已发送");
        // Reads the code the stub server actually sent to this phone, so the test types the real
        // one.
        type(screen, R.id.user_verificationcode_edit, StubServer.lastCode(phone));
        type(screen, R.id.new_pwd_edit, password);
        AppDriver.click(screen.findViewById(R.id.confirm_btn));
        expectToast(toast);
    }

    private static int loginCode(String phone, String password) {
        // Logs in through the API without any screen and blocks for the first answer; code 0 means
        // the phone and password are accepted.
        return ApiClient.getRetrofit().create(ApiService.class).login(phone, password, "d1", 1, "official", "1", "test").blockingFirst().code;
    }

    @Test
    public void passwordLoginShowsTheUserIn我的() throws Exception {
        LoginActivity login = openLogin();
        AppDriver.screenshot(login, "g7-login");
        assertEquals("密码登录", text(login, R.id.textHeadTitle));
        // Each row is phone, password and the toast expected: empty phone, empty password, a
        // ten-digit phone, a five-character password, then a wrong password.
        String[][] tries = {{"", "", "请输入手机号"}, {"13800000001", "", "请输入密码"}, {"1380000000", "123456", "手机号格式错误"},
                {"13800000001", "12345", "请输入6-16位登录密码"}, {"13800000001", "654321", "密码错误"}};
        for (String[] t : tries) {
            type(login, R.id.user_account_edit, t[0]);
            type(login, R.id.user_pwd_edit, t[1]);
            AppDriver.click(login.findViewById(R.id.login_btn));
            expectToast(t[2]);
        }
        // None of the invalid tries may close the login screen.
        assertFalse(login.isFinishing());

        // The phone field still holds 13800000001 from the last row, so only the password is
        // retyped.
        type(login, R.id.user_pwd_edit, "123456");
        AppDriver.click(login.findViewById(R.id.login_btn));
        expectToast("登录成功");
        assertTrue(login.isFinishing());
        // A successful login must store the phone in UserSession.
        assertEquals("13800000001", UserSession.getInstance().getPhone());
        assertEquals("影视小王", text(my(), R.id.tv_name));
        assertEquals(View.GONE, my().findViewById(R.id.rl_nologin).getVisibility());
        AppDriver.screenshot(main, "g7-my-logged-in");
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = openLogin();
        // This switch changes the screen to SMS login, which uses its own phone field,
        // user_account_edit_1.
        AppDriver.click(login.findViewById(R.id.rl_login_account));
        assertEquals("手机登录", text(login, R.id.textHeadTitle));
        type(login, R.id.user_account_edit_1, "13800000002");
        AppDriver.click(login.findViewById(R.id.login_btn));
        expectToast("请输入验证码");

        TextView codeButton = login.findViewById(R.id.get_verificationcode_btn);
        AppDriver.click(codeButton);
        expectToast("验证码已发送");
        assertFalse(codeButton.isEnabled());
        // After a code is sent the button stays disabled and counts down; the test waits until it
        // reads 59 S.
        StubServerRule.waitFor(() -> codeButton.getText().toString().equals("59 S"));
        AppDriver.screenshot(login, "g7-sms-login");

        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.user_verificationcode_edit, "000000".equals(StubServer.lastCode("13800000002")) ? "111111" : "000000");
        AppDriver.click(login.findViewById(R.id.login_btn));
        expectToast("验证码错误");
        type(login, R.id.user_verificationcode_edit, StubServer.lastCode("13800000002"));
        AppDriver.click(login.findViewById(R.id.login_btn));
        expectToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("剪辑阿杰", text(my(), R.id.tv_name));
    }

    /** Hands WeChat's answer (the intent it started) to the app's WXEntryActivity. */
    private static void deliverToApp(Application app) {
        // WeChat's reply must be an intent aimed at the app's WXEntryActivity; building that
        // activity with it lets the app handle the result.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        AppDriver.idle();
    }

    @Test
    public void weChatLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = openLogin();
        AppDriver.click(login.findViewById(R.id.rl_login_wx));
        // With no WeChat package installed, the button only shows a toast and starts nothing.
        expectToast("你还没有安装微信！");

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in the shadow package manager makes the app
        // see WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        AppDriver.click(login.findViewById(R.id.rl_login_wx));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The request must target the com.tencent.mm package; answering it with no account has to
        // end in the cancel toast.
        assertTrue(WeChatSignIn.answer(app, request, null));
        deliverToApp(app);
        expectToast("登录取消");

        AppDriver.click(login.findViewById(R.id.rl_login_wx));
        // This time WeChat answers with an account, so the login goes on.
        assertTrue(WeChatSignIn.answer(app, shadowOf(app).getNextStartedActivity(), "wx_alice"));
        deliverToApp(app);
        // The WeChat account is first shown in a dialog whose name starts with 微信用户; confirming it
        // finishes the login, and 我的 must then show that same name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = text(dialog.getWindow().getDecorView(), R.id.tv_name);
        assertTrue(name, name.startsWith("微信用户"));
        AppDriver.screenshot(dialog.getWindow().getDecorView(), "g7-wechat-dialog");

        AppDriver.click(dialog.findViewById(R.id.confirm_btn));
        expectToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(name, text(my(), R.id.tv_name));
    }

    @Test
    public void registerThenBindAPhone() throws Exception {
        LoginActivity login = openLogin();
        AppDriver.click(login.findViewById(R.id.textRight));
        RegisterActivity register = AppDriver.next(login, RegisterActivity.class);
        AppDriver.screenshot(register, "g7-register");
        AppDriver.click(register.findViewById(R.id.user_agreement_btn));
        WebActivity agreement = AppDriver.next(register, WebActivity.class);
        assertEquals("用户协议", text(agreement, R.id.textHeadTitle));
        // The URL the agreement WebView last loaded is fetched directly and must return a page
        // containing 用户协议.
        String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }

        // A three-character password is refused after the code step, so the next lines only retype
        // the password and confirm, reusing the phone and code already entered.
        confirmWithCode(register, "13900000009", "abc", "密码大于6位,小于16位");
        type(register, R.id.new_pwd_edit, "abcdef");
        AppDriver.click(register.findViewById(R.id.confirm_btn));
        expectToast("注册成功");
        assertTrue(register.isFinishing());
        // The new account's name is expected to end with the phone's last four digits, 0009.
        assertEquals("用户0009", text(my(), R.id.tv_name));
        // The server itself must accept the new phone and password.
        assertEquals(0, loginCode("13900000009", "abcdef"));

        // Bind mode: nothing in the app passes "1", so the screen's own start method opens it.
        RegisterActivity.start("1");
        // Bind mode changes the title and button text of the same RegisterActivity.
        RegisterActivity bind = AppDriver.next(main, RegisterActivity.class);
        assertEquals("账户绑定", text(bind, R.id.textHeadTitle));
        assertEquals("立即绑定", text(bind, R.id.confirm_btn));
        confirmWithCode(bind, "13900000010", "bind123", "绑定成功");
        // Binding must replace the stored user's phone, and the server must accept the bound phone
        // with the new password.
        assertEquals("13900000010", UserSession.getInstance().getUser().phone);
        assertEquals(0, loginCode("13900000010", "bind123"));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = openLogin();
        AppDriver.click(login.findViewById(R.id.forget_pwd_btn));
        ForgetPasswordActivity forget = AppDriver.next(login, ForgetPasswordActivity.class);
        assertEquals("忘记密码", text(forget, R.id.textHeadTitle));
        AppDriver.screenshot(forget, "g7-forget-password");
        AppDriver.click(forget.findViewById(R.id.confirm_btn));
        expectToast("请输入手机号");
        type(forget, R.id.user_account_edit, "1380000000");
        AppDriver.click(forget.findViewById(R.id.get_verificationcode_btn));
        expectToast("手机号格式错误");

        confirmWithCode(forget, "13800000003", "newpass1", "密码已重置");
        assertTrue(forget.isFinishing());
        assertEquals("13800000003", UserSession.getInstance().getPhone());
        // After the reset the old password 123456 must fail and the new one succeed.
        assertNotEquals(0, loginCode("13800000003", "123456"));
        assertEquals(0, loginCode("13800000003", "newpass1"));
    }

    @Test
    public void userDetailsShowTheAccountAndLogOut() throws Exception {
        // Logs in before openMy launches the app, so 我的 opens showing the logged-in row.
        AppDriver.logIn("13800000004");
        openMy();
        AppDriver.click(my().findViewById(R.id.rl_islogin));
        UserDetailInfoActivity detail = AppDriver.next(main, UserDetailInfoActivity.class);
        assertEquals("13800000004", text(detail, R.id.user_phone_number_text_view));
        AppDriver.screenshot(detail, "g7-user-detail");
        AppDriver.click(detail.findViewById(R.id.change_pwd_view));
        // The change-password entry must open the forgot-password screen; the test then goes on
        // with the detail screen.
        AppDriver.next(detail, ForgetPasswordActivity.class);

        // Logging out must close the detail screen, clear the stored user and bring back the
        // logged-out row.
        AppDriver.click(detail.findViewById(R.id.logout_btn));
        assertTrue(detail.isFinishing());
        assertNull(UserSession.getInstance().getUser());
        assertEquals(View.VISIBLE, my().findViewById(R.id.rl_nologin).getVisibility());
    }

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        openMy();
        AppDriver.click(my().findViewById(R.id.feed_back_view));
        FeedBackActivity feedback = AppDriver.next(main, FeedBackActivity.class);
        AppDriver.click(feedback.findViewById(R.id.textRight));
        expectToast("反馈内容为空");
        type(feedback, R.id.feed_back_edit, "希望增加夜间模式");
        AppDriver.screenshot(feedback, "g7-feedback");

        AppDriver.click(feedback.findViewById(R.id.textRight));
        // Sending feedback while logged out opens the login screen instead; after logging in
        // there, the same feedback screen and its text are used again.
        LoginActivity login = AppDriver.next(feedback, LoginActivity.class);
        type(login, R.id.user_account_edit, "13800000005");
        type(login, R.id.user_pwd_edit, "123456");
        AppDriver.click(login.findViewById(R.id.login_btn));
        expectToast("登录成功");

        // The second send must succeed because a user is now logged in.
        AppDriver.click(feedback.findViewById(R.id.textRight));
        expectToast("反馈成功");
        assertTrue(feedback.isFinishing());
        String kept = stub.server.records("feedback");
        // The server's stored feedback must hold the text and the user id 1005 the stub gives to
        // 13800000005.
        assertTrue(kept, kept.contains("希望增加夜间模式") && kept.contains("\"userId\":\"1005\""));
    }

    @Test
    public void messagesLoadPageByPage() throws Exception {
        AppDriver.logIn("13800000001");
        openMy();
        AppDriver.click(my().findViewById(R.id.rl_message));
        MyMessageListActivity messages = AppDriver.next(main, MyMessageListActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // The first page of messages holds ten items.
        StubServerRule.waitFor(() -> adapter.getItemCount() == 10);
        AppDriver.idle();
        assertEquals("收到点赞", text(list.getChildAt(0), R.id.tv_title));
        AppDriver.screenshot(messages, "g7-messages");

        AppDriver.scrollThroughANetworkDrop(list, 5000);  // page 2 fails; the next scroll asks for it again
        // The retried page 2 adds two messages, making twelve items.
        StubServerRule.waitFor(() -> adapter.getItemCount() == 12);
        AppDriver.idle();
        list.scrollBy(0, 5000);
        // One more scroll only appends the end marker: item 11 is the last message, titled 欢迎使用,
        // and item 12 is a LoadingEndBean.
        StubServerRule.waitFor(() -> adapter.getItemCount() == 13);
        assertTrue(adapter.getItems().get(11) instanceof MessageBean.MassageList.MessageContent);
        assertTrue(adapter.getItems().get(12) instanceof LoadingEndBean);
        assertEquals("欢迎使用", ((MessageBean.MassageList.MessageContent) adapter.getItems().get(11)).getTitle());
    }

    @Test
    public void aboutUs() throws Exception {
        openMy();
        AppDriver.click(my().findViewById(R.id.about_us_view));
        AboutUsActivity about = AppDriver.next(main, AboutUsActivity.class);
        assertEquals("版本 1.0", text(about, R.id.tv_version));
        AppDriver.screenshot(about, "g7-about");
    }

    @Test
    public void upgradeCheck() throws Exception {
        openMy();
        AppDriver.click(my().findViewById(R.id.check_upgrade_view));
        expectToast("已经是最新版本");
        // Closes all screens so the next openMy launches a fresh app that reads the changed
        // version.
        AppDriver.closeAll();

        // An older build is installed: the server's version is newer.
        Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 makes the server's version count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        openMy();
        AppDriver.click(my().findViewById(R.id.check_upgrade_view));
        // The upgrade dialog's title and message must come from the server's version info.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("1.0 正式版：配音秀、综合频道", shadowOf(dialog).getMessage().toString());
        AppDriver.screenshot(dialog.getWindow().getDecorView(), "g7-upgrade-dialog");
    }
}
