/*
 * Resets a password from a phone number, an SMS verification code and a new password, then stores
 * the returned account in UserSession. The get-code button validates the phone, requests a code
 * with the UPDATE_PASSWORD command and starts a CountdownTimer. The timer disables the button and
 * counts the seconds down on it, and onFinish restores it through resetCountdown. The confirm
 * button validates all three fields and calls resetPassword. On code 0, resetPassword saves the
 * returned user and token plus the entered phone and password, notifies MyViewFragment's static
 * listener if one is set, and closes the screen.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import unnamed.ApiClient;
import unnamed.CountdownTimer;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ErrorHandler;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    public Context context;
    /**
     * Seconds shown on the button; onTick shows the value then decrements it, and resetCountdown
     * puts it back to 60.
     */
    private int countdown = 60;
    /**
     * Taken from the "from" extra with 1 as default; only 2 changes anything, switching the
     * password hint. start() passes no extras, so it always opens with 1.
     */
    private int from;
    private User user;
    private Button backButton, getCodeButton, confirmButton;
    private TextView agreementButton, rightText, headTitle;
    private EditText codeEdit, phoneEdit, passwordEdit;
    private CountdownTimer countDownTimer;

    public static void start() {
        Intent intent = new Intent(InitApp.appContext, ForgetPasswordActivity.class);
        InitApp.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the register layout; initTexts retitles it and hides the agreement link.
        setContentView(R.layout.activity_register);
        context = this;
        readIntent();
        initViews();
        initTexts();
        setListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        headTitle = findViewById(R.id.textHeadTitle);
        rightText = findViewById(R.id.textRight);
        agreementButton = findViewById(R.id.user_agreement_btn);
        getCodeButton = findViewById(R.id.get_verificationcode_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        codeEdit = findViewById(R.id.user_verificationcode_edit);
        phoneEdit = findViewById(R.id.user_account_edit);
        passwordEdit = findViewById(R.id.new_pwd_edit);
    }

    private void readIntent() {
        from = getIntent().getIntExtra("from", 1);
        user = UserSession.getInstance().getUser();
    }

    private void initTexts(){
        headTitle.setText("忘记密码");
        confirmButton.setText("确定");
        agreementButton.setVisibility(View.GONE);
        if(from == 2){
            passwordEdit.setHint("请输入6-16位新的支付密码");
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void startCountdown(){
        // A new timer is created for each code request, with both dispatch flags set before start
        // because the callbacks change getCodeButton.
        countDownTimer = new CountdownTimer(this);
        countDownTimer.dispatchTicksOnUi = true;
        countDownTimer.dispatchFinishOnUi = true;
        countDownTimer.start(60L, 1L, new CountdownListener());
    }

    /**
     * Connects the timer to getCodeButton: onStart shows "60S" and disables it, onTick counts
     * down, and onFinish re-enables it.
     */
    class CountdownListener implements CountdownTimer.CountdownCallback{

        @Override
        public void onStart() {
            getCodeButton.setText("60S");
            getCodeButton.setTextColor(Color.WHITE);
            getCodeButton.getPaint().setFakeBoldText(true);
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onTick() {
            // The post-decrement shows the current value first: the first tick shows "60 S", the
            // next "59 S".
            getCodeButton.setText(String.valueOf(countdown--) + " S");
        }

        @Override
        public void onFinish() {
            resetCountdown();
        }
    }

    /**
     * Returns the button to its idle text and state; the timer is stopped only if one was created,
     * so this also works before any countdown.
     */
    public void resetCountdown() {
        countdown = 60;
        getCodeButton.setText("获取验证码");
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.getPaint().setFakeBoldText(false);
        if(countDownTimer != null)
            countDownTimer.stop();
        getCodeButton.setEnabled(true);
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode(String phone, String cmd) {
        ApiClient.getInstance()
                .create(ApiService.class)
                .sendVerificationCode(phone, cmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    // The server message is shown whatever the outcome; the countdown started in
                    // onClick keeps running either way.
                    Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                }, e -> ErrorHandler.handle(e));
    }

    public void resetPassword(String phone, String otp, String password){
        ApiClient.getInstance()
                .create(ApiService.class)
                .resetPassword(phone, otp, 1, ChannelConfig.getInstance().getChannel(), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    if(response.code == 0){
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                        // getObj() supplies both the user and its access token, so a successful
                        // reset also leaves the user signed in.
                        UserSession.getInstance().setUser(response.getObj());
                        UserSession.getInstance().setAccessToken(response.getObj().accessToken);
                        UserSession.getInstance().setPhone(phone);
                        UserSession.getInstance().setPassword(password);
                        // The listener is static and may be unset; it is called only when present,
                        // before the screen closes.
                        if(MyViewFragment.userInfoListener != null){
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                       finish();
                    }else{
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, e-> ErrorHandler.handle(e));
    }


    /**
     * Reports an event under a fixed first code; only the second argument varies by action.
     */
    public void trackEvent(String eventCode){
        ChannelManager.getInstance().reportEvent("34", eventCode, "0", "0", "0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                trackEvent("12");
                finish();
                break;
            case R.id.confirm_btn:
                String phone = phoneEdit.getText().toString();
                String otp = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Checks stop at the first failure, in this order: empty phone, empty code, empty
                // password, phone length exactly 11, then password length 6 to 16 inclusive. For
                // example, a 5-character password passes the first four checks and fails the last.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(otp)){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password)){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else if(phone.length() != 11){
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }else if(password.length() < 6 || password.length() > 16){
                    Toast.makeText(this, "密码大于6位,小于16位", Toast.LENGTH_SHORT).show();
                }else{
                    resetPassword(phone, otp, password);
                }
                break;
            case R.id.get_verificationcode_btn:
                trackEvent("39");
                // Reuses the phone variable declared in the confirm case; the same empty and
                // 11-character checks apply before a code is requested.
                phone = phoneEdit.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if(phone.length() != 11){
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                }else{
                    requestVerificationCode(phone, "UPDATE_PASSWORD");
                    startCountdown();
                    // Moves input focus to the code field once the request has been sent and the
                    // countdown started.
                    codeEdit.setFocusable(true);
                    codeEdit.requestFocus();
                }
                break;
        }
    }
}
