/*
 * Builds the profile page: a logged-in card or a login prompt, a set of entry rows that open other
 * screens, and the app version with an update check. onCreateView binds the views, registers click
 * handling and the static user-change listener, reads the local version and starts the update
 * request, then fills the user section from UserSession. Each click reports an event through
 * ChannelManager and opens its target screen. Rows that need an account open the login screen
 * instead when no user was found at the last refresh. The upgrade row compares the local version
 * code with the fetched one and starts a download only when the fetched one is higher.
 */
package com.melvifen.video.fragment;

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

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.melvifen.video.R;
import com.melvifen.video.activity.AboutUsActivity;
import com.melvifen.video.activity.AuthorCommitActivity;
import com.melvifen.video.activity.DubbingListActivity;
import com.melvifen.video.activity.FavoriteActivity;
import com.melvifen.video.activity.FeedBackActivity;
import com.melvifen.video.activity.HistoryActivity;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.MyMessageListActivity;
import com.melvifen.video.activity.UpdateListActivity;
import com.melvifen.video.module.mine.user.UserDetailInfoActivity;
import com.melvifen.video.activity.VideoAttentionListActivity;
import com.melvifen.video.activity.VideoFansListActivity;
import com.melvifen.video.bean.User;
import com.melvifen.video.widget.IdentityImageView;

import unnamed.ApiService;
import unnamed.ChannelManager;
import unnamed.VersionUtils;
import unnamed.ChannelConfig;
import unnamed.ImageLoader;
import unnamed.ApiClient;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.arch.lifecycle.Lifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import unnamed.ErrorHandler;

/**
 * 个人主页
 */

public class MyViewFragment extends Fragment implements View.OnClickListener{

    /**
     * Cached by getInstance and cleared in onDestroyView, so the next getInstance after a view
     * teardown builds a new fragment.
     */
    private static MyViewFragment instance = null;
    private RelativeLayout loggedInView;
    private RelativeLayout loggedOutView;
    private RelativeLayout attentionView;
    private RelativeLayout fansView;
    private RelativeLayout historyView;
    private RelativeLayout likeView;
    private RelativeLayout messageView;
    private RelativeLayout dubbingView;
    private RelativeLayout customerServiceView;
    private RelativeLayout aboutUsView;
    private RelativeLayout upgradeView;
    private RelativeLayout feedBackView;
    private RelativeLayout authorView;
    private TextView nameText;
    private TextView introText;
    private IdentityImageView avatarView;
    private Context context;
    /**
     * A snapshot taken in refreshUserInfo. onClick checks this field rather than the session to
     * decide whether a login is needed, so it is only as current as the last refresh.
     */
    private User user;
    private TextView applyText;
    private ImageView applyIcon;
    private String firstTimeKey = "isFirstTime";
    private String authorId;
    private String userId = "";
    /**
     * Set from user.hasUpload in refreshUserInfo. In the author row it chooses between the
     * application screen and the upload list.
     */
    private boolean isUploader = false;// 是否是上传博主

    /**
     * Stays 0 until loadUpdateInfo gets code 0. Until then, the comparison in onClick offers no
     * download for any local version code of 0 or more.
     */
    private int latestVersionCode;
    private int versionCode;
    /**
     * pkgUrl and updateNotice come from the same response as latestVersionCode and are read only
     * in the upgrade branch of onClick.
     */
    private String pkgUrl;
    private String updateNotice;
    private TextView versionText;
    /**
     * Public static so it can be reached without a reference to the fragment. It is assigned in
     * initViews and calls refreshUserInfo, which writes into this page's views.
     */
    public static UserInfoChangeListener userInfoListener;

    public interface UserInfoChangeListener {
        void onUserInfoChanged();
    }

