/*
 * Runs a phone registration or login form and, when started with type "1", the same form for
 * binding a phone account to the current user. onCreate reads the session user and the type extra,
 * finds the views, retitles the screen for binding and wires the clickable views to onClick. The
 * code button validates the phone, asks the server to send a code and locks itself for a countdown
 * driven by CountdownListener. The confirm button validates all three fields and calls register or
 * bindAccount. On success, both store the returned user, token, phone and password in UserSession,
 * notify MyViewFragment's listener and close the screen.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.User;
import com.melvifen.video.fragment.MyViewFragment;

import unnamed.ApiService;
import unnamed.ChannelManager;
import unnamed.ChannelConfig;
import unnamed.DeviceIdUtil;
import unnamed.ApiClient;
import unnamed.CountdownTimer;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ErrorHandler;

/********************************************************************************
 * @文件描述：注册登录
 *********************************************************************************/

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private TextView titleText, rightText;
    private EditText codeEdit, accountEdit, passwordEdit;
    private CountdownTimer countDownTimer;
    /**
     * Set to this activity in onCreate and used for toasts, including those shown from the network
     * callbacks.
     */
    public Context context;
    private Button codeButton;
    private Button confirmButton;
    private TextView agreementText;
    /**
     * Number shown on the code button; onTick shows it and then decrements it, and resetCodeButton
     * puts it back to 60.
     */
    private int countdown = 60;
    /**
     * Session user, read once in onCreate; bindAccount sends its id, so binding needs a logged-in
     * user.
     */
    private User user;
    /**
     * Value of the "type" extra; "1" switches the screen to account binding, and any other value
     * means register or log in.
     */
    private String type;

    public static void start(String type) {
        // The type goes into the "type" extra that initData reads; starting an activity from the
        // application context needs FLAG_ACTIVITY_NEW_TASK.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, RegisterActivity.class).putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // initData runs first and initViews runs before initTitle, because initTitle reads type
        // and writes to views that initViews looks up.
        initData();
        initViews();
        initTitle();
        bindClicks();
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.textHeadTitle);
        rightText = findViewById(R.id.textRight);
        agreementText = findViewById(R.id.user_agreement_btn);
        codeButton = findViewById(R.id.get_verificationcode_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        codeEdit = findViewById(R.id.user_verificationcode_edit);
        accountEdit = findViewById(R.id.user_account_edit);
        passwordEdit = findViewById(R.id.new_pwd_edit);
        String html = "注册/登录代表您已接受<font color='#ff9800'>《吃瓜剧场用户协议》</font>";
        // Html.fromHtml renders the font tag, so the agreement title shows in orange; the whole
        // text view acts as the link, handled in onClick.
        agreementText.setText(Html.fromHtml(html));
    }

    private void initData() {
        user = UserSession.getInstance().getUser();
        type = getIntent().getStringExtra("type");
    }

    private void initTitle() {
        // Calls equals on type, so the activity needs the "type" extra, which start supplies.
        if (type.equals("1")) {
            titleText.setText("账户绑定");
            confirmButton.setText("立即绑定");
        }
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    private void startCountdown() {
        // A new timer is made for each countdown; resetCodeButton stops whichever one is current.
        countDownTimer = new CountdownTimer(this);
        countDownTimer.dispatchTicksOnUi = true;
        countDownTimer.dispatchFinishOnUi = true;
        // Starts the timer with 60 and 1 and a listener whose callbacks lock, count down and
        // finally restore codeButton.
        countDownTimer.start(60L, 1L, new CountdownListener());
    }

    /**
     * Restores the button's idle label and look, stops any running timer and re-enables the
     * button. The listener's onFinish calls it, and it resets countdown so the next run starts
     * from 60 again.
     */
    public void resetCodeButton() {
        countdown = 60;
        codeButton.setText("获取验证码");
        codeButton.setTextColor(Color.WHITE);
        codeButton.getPaint().setFakeBoldText(false);
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        codeButton.setEnabled(true);

    }

    class CountdownListener implements CountdownTimer.CountdownCallback {

        private CountdownListener() {
        }

        @Override
        public void onStart() {
            codeButton.setText("60S");
            codeButton.setTextColor(Color.WHITE);
            codeButton.getPaint().setFakeBoldText(true);
            codeButton.setEnabled(false);
        }

        @Override
        public void onTick() {
            // Shows the current value and then decrements it, so the first tick reads "60 S", the
            // next "59 S", and so on.
            codeButton.setText(String.valueOf(countdown--) + " S");
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }
    }

    private void requestVerificationCode(String phone, String type) {
        // The server's msg is toasted whatever its code, so the user sees both success and refusal
        // texts; errors go to ErrorHandler.
        ApiClient.getRetrofit().create(ApiService.class).sendVerificationCode(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                }, e -> {
                    ErrorHandler.handle(e);
                });
    }

    public void register(String phone, String verifyCode, String pwd, String loginType, String remoteIpAddr) {
        // Sends the channel from ChannelConfig, the fixed value 1 and the device's local IP
        // address alongside the form fields.
        ApiClient.getRetrofit().create(ApiService.class).register(phone, verifyCode, pwd, loginType, ChannelConfig.getInstance().getChannel(), 1, remoteIpAddr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        // The session is filled before the listener is told and before finish, so
                        // MyViewFragment's listener sees the new user.
                        UserSession.getInstance().setUser(response.getObj());
                        UserSession.getInstance().setAccessToken(response.getObj().accessToken);
                        UserSession.getInstance().setPhone(phone);
                        UserSession.getInstance().setPassword(pwd);
                        if (MyViewFragment.userInfoListener != null) {
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                        finish();
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    ErrorHandler.handle(e);
                });
    }

    /**
     * Although it is named userId, this parameter holds the phone number from the form: it is sent
     * as the second argument and stored as the session phone. The current session user's id goes
     * first.
     */
    public void bindAccount(String userId, String verifyCode, String pwd) {
        ApiClient.getRetrofit().create(ApiService.class).bindAccount(user.id, userId, verifyCode, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        UserSession.getInstance().setUser(response.getObj());
                        UserSession.getInstance().setAccessToken(response.getObj().accessToken);
                        UserSession.getInstance().setPhone(userId);
                        UserSession.getInstance().setPassword(pwd);
                        if (MyViewFragment.userInfoListener != null) {
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                        finish();
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    ErrorHandler.handle(e);
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                ChannelManager.getInstance().reportEvent("12");
                finish();
                break;
            //验证码确认注册
            case R.id.confirm_btn:
                // Reports event "54" and reads the three fields. Validation stops at the first
                // failure and checks for empty fields before checking formats.
                ChannelManager.getInstance().reportEvent("54");
                String phone = accountEdit.getText().toString();
                String verifyCode = codeEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(context, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    Toast.makeText(context, "密码大于6位,小于16位", Toast.LENGTH_SHORT).show();
                } else {
                    if (type.equals("1")) {
                        bindAccount(phone, verifyCode, pwd);
                    } else {
                        // Register or login uses login type "2" and the device's local IP address.
                        register(phone, verifyCode, pwd, "2", DeviceIdUtil.getLocalIpAddress(context));
                    }
                }
                break;
            //获取手机验证码
            case R.id.get_verificationcode_btn:
                ChannelManager.getInstance().reportEvent("39");
                phone = accountEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(context, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    // The code request uses the "UPDATE_PASSWORD" type in both modes, and the
                    // countdown starts without waiting for the response.
                    requestVerificationCode(phone, "UPDATE_PASSWORD");
                    startCountdown();
                    // Moves focus to the code field so the user can type the code next.
                    codeEdit.setFocusable(true);
                    codeEdit.requestFocus();
                }
                break;
            //用户协议
            case R.id.user_agreement_btn:
                ChannelManager.getInstance().reportEvent("51");
                // Opens the agreement page, whose address is built from ApiClient.baseUrl, in
                // WebActivity.
                WebActivity.start("用户协议", ApiClient.baseUrl + "share/protocolPage.html");
                break;
        }
    }
}
