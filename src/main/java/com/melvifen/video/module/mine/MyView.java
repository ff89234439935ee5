/*
 * Fragment for the user's own page: it shows the stored user's nickname and avatar, or a login
 * panel when no user is stored, and opens the login, user-detail and about screens on tap. WeChat
 * login runs in two steps: a tap stores a WxLogin callback in a static field and sends an SDK auth
 * request, and when that callback is given the SDK response it passes the auth code to
 * userWxLogin. userWxLogin posts the code, device ID and IP to the user API, saves the returned
 * user and access token in UserInfoUtil, then fires the static changeLogin callback, which re-runs
 * initData to switch panels. The shared instance and both static callbacks are cleared in
 * onDestroyView.
 */
package com.melvifen.video.module.mine;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.melvifen.video.ErrorAction;
import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.api.IUserApi;
import com.melvifen.video.module.mine.model.User;
import com.melvifen.video.module.mine.user.AboutUsActivity;
import com.melvifen.video.module.mine.user.LoginActivity;
import com.melvifen.video.module.mine.user.UserDetailInfoActivity;
import com.melvifen.video.util.DeviceInfoUtils;
import com.melvifen.video.util.ImageLoader;
import com.melvifen.video.util.RetrofitFactory;
import com.melvifen.video.util.UserInfoUtil;
import com.melvifen.video.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyView extends Fragment implements View.OnClickListener {
    private static final String TAG = "MediaChannelView";
    /**
     * Shared fragment returned by getInstance; reset to null in onDestroyView.
     */
    private static MyView instance = null;
    private CircleImageView iv_media;
    private TextView tv_name, tv_intro, app_version_text;
    private Context context;
    private ImageView iv_phone, iv_wx;
    private RelativeLayout rl_nologin, rl_islogin, connect_customer_service,check_upgrade_view, feed_back_view,rl_about_us, user_icon_content;
    private User user;


    private String isFirstTime = "isFirstTime";

    /**
     * Creates the shared fragment on first use; because onDestroyView drops the instance, a call
     * made after the view is destroyed returns a new fragment instead of the old one.
     */
    public static MyView getInstance() {
        if (instance == null) {
            instance = new MyView();
        }
        return instance;
    }

    /**
     * Reads the current user from UserInfoUtil and toggles the two panels: a null user shows
     * rl_nologin and hides rl_islogin, and otherwise the reverse happens, with nickname and avatar
     * filled in. It runs on view creation and again from changeLogin after a login, so it must
     * only run once initView has bound the views.
     */
    private void initData() {
        user = UserInfoUtil.getInstante().getUser();
        if (user == null) {
            rl_nologin.setVisibility(View.VISIBLE);
            rl_islogin.setVisibility(View.GONE);
        } else {
            rl_nologin.setVisibility(View.GONE);
            rl_islogin.setVisibility(View.VISIBLE);
            final String avatar = user.avatar;
            String nickname = user.nickname;
            tv_name.setText(nickname);
            // A null or empty avatar URL skips loading, leaving iv_media with whatever image the
            // layout gives it.
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadCenterCrop(context, avatar, iv_media, R.mipmap.user_portrait);
            }
        }

    }

    private void initListener() {
        iv_phone.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        rl_islogin.setOnClickListener(this);
        connect_customer_service.setOnClickListener(this);
        check_upgrade_view.setOnClickListener(this);
        feed_back_view.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
    }

    /**
     * Binds views from the inflated layout into fields; initListener and initData depend on these
     * being set first.
     */
    private void initView(View view) {
        iv_phone = view.findViewById(R.id.iv_phone);
        iv_wx = view.findViewById(R.id.iv_wx);
        rl_nologin = view.findViewById(R.id.rl_nologin);
        rl_islogin = view.findViewById(R.id.rl_islogin);
        connect_customer_service = view.findViewById(R.id.connect_customer_service);
        check_upgrade_view = view.findViewById(R.id.check_upgrade_view);
        feed_back_view = view.findViewById(R.id.feed_back_view);
        rl_about_us = view.findViewById(R.id.rl_about_us);
        app_version_text = view.findViewById(R.id.app_version_text);
        tv_name = view.findViewById(R.id.tv_name);
        iv_media = view.findViewById(R.id.iv_media);

        initListener();

        // Stored in a static field so userWxLogin can refresh this view after a successful login.
        // It is cleared in onDestroyView, with wxLogin, so it does not hold a destroyed view.
        changeLogin = new ChangeLogin() {
            @Override
            public void onChange() {
                initData();
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone://登录
                LoginActivity.launch();
                break;
            case R.id.iv_wx://微信
                // Every tap replaces the static callback with a new one, so only the latest
                // closure handles the response.
                wxLogin = new WxLogin() {
                    @Override
                    public void onLogin(BaseResp resp) {
                        // Error code 0 means the user authorised; only then is the response cast
                        // to SendAuth.Resp to read the one-time code.
                        if (resp.errCode == 0) {
                            String code = ((SendAuth.Resp) resp).code;

                            // The code goes to the server together with this device's UDID and IP
                            // address.
                            userWxLogin(code, DeviceInfoUtils.getDeviceUDID(context), DeviceInfoUtils.getIPAddress(context));
                        } else {
                            Toast.makeText(context, "登录取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // Only sends the request; the result arrives later through the wxLogin callback
                // set just above.
                wxLogin(context);
                break;
            case R.id.rl_about_us://关于我们
                AboutUsActivity.launch();
                break;
            case R.id.rl_islogin://个人信息
                UserDetailInfoActivity.launch();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself_main_page, container, false);
        // context is set before initView and initData because initData passes it to the image
        // loader and the login paths use it for toasts.
        context = getActivity();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the statics lets the destroyed fragment and its views be collected, and stops a
        // late login response from redrawing them.
        if (instance != null) {
            instance = null;
        }
        changeLogin = null;
        wxLogin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ties a subscription to this fragment's lifecycle so it is disposed at ON_DESTROY, dropping
     * any response that arrives after that.
     */
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }


    public void userWxLogin(String code, String uuid, String ip) {
        IUserApi iUserApi = RetrofitFactory.getRetrofit().create(IUserApi.class);
        // The network call runs on the IO scheduler and its result is observed on the main thread,
        // which the toasts and view updates in the handler require.
        iUserApi.userWxLogin(code, uuid, ip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(response -> {
                    // Code 0 is success: the returned user and its access token are saved before
                    // changeLogin redraws the panels, so initData reads the new user.
                    if (response.code == 0) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        UserInfoUtil.getInstante().setUser(response.getObj());
                        UserInfoUtil.getInstante().setAccessToken(response.getObj().accessToken);
                        // changeLogin is null once onDestroyView has run, which can happen before
                        // ON_DESTROY disposes this subscription.
                        if (changeLogin != null) {
                            changeLogin.onChange();
                        }
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }

                }, e -> ErrorAction.print(e));
    }

    public void wxLogin(Context context) {
        // If the client app is not installed, no request is sent and the user gets a toast
        // instead.
        if (!InitApp.mWxApi.isWXAppInstalled()) {
            Toast.makeText(context, "你还没有安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests permission to read the user's profile.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        InitApp.mWxApi.sendReq(req);
    }

    /**
     * Public and static; set in initView, cleared in onDestroyView, and called by userWxLogin
     * after a successful login.
     */
    public static ChangeLogin changeLogin;

    public interface ChangeLogin {
        void onChange();
    }

    /**
     * Holds the closure made by the latest WeChat tap; it must be invoked with the SDK's auth
     * response for the login to continue, and it is null before the first tap or after
     * onDestroyView.
     */
    public static WxLogin wxLogin;

    public interface WxLogin {
        void onLogin(BaseResp resp);
    }

}
