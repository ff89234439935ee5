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

import com.melvifen.video.ErrorAction;
import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.api.IUserApi;
import com.melvifen.video.module.base.BaseActivity;
import com.melvifen.video.module.mine.MyView;
import com.melvifen.video.util.DeviceInfoUtils;
import com.melvifen.video.util.RetrofitFactory;
import com.melvifen.video.util.UserInfoUtil;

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
        if (!TextUtils.isEmpty(UserInfoUtil.getInstante().getPhone())) {
            user_account_edit.setText(UserInfoUtil.getInstante().getPhone());
        }
        if (!TextUtils.isEmpty(UserInfoUtil.getInstante().getPassword())) {
            user_pwd_edit.setText(UserInfoUtil.getInstante().getPassword());
        }
    }

    private void initListener() {
        btnGoBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        forget_pwd_btn.setOnClickListener(this);
    }

    public static void launch() {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.textRight:
                RegisterActivity.launch();
                finish();
                break;
            case R.id.login_btn:
                String phoneNumber = user_account_edit.getText().toString();
                String password = user_pwd_edit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 16) {
                    Toast.makeText(this, "请输入6-16位登录密码", Toast.LENGTH_SHORT).show();
                } else {
                    userLogin(phoneNumber, password, DeviceInfoUtils.getDeviceUUID(context), DeviceInfoUtils.getIPAddress(context));
                }
                break;
            case R.id.forget_pwd_btn:
                ForgetPasswordActivity.launch();
                finish();
                break;
        }
    }

    public void userLogin(String mobile, String password, String deviceId, String ip) {
        RetrofitFactory.getRetrofit().create(IUserApi.class)
                .userLogin(mobile, password, deviceId, ip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(simpleResponse -> {
                    if (simpleResponse.code == 0) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        UserInfoUtil.getInstante().setUser(simpleResponse.getObj());
                        UserInfoUtil.getInstante().setAccessToken(simpleResponse.getObj().accessToken);
                        UserInfoUtil.getInstante().setPhone(mobile);
                        UserInfoUtil.getInstante().setPassword(password);
                        if(MyView.changeLogin != null) {
                            MyView.changeLogin.onChange();
                        }
                        finish();
                    } else {
                        Toast.makeText(context, simpleResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    ErrorAction.print(throwable);
                });
    }

}
