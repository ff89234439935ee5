/*
 * Runs a login screen that signs the user in by password, by SMS code, or through WeChat
 * authorization. On any successful login it writes the user and access token into UserSession,
 * starts loading the user's followed authors into FollowManager, notifies MyViewFragment's
 * listener if one is set, and closes. The loginType field picks which input panel is shown, and
 * the time/timer pair drives the code-button countdown. WeChat login is a chain: loginWithWechat
 * registers a static response listener and sends the auth request; a successful response stores
 * wxCode and calls checkWxBinding; that opens a dialog whose button calls loginWithWechatInfo with
 * the stored code.
 */
package com.melvifen.video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.Authors;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.widget.CircleImageView;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.FollowManager;
import unnamed.ChannelConfig;
import unnamed.CountdownTimer;
import unnamed.DeviceUtils;
import unnamed.ErrorHandler;
import unnamed.ImageLoader;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.UserSession;
import unnamed.VersionUtils;

/**
 * A single onClick handler serves every clickable view; initListener registers this activity on
 * seven views and the switch dispatches by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private Button loginButton;
    private TextView textRight;
    private TextView textHeadTitle;
    private TextView forgetPwdBtn;
    private EditText userAccountEdit;
    private EditText userPwdEdit;
    private LinearLayout llPasswordLoginInfo;
    private LinearLayout llPhoneLoginInfo;

    private EditText userAccountEdit1;
    private EditText userVerificationcodeEdit;
    private Button verificationcodeBtn;
    /**
     * Only 1 and 2 are ever assigned; refreshLoginType treats any value other than 1 as phone
     * mode.
     */
    private int loginType = 1;// 1 密码登录 2 手机登录
    private RelativeLayout rlLoginWx;
    private RelativeLayout rlLoginAccount;
    private TextView tvLoginAccount;
    private ImageView ivLoginAccount;
    /**
     * A new instance is created on each countdown start; resetCountdown stops whichever one is
     * current.
     */
    private CountdownTimer timer;
    /**
     * The number shown on the code button. onTick decrements it and resetCountdown sets it back to
     * 60; it is kept apart from the duration passed to the timer.
     */
    private int time = 60;
    /**
     * Static so the WeChat response can reach this screen from outside the activity instance;
     * assigned in loginWithWechat and cleared only after a successful authorization.
     */
    public static MyViewFragment.WxResponseListener wxResponseListener;
    /**
     * Auth code from the last successful WeChat response; the dialog's login button reads this
     * field rather than a parameter.
     */
    public String wxCode;
    /**
     * Set to this activity in onCreate and used for Toasts inside callbacks, including the
     * anonymous listener where plain this would mean the listener.
     */
    public Context context;
    private AlertDialog wxBindDialog;

    /**
     * Launched from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * added, as Android requires when a non-activity context starts an activity.
     */
    public static void start() {
        Intent intent = new Intent(InitApp.appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitApp.appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_all);
        context = this;
        // initView must come first, because initData calls refreshLoginType, which writes to the
        // views found there.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        backButton = findViewById(R.id.btnBack);
        textRight = findViewById(R.id.textRight);
        textHeadTitle = findViewById(R.id.textHeadTitle);
        loginButton = findViewById(R.id.login_btn);
        forgetPwdBtn = findViewById(R.id.forget_pwd_btn);
        userAccountEdit = findViewById(R.id.user_account_edit);
        userPwdEdit = findViewById(R.id.user_pwd_edit);
        llPasswordLoginInfo = findViewById(R.id.ll_password_login_info);
        llPhoneLoginInfo = findViewById(R.id.ll_phone_login_info);
        userAccountEdit1 = findViewById(R.id.user_account_edit_1);
        userVerificationcodeEdit = findViewById(R.id.user_verificationcode_edit);
        verificationcodeBtn = findViewById(R.id.get_verificationcode_btn);
        rlLoginWx = findViewById(R.id.rl_login_wx);
        rlLoginAccount = findViewById(R.id.rl_login_account);
        ivLoginAccount = findViewById(R.id.iv_login_account);
        tvLoginAccount = findViewById(R.id.tv_login_account);
    }

    /**
     * Prefills the password-mode fields with the phone and password that a previous password login
     * saved in UserSession; the phone-mode field is not prefilled.
     */
    private void initData() {
        if (!TextUtils.isEmpty(UserSession.getInstance().getPhone())) {
            userAccountEdit.setText(UserSession.getInstance().getPhone());
        }
        if (!TextUtils.isEmpty(UserSession.getInstance().getPassword())) {
            userPwdEdit.setText(UserSession.getInstance().getPassword());
        } ;
        refreshLoginType();
    }

    /**
     * Shows the panel for the current mode and labels the switch control with the other mode, so
     * tapping it always offers the alternative.
     */
    public void refreshLoginType() {
        if (loginType == 1) {
            textHeadTitle.setText("密码登录");
            llPasswordLoginInfo.setVisibility(View.VISIBLE);
            llPhoneLoginInfo.setVisibility(View.GONE);
            tvLoginAccount.setText("手机登录");
            ivLoginAccount.setImageResource(R.drawable.icon_phone);
        } else {
            textHeadTitle.setText("手机登录");
            llPasswordLoginInfo.setVisibility(View.GONE);
            llPhoneLoginInfo.setVisibility(View.VISIBLE);
            tvLoginAccount.setText("密码登录");
            ivLoginAccount.setImageResource(R.drawable.icon_account);
        }
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        textRight.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        rlLoginAccount.setOnClickListener(this);
        verificationcodeBtn.setOnClickListener(this);
        rlLoginWx.setOnClickListener(this);
    }

    /**
     * Sends the credentials with a literal 1, the channel and the version code as a string. The
     * response is delivered on the main thread and bound to the activity lifecycle. Code 0 counts
     * as success; any other code shows the server's msg, and transport errors go to ErrorHandler.
     */
    public void loginWithPassword(String phone, String password, String deviceno, String deviceType) {
        ApiClient.getInstance().create(ApiService.class)
                .login(phone, password, deviceno, 1, ChannelConfig.getInstance().getChannel(), VersionUtils.getVersionCode(activityContext) + "", deviceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        //保存用户信息
                        UserSession.getInstance().setUser(response.getObj());
                        // The token is taken from the same response object that was just stored as
                        // the user.
                        UserSession.getInstance().setAccessToken(response.getObj().accessToken);
                        UserSession.getInstance().setPhone(phone);
                        // Only this login path stores the password, which is what lets initData
                        // prefill it next time.
                        UserSession.getInstance().setPassword(password);
                        // fetchAuthors reads the user id from UserSession, so it has to run after
                        // setUser above.
                        fetchAuthors();
                        if (MyViewFragment.userInfoListener != null) {
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                        // fetchAuthors subscribes without the lifecycle binding, so its request is
                        // not tied to this activity finishing.
                        finish();
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> ErrorHandler.handle(throwable));
    }

    /**
     * Argument order differs from login: here the device type comes before the version code. The
     * codeType string is passed through unchanged.
     */
    public void loginWithCode(String phone, String code, String codeType, String deviceType) {
        ApiClient.getInstance().create(ApiService.class).loginByCode(phone, code, codeType, 1, ChannelConfig.getInstance().getChannel(), deviceType, VersionUtils.getVersionCode(activityContext) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        //保存用户信息
                        UserSession.getInstance().setUser(response.getObj());
                        UserSession.getInstance().setAccessToken(response.getObj().accessToken);
                        UserSession.getInstance().setPhone(phone);
                        // Only the phone is saved on this path, so a password stored earlier stays
                        // in UserSession as it was.
                        fetchAuthors();
                        if (MyViewFragment.userInfoListener != null) {
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                        finish();
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> ErrorHandler.handle(throwable));
    }

    /**
     * Loads the followed-author list for the stored user id with the literal 1. The list replaces
     * FollowManager's authors only when code is 0 and the list is non-empty; a null or empty list
     * leaves the previous set in place.
     */
    private void fetchAuthors() {
        ApiClient.getInstance().create(ApiService.class)
                .getAttentionList(UserSession.getInstance().getUser().id,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.code == 0) {
                        List<Author> list = bean.getObj();
                        if (list != null && list.size() > 0) {
                            Authors authors = new Authors(list);
                            FollowManager.getInstance().setAuthors(authors);
                        }
                    }
                }, throwable -> ErrorHandler.handle(throwable));
    }


    // 开启倒计时
    private void startCountdown() {
        // Both dispatch flags are set because every callback below changes the button, and view
        // changes belong on the UI thread.
        timer = new CountdownTimer(this);
        timer.dispatchTicksOnUi = true;
        timer.dispatchFinishOnUi = true;
        // Starts with the arguments 60 and 1, matching the 60 held in time.
        timer.start(60L, 1L, new CountdownListener());
    }

    /**
     * Callbacks for the code-button countdown: the start disables the button, each tick rewrites
     * its label, and the finish restores it.
     */
    class CountdownListener implements CountdownTimer.CountdownCallback {

        private CountdownListener() {
        }

        @Override
        public void onStart() {
            //倒计时开始处理
            verificationcodeBtn.setText("60S");
            verificationcodeBtn.setTextColor(Color.WHITE);
            verificationcodeBtn.getPaint().setFakeBoldText(true);
            // Kept disabled for the whole countdown so repeated taps can't request more codes;
            // resetCountdown re-enables it.
            verificationcodeBtn.setEnabled(false);
        }

        @Override
        public void onTick() {
            //倒计时进行时处理
            verificationcodeBtn.setText(String.valueOf(time--) + " S");
        }

        @Override
        public void onFinish() {
            //倒计时结束时处理
            resetCountdown();
        }
    }

    // 重置
    public void resetCountdown() {
        time = 60;
        verificationcodeBtn.setText("获取验证码");
        verificationcodeBtn.setTextColor(Color.WHITE);
        verificationcodeBtn.getPaint().setFakeBoldText(false);
        if (timer != null) {
            timer.stop();
        }
        verificationcodeBtn.setEnabled(true);
    }


    /**
     * Shows the server's msg whatever the response code, so both success and rejection texts reach
     * the user; only transport errors go to ErrorHandler.
     */
    private void sendSmsCode(String phone, String channel) {
        ApiClient.getInstance().create(ApiService.class)
                .sendVerificationCode(phone, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindToLifecycle())
                .subscribe(response -> {
                    Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                }, throwable -> ErrorHandler.handle(throwable));
    }

    /**
     * The listener is registered before sendReq because the WeChat result arrives asynchronously
     * through that static field.
     */
    public void loginWithWechat(Context context) {
        //判断用户是否安装微信
        if (!InitApp.wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "你还没有安装微信！", Toast.LENGTH_SHORT).show();
        } else {
            wxResponseListener = new MyViewFragment.WxResponseListener() {
                @Override
                public void onWxResponse(BaseResp resp) {
                    // errCode 0 is the WeChat SDK's success code; only then is the response
                    // treated as a SendAuth.Resp and its code read.
                    if (resp.errCode == 0) {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        wxCode = authResp.code;
                        checkWxBinding(wxCode);
                        // Cleared only here, so after a cancel or error the listener stays
                        // registered until the next attempt replaces it.
                        wxResponseListener = null;
                    } else {
                        // Any non-zero errCode lands here, so failures as well as cancellations
                        // show the same cancel message.
                        Toast.makeText(LoginActivity.this.context, "登录取消", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            final SendAuth.Req req = new SendAuth.Req();
            //应用授权作用域，如获取用户信息
            req.scope = "snsapi_userinfo";
            //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止 csrf 攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加 session 进行校验
            req.state = "diandi_wx_login";
            InitApp.wxApi.sendReq(req);
        }
    }

    /**
     * An isBind of 0 opens the dialog with 1, and any other value opens it with 2. Both variants
     * currently set the same texts and the same button action.
     */
    public void checkWxBinding(String WXCode) {
        ApiClient.getInstance().create(ApiService.class).checkWxBind(WXCode, "VIDEO_CHIGUA_APP")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        if (response.obj.isBind == 0) {
                            showWxBindDialog(1, response.obj.wxheadimgurl, response.obj.wxnikename);
                        } else {
                            showWxBindDialog(2, response.obj.wxheadimgurl, response.obj.wxnikename);
                        }

                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> ErrorHandler.handle(throwable));

    }


    /**
     * Sends the WeChat code together with the version code, the app key string, the device id, a
     * literal 1, the channel and the device model. On success it stores the user and token but no
     * phone or password.
     */
    public void loginWithWechatInfo(String WXCode, String devicenum, String deviceModel) {
        ApiClient.getInstance().create(ApiService.class).wxLogin(WXCode, VersionUtils.getVersionCode(activityContext) + "", "VIDEO_CHIGUA_APP", devicenum, 1, ChannelConfig.getInstance().getChannel(),deviceModel )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindToLifecycle())
                .subscribe(response -> {
                    if (response.code == 0) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        //保存用户信息
                        UserSession.getInstance().setUser(response.getObj());
                        UserSession.getInstance().setAccessToken(response.getObj().accessToken);
                        fetchAuthors();
                        if (MyViewFragment.userInfoListener != null) {
                            MyViewFragment.userInfoListener.onUserInfoChanged();
                        }
                        finish();
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> ErrorHandler.handle(throwable));
    }

    /**
     * Builds the dialog from a custom layout and sizes its shown window to 80% of the display
     * width, centered; on a 1080-pixel-wide display that gives 864. The close control only
     * dismisses it.
     */
    private void showWxBindDialog(int isBind, String wxheadimgurl, String wxnikename) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wx, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        //获取dialog布局
        builder.setView(view);
        wxBindDialog = builder.create();
        wxBindDialog.show();
        Display display = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams params = wxBindDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = (int) (display.getWidth() * 0.8);    //宽度为屏幕宽度的80%
        params.gravity = Gravity.CENTER;
        wxBindDialog.getWindow().setAttributes(params);     //设置生效
        RelativeLayout rlClose = view.findViewById(R.id.rl_close);
        CircleImageView ivWx = view.findViewById(R.id.iv_wx);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvDisc = view.findViewById(R.id.tv_discrob);
        Button btn = view.findViewById(R.id.confirm_btn);
        rlClose.setOnClickListener(view1 -> {
            wxBindDialog.dismiss();
        });
        ImageLoader.loadCircle(context, wxheadimgurl, ivWx);
        tvName.setText(wxnikename);
        btn.setBackgroundResource(R.drawable.bt_shape);
        tvDisc.setText("是否用该微信账号登录吃瓜剧场？");
        btn.setText("立即登录");
        // Uses the wxCode field set by the WeChat response, not a value captured when the dialog
        // was built.
        btn.setOnClickListener(view1 -> {
            loginWithWechatInfo(wxCode, DeviceUtils.getDeviceId(context), DeviceUtils.getDeviceModel(context));
        });

    }

    /**
     * Each branch first records a page event with fixed string arguments, then acts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                trackPageEvent( "21", "12");
                finish();
                break;
            case R.id.textRight:
                trackPageEvent( "21", "33");
                RegisterActivity.start( "0");
                finish();
                break;
            case R.id.login_btn:
                trackPageEvent( "21", "35");
                // Checks run in order, empty phone, empty password, phone length, password length,
                // and the first failure shows its message and stops.
                if (loginType == 1) {
                    String phoneString = userAccountEdit.getText().toString();
                    String password = userPwdEdit.getText().toString();
                    if (TextUtils.isEmpty(phoneString)) {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only the length is tested, exactly 11 characters; the content is not checked
                    // for digits.
                    if (phoneString.length() != 11) {
                        Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The accepted range is 6 to 16 characters inclusive: "12345" is rejected and
                    // "123456" passes.
                    if (password.length() < 6 || password.length() > 16) {
                        Toast.makeText(this, "请输入6-16位登录密码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    loginWithPassword(phoneString, password, DeviceUtils.getDeviceId(context), DeviceUtils.getDeviceModel(context));
                } else {
                    String phoneString = userAccountEdit1.getText().toString();
                    String code = userVerificationcodeEdit.getText().toString();
                    if (TextUtils.isEmpty(phoneString)) {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (phoneString.length() != 11) {
                        Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Code login passes the literal "2" as codeType and only the device model;
                    // unlike password login, no device id is sent.
                    loginWithCode(phoneString, code, "2", DeviceUtils.getDeviceModel(context));
                }
                break;
            case R.id.forget_pwd_btn:
                trackPageEvent( "21", "34");
                ForgetPasswordActivity.start();
                finish();
                break;
            // Flips between the two modes and redraws at once, so the title, the panels and the
            // switch label stay in step with loginType.
            case R.id.rl_login_account:
                if (loginType == 1) {
                    trackPageEvent( "21", "36");
                    loginType = 2;
                } else {
                    trackPageEvent( "21", "37");
                    loginType = 1;
                }
                refreshLoginType();
                break;
            case R.id.get_verificationcode_btn:
                trackPageEvent( "21", "39");
                //发送验证码
                String phoneStr = userAccountEdit1.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (phoneStr.length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The countdown starts right after the request is sent, without waiting for the
                // server's answer, so the button is locked even if sending fails.
                sendSmsCode(phoneStr, "UPDATE_PASSWORD");
                startCountdown();
                // Moves the cursor to the code field so the user can type the code as soon as it
                // arrives.
                userVerificationcodeEdit.setFocusable(true);
                userVerificationcodeEdit.requestFocus();
                break;
            case R.id.rl_login_wx:
                trackPageEvent( "21", "38");
                loginWithWechat(context);
                break;
            default:
                break;
        }
    }
}
