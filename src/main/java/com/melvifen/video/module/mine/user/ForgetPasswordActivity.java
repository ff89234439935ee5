/*
 * Password reset screen driven by phone number and SMS code, built on the register layout with a
 * new title and the agreement link hidden. Every click goes through one onClick switch. The code
 * button checks the phone, asks the server for a code and starts a countdown that keeps the button
 * disabled until resetCodeBtn runs. The confirm button checks all three fields before submitting
 * them, with the request on the io scheduler and the reply handled on the main thread through
 * bindToLifecycle. On a zero response code the returned user, token, phone and password go into
 * UserSession, the profile screen listener is told, and the screen closes.
 */
package com.melvifen.video.module.mine.user;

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

import unnamed.ErrorHandler;
import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import unnamed.ApiService;
import com.melvifen.video.activity.BaseActivity;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.bean.User;
import unnamed.ApiClient;
import unnamed.CountdownTimer;
import unnamed.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGoBack;
    private TextView tvTitle;
    private TextView tvRight;

    private EditText user_account_edit;
    private EditText user_verificationcode_edit;
    private EditText new_pwd_edit;
    private Button get_verificationcode_btn;
    private TextView user_agreement_btn;
    private Button confirm_btn;
    public Context context;

    /**
     * Selects the password kind: 2 switches the hint to a payment password; launch() puts no
     * "from" extra, so opening through it gives the default 1.
     */
    private int type;
    /**
     * Number shown by the next tick; onTick prints it and then decrements it, and resetCodeBtn
     * puts it back to 60.
     */
    private int mCodeCount = 60;
    private CountdownTimer mTimerUtils;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Views must be found in initView before initAdapter and initListener touch them, and type
        // must be read before initAdapter checks it.
        initData();
        initView();
        initAdapter();
        initListener();
    }

    private void initData() {
        type = getIntent().getIntExtra("from", 1);
        user = UserSession.getInstance().getUser();
    }

    private void initView() {
        btnGoBack = findViewById(R.id.btnBack);
        btnGoBack.setVisibility(View.VISIBLE);
        tvTitle = findViewById(R.id.textHeadTitle);
        tvRight = findViewById(R.id.textRight);
        user_agreement_btn = findViewById(R.id.user_agreement_btn);
        get_verificationcode_btn = findViewById(R.id.get_verificationcode_btn);
        confirm_btn = findViewById(R.id.confirm_btn);
        user_verificationcode_edit = findViewById(R.id.user_verificationcode_edit);
        user_account_edit = findViewById(R.id.user_account_edit);
        new_pwd_edit = findViewById(R.id.new_pwd_edit);
    }

    private void initAdapter() {
        tvTitle.setText("忘记密码");
        confirm_btn.setText("确定");
        user_agreement_btn.setVisibility(View.GONE);
        if(type == 2){
            new_pwd_edit.setHint("请输入6-16位新的支付密码");
        }
    }

    private void initListener() {
        btnGoBack.setOnClickListener(this);
        get_verificationcode_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    public static void launch() {
        // Starts from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is needed.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, ForgetPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.get_verificationcode_btn:
                String phoneNumbet = user_account_edit.getText().toString();
                if (TextUtils.isEmpty(phoneNumbet)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (phoneNumbet.length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    getVerifycode(phoneNumbet, "UPDATE_PASSWORD");
                    // The countdown starts right away, without waiting for the request, so the
                    // button stays locked for the full countdown even if sending fails.
                    runTime();
                    user_verificationcode_edit.setFocusable(true);
                    user_verificationcode_edit.requestFocus();
                }
                break;
            case R.id.confirm_btn:
                String phoneNumber = user_account_edit.getText().toString();
                String verificationCode = user_verificationcode_edit.getText().toString();
                String password = new_pwd_edit.getText().toString();
                // Emptiness checks come before the format checks, so an empty phone field shows
                // the enter-phone message rather than the format error.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 16) {
                    Toast.makeText(this, "密码大于6位,小于16位", Toast.LENGTH_SHORT).show();
                } else {
                    userForgetPwd(phoneNumber, verificationCode, password);
                }
                break;
        }
    }

    private void getVerifycode(String mobile, String scene) {
        ApiClient.getRetrofit().create(ApiService.class)
                .sendVerificationCode(mobile, scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(simpleResponse -> {
                    // The server message is shown whatever the response code, so a refusal is
                    // reported only through this text.
                    Toast.makeText(context, simpleResponse.msg, Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    ErrorHandler.handle(throwable);
                });
    }

    public void userForgetPwd(String mobile, String code, String password) {
        ApiClient.getRetrofit().create(ApiService.class)
                .userForgetPwd(mobile, code, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(simpleResponse -> {
                    if (simpleResponse.code == 0) {
                        Toast.makeText(context, simpleResponse.msg, Toast.LENGTH_SHORT).show();
                        // The user and token come from the same response object; the stored phone
                        // and password are what LoginActivity later prefills.
                        UserSession.getInstance().setUser(simpleResponse.getObj());
                        UserSession.getInstance().setAccessToken(simpleResponse.getObj().accessToken);
                        UserSession.getInstance().setPhone(mobile);
                        UserSession.getInstance().setPassword(password);
                        // The listener is a static field that may be unset when no profile
                        // fragment has registered one, hence the null check.
                        if(MyViewFragment.userInfoListener != null) {
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                        finish();
                    } else {
                        Toast.makeText(context, simpleResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    ErrorHandler.handle(throwable);
                });
    }

    /**
     * Returns the code button to its idle look and enabled state; it is called from the timer's
     * onFinish and also stops the timer, so a later runTime counts from a fresh 60.
     */
    public void resetCodeBtn(){
        mCodeCount = 60;
        get_verificationcode_btn.setText("获取验证码");
        get_verificationcode_btn.setTextColor(Color.WHITE);
        get_verificationcode_btn.getPaint().setFakeBoldText(false);
        if (mTimerUtils != null) {
            mTimerUtils.stop();
        }
        get_verificationcode_btn.setEnabled(true);
    }

    /**
     * 定时器
     */
    private void runTime(){
        // A new timer is created for every request and replaces the one held in the field.
        mTimerUtils = new CountdownTimer(this);
        //在主线程中
        mTimerUtils.dispatchTicksOnUi = true;
        //并且回调也在主线程
        mTimerUtils.dispatchFinishOnUi = true;
        mTimerUtils.start(60,1, new TimerCallBack());
    }

    private class TimerCallBack implements CountdownTimer.CountdownCallback {
        @Override
        public void onStart() {
            get_verificationcode_btn.setText("60S");
            get_verificationcode_btn.setTextColor(Color.WHITE);
            get_verificationcode_btn.getPaint().setFakeBoldText(true);
            get_verificationcode_btn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            resetCodeBtn();
        }

        @Override
        public void onTick() {
            // Post-decrement: the first tick shows "60 S" and leaves 59, the next shows "59 S", so
            // the onStart label 60S is followed by 60 once more.
            get_verificationcode_btn.setText(mCodeCount-- + " S");
        }
    }

}
