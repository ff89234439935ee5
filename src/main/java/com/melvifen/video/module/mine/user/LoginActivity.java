/*
 * Phone-and-password login screen that prefills both fields from UserSession and routes every
 * click through one onClick switch. The header's right text opens registration and the
 * forgot-password link opens the reset screen, each closing this one. A submit that passes the
 * local checks sends phone, password, device id and local IP on the io scheduler and handles the
 * reply on the main thread. A zero response code stores the returned user, its token, the phone
 * and the password in UserSession, notifies the profile screen listener and finishes.
 */
package com.melvifen.video.module.mine.user;

import android.content.Context;
import android.content.Intent;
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
import unnamed.DeviceIdUtil;
import unnamed.ApiClient;
import unnamed.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGoBack;
    private TextView tvRight;

    private EditText user_account_edit;
    private EditText user_pwd_edit;
    private Button login_btn;
    private TextView forget_pwd_btn;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        initData();
        initView();
        initAdapter();
        initListener();
    }

    private void initData() {
    }

    private void initView() {
        btnGoBack = findViewById(R.id.btnBack);
        tvRight = findViewById(R.id.textRight);
        login_btn = findViewById(R.id.login_btn);
        forget_pwd_btn = findViewById(R.id.forget_pwd_btn);
        user_account_edit = findViewById(R.id.user_account_edit);
        user_pwd_edit = findViewById(R.id.user_pwd_edit);
    }

    private void initAdapter() {
        // The phone and password saved by a successful login, registration or reset are read back
        // here; empty values leave the fields blank.
        if (!TextUtils.isEmpty(UserSession.getInstance().getPhone())) {
            user_account_edit.setText(UserSession.getInstance().getPhone());
        }
        if (!TextUtils.isEmpty(UserSession.getInstance().getPassword())) {
            user_pwd_edit.setText(UserSession.getInstance().getPassword());
        }
    }

    private void initListener() {
        btnGoBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        forget_pwd_btn.setOnClickListener(this);
    }

    public static void launch() {
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.textRight:
                RegisterActivity.launch();
                // Finishing after opening the other screen means Back from there does not return
                // to this login screen.
                finish();
                break;
            case R.id.login_btn:
                String phoneNumber = user_account_edit.getText().toString();
                String password = user_pwd_edit.getText().toString();
                // Checks run in order and only the first failure is shown: empty phone, empty
                // password, phone length other than 11, then password outside 6 to 16 characters
                // inclusive.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 16) {
                    Toast.makeText(this, "请输入6-16位登录密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Device id and local IP are gathered at submit time, on the click thread, and
                    // sent along with the credentials.
                    userLogin(phoneNumber, password, DeviceIdUtil.getUniqueDeviceId(context), DeviceIdUtil.getLocalIpAddress(context));
                }
                break;
            case R.id.forget_pwd_btn:
                ForgetPasswordActivity.launch();
                finish();
                break;
        }
    }

    public void userLogin(String mobile, String password, String deviceId, String ip) {
        ApiClient.getRetrofit().create(ApiService.class)
                .userLogin(mobile, password, deviceId, ip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(simpleResponse -> {
                    // Code 0 is success; any other code shows the server's message and keeps the
                    // screen open for another try.
                    if (simpleResponse.code == 0) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        UserSession.getInstance().setUser(simpleResponse.getObj());
                        UserSession.getInstance().setAccessToken(simpleResponse.getObj().accessToken);
                        UserSession.getInstance().setPhone(mobile);
                        // The password is kept in the session so initAdapter can prefill it the
                        // next time this screen opens.
                        UserSession.getInstance().setPassword(password);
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

}
