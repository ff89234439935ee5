/*
 * Account details screen that shows the session user's name and phone and offers a password change
 * and logout. The user is read once in initData, so initAdapter needs a signed-in session when the
 * screen opens, since it reads fields straight off that object. Logout clears the session user and
 * token, notifies the profile screen listener and finishes.
 */
package com.melvifen.video.module.mine.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.activity.BaseActivity;
import com.melvifen.video.activity.ForgetPasswordActivity;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.bean.User;
import unnamed.UserSession;

public class UserDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGoBack;
    private Button logout_btn;
    private TextView user_name_text_view;
    private TextView user_phone_number_text_view;
    private RelativeLayout change_phone_item;
    private RelativeLayout change_pwd_view;

    public Context context;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_info);
        context = this;
        initData();
        initView();
        initAdapter();
        initListener();
    }

    private void initData() {
        user = UserSession.getInstance().getUser();
    }

    private void initView() {
        btnGoBack = findViewById(R.id.btnBack);
        logout_btn = findViewById(R.id.logout_btn);
        user_name_text_view = findViewById(R.id.user_name_text_view);
        user_phone_number_text_view = findViewById(R.id.user_phone_number_text_view);
        change_phone_item = findViewById(R.id.change_phone_item);
        change_pwd_view = findViewById(R.id.change_pwd_view);
    }

    private void initAdapter() {
        // Reads fields off the snapshot taken in initData; session changes made later show only
        // when onCreate runs again.
        user_name_text_view.setText(user.username);
        user_phone_number_text_view.setText(user.phone);
    }

    private void initListener() {
        btnGoBack.setOnClickListener(this);
        logout_btn.setOnClickListener(this);
        change_phone_item.setOnClickListener(this);
        change_pwd_view.setOnClickListener(this);
    }

    public static void launch() {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, UserDetailInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.change_pwd_view:
                // Opens the reset screen through start() on the ForgetPasswordActivity imported
                // from the activity package, not through launch() on the class in this package.
                ForgetPasswordActivity.start();
                break;
            case R.id.logout_btn:
                // Only the user and token are cleared; the saved phone and password remain, so
                // LoginActivity still prefills them.
                UserSession.getInstance().setUser(null);
                UserSession.getInstance().setAccessToken("");
                // The listener is told before finish; it is static and may be unset, hence the
                // null check.
                if(MyViewFragment.userInfoListener != null) {
                    MyViewFragment.userInfoListener.onUserInfoChanged();
                }
                finish();
                break;
        }
    }

}
