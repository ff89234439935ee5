/*
 * Collects free-text feedback and posts it to ApiService with the session's access token. onClick
 * handles both the back button and the submit text. Submit first rejects empty text, then opens
 * LoginActivity if no user is signed in, and only otherwise calls submitFeedback. A response code
 * of 0 shows a success toast and closes the screen. Any other code shows the server's message and
 * leaves the screen open with the text intact.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;

import unnamed.ApiService;
import unnamed.ChannelManager;
import unnamed.ApiClient;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ErrorHandler;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

    public Context context;
    private Button backButton;
    private TextView submitView;
    private EditText feedbackEdit;

    public static void start() {
        Intent intent = new Intent(InitApp.appContext, FeedBackActivity.class);
        InitApp.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        context = this;
        initState();
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        submitView = findViewById(R.id.textRight);
        feedbackEdit = findViewById(R.id.feed_back_edit);
    }

    private void initState() {}

    private void initData() {}

    private void setListeners() {
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        feedbackEdit.setOnClickListener(this);
    }

    public void submitFeedback(String content){
        ApiClient.getInstance()
                .create(ApiService.class)
                .submitFeedback(UserSession.getInstance().getAccessToken(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    if(response.code == 0){
                        Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                }, e -> ErrorHandler.handle(e));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Both actions report an event through ChannelManager before acting; only the
                // second argument differs between back and submit.
                ChannelManager.getInstance().reportEvent("30", "12", "0", "0", "0");
                finish();
                break;
            case R.id.textRight:
                ChannelManager.getInstance().reportEvent("30", "54", "0", "0", "0");
                String feedbackText = feedbackEdit.getText().toString();
                // The order matters: empty text is rejected before the login check, so a
                // signed-out user with no text gets the toast, not the login screen.
                if(TextUtils.isEmpty(feedbackText)){
                    Toast.makeText(this, "反馈内容为空", Toast.LENGTH_SHORT).show();
                }else if(UserSession.getInstance().getUser() == null){
                    LoginActivity.start();
                } else {
                    submitFeedback(feedbackText);
                }
                break;
        }
    }
}