    /**
     * Returns the cached fragment, creating one when none is held, either on the first call or
     * after onDestroyView.
     */
    public static MyViewFragment getInstance() {
        if (instance == null) {
            instance = new MyViewFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself_main_page, container,false);
        // context must be set before initViews, because VersionUtils, ImageLoader and the Toasts
        // all use it.
        context = getActivity();
        initViews(view);
        // Runs after initViews because it writes into the views bound there.
        refreshUserInfo();
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    // 刷新用户信息
    private void refreshUserInfo() {
        // A null user means no account: the login prompt is shown and the author row goes back to
        // the apply icon and text.
        user = UserSession.getInstance().getUser();
        if (user == null) {// 未登录
            loggedOutView.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.GONE);
            isUploader = false;
            applyIcon.setImageResource(R.mipmap.icon_apply);
            applyText.setText("申请认证");
        } else {// 已登录
            loggedOutView.setVisibility(View.GONE);
            loggedInView.setVisibility(View.VISIBLE);
            nameText.setText(user.nickname);
            if(!TextUtils.isEmpty(user.signature)) {// 用户签名
                introText.setText(user.signature);
            }
            else {
                introText.setText("这个人很懒什么都没留下");
            }
            String url = user.avatar;
            // An empty avatar URL uses the bundled portrait instead of calling ImageLoader.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(context, url, avatarView.getBigCircleImageView());
            } else {
                avatarView.getBigCircleImageView().setImageResource(R.mipmap.user_portrait);
            }
            // hasUpload = 1表示上传者
            if (user.hasUpload == 1) { // 已认证
                avatarView.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
                isUploader = true;
                applyIcon.setImageResource(R.drawable.icon_uploading);
                applyText.setText("上传视频");
            } else {
                // The badge is cleared explicitly because an earlier refresh may have set the VIP
                // badge on the same view.
                avatarView.getSmallCircleImageView().setImageDrawable(null);
                isUploader = false;
                applyIcon.setImageResource(R.mipmap.icon_apply);
                applyText.setText("申请认证");
            }
            userId = user.id;
        }
    }

    private void initViews(View view) {
        applyIcon = view.findViewById(R.id.iv_applay);
        loggedOutView = view.findViewById(R.id.rl_nologin);
        loggedInView = view.findViewById(R.id.rl_islogin);
        customerServiceView = view.findViewById(R.id.connect_customer_service);
        historyView = view.findViewById(R.id.rl_video_history);
        likeView = view.findViewById(R.id.rl_video_lick);
        messageView = view.findViewById(R.id.rl_message);
        dubbingView = view.findViewById(R.id.rl_dubbing);
        attentionView = view.findViewById(R.id.rl_video_attention);
        fansView = view.findViewById(R.id.rl_video_fens);
        aboutUsView = view.findViewById(R.id.about_us_view);
        upgradeView = view.findViewById(R.id.check_upgrade_view);
        feedBackView = view.findViewById(R.id.feed_back_view);
        authorView = view.findViewById(R.id.author_view);
        versionText = view.findViewById(R.id.app_version_text);

        nameText = view.findViewById(R.id.tv_name);
        avatarView = view.findViewById(R.id.iv_media);
        introText = view.findViewById(R.id.tv_intro);
        applyText = view.findViewById(R.id.tv_applay);

        setClickListeners();

        // Assigned on every onCreateView, replacing any earlier listener, so the static hook
        // refers to the most recently built page.
        userInfoListener=new UserInfoChangeListener() {
            @Override
            public void onUserInfoChanged() {
                refreshUserInfo();
            }
        };

        // The local code is read before the request, so both sides of the onClick comparison exist
        // once the response arrives.
        versionCode = VersionUtils.getVersionCode(context);
        loadUpdateInfo();
    }

    private void setClickListeners() {
        loggedInView.setOnClickListener(this);
        loggedOutView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);

        upgradeView.setOnClickListener(this);

        historyView.setOnClickListener(this);
        feedBackView.setOnClickListener(this);
        authorView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        dubbingView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * On code 0 it stores the download URL, the notice and the latest version number, and shows
     * the server's version name. Any other code shows the server message as a Toast, and stream
     * errors go to ErrorHandler.
     */
    public  void  loadUpdateInfo(){
        ApiClient.getRetrofit()
                .create(ApiService.class)
                .checkUpdate(ChannelConfig.getInstance().getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindUntilDestroy())
                .subscribe(response -> {
                    if (response.code == 0) {
                        pkgUrl = response.getObj().getPkgUrl();
                        updateNotice = response.getObj().getUpdateNotice();
                        latestVersionCode = response.getObj().getVersionNum();
                        versionText.setText(response.getObj().getVersion());
                    } else {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, e -> ErrorHandler.handle(e));
    }
    /**
     * Ties a stream to this fragment's lifecycle so that its subscription is disposed at
     * ON_DESTROY.
     */
    public <X> AutoDisposeConverter<X> bindUntilDestroy() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Every report passes the fixed "08" first and "0" for the last three arguments; only the code
     * differs per row.
     */
    public void reportClick(String code) {
        ChannelManager.getInstance().reportEvent("08", code, "0", "0", "0");
    }

    public interface WxResponseListener {
        void onWxResponse(BaseResp baseResp);
    }

    public static WxResponseListener wxResponseListener;

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and ids not matched by any case do nothing.
        switch (v.getId()) {
            case R.id.rl_nologin:
                reportClick("21");
                LoginActivity.start();
                break;
            case R.id.rl_islogin:
                reportClick("22");
                UserDetailInfoActivity.launch();
                break;
            case R.id.connect_customer_service:
                break;
            case R.id.rl_message:
                reportClick("23");
                if(user == null) {
                    LoginActivity.start();
                }
                else {
                    MyMessageListActivity.start();
                }
                break;
            case R.id.rl_video_history:
                reportClick("24");
                HistoryActivity.start();
                break;
            case R.id.rl_video_lick:
                reportClick("25");
                if(user == null) {
                    LoginActivity.start();
                }
                else {
                    FavoriteActivity.start();
                }
                break;
            // There are three outcomes based on the last refresh. With no user, it reports the
            // same code as the login prompt and opens login. A non-uploader opens the application
            // screen with authorId. An uploader opens the upload list.
            case R.id.author_view:
                if(user == null) {
                    reportClick("21");
                    LoginActivity.start();
                }
                else if(!isUploader) {
                    reportClick("26");
                    AuthorCommitActivity.start(authorId);
                }
                else {
                    reportClick("27");
                    UpdateListActivity.start();
                }
                break;
            case R.id.rl_video_attention:
                reportClick("28");
                if(user == null) {
                    LoginActivity.start();
                }
                else {
                    VideoAttentionListActivity.start();
                }
                break;
            case R.id.rl_video_fens:
                reportClick("29");
                if(user == null) {
                    LoginActivity.start();
                }
                else {
                    VideoFansListActivity.start();
                }
                break;
            case R.id.feed_back_view:
                reportClick("30");
                FeedBackActivity.start();
                break;
            case R.id.about_us_view:
                reportClick("32");
                AboutUsActivity.start();
                break;
            case R.id.check_upgrade_view:
                reportClick("40");
                // A download is offered only when the fetched number is strictly higher. For
                // example, local 12 and latest 13 opens the dialog, while 13 and 13 shows the
                // up-to-date Toast.
                if (versionCode < latestVersionCode) {
                    // Runs in download-only mode with the fetched URL and notice, and with the
                    // downloading dialog turned off.
                    AllenVersionChecker.getInstance()
                            .downloadOnly(
                                    UIData.create().setDownloadUrl(pkgUrl).setTitle("版本更新").setContent(updateNotice))
                            .setShowDownloadingDialog(false)
                            .excuteMission(context);
                } else {
                    Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_dubbing:// 跳转到我的配音
                if(user == null) {
                    LoginActivity.start();
                }
                else {
                    DubbingListActivity.start();
                }
                break;
        }
    }

}
