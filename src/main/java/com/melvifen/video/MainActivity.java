/*
 * Hosts four tabs in one fragment container behind a bottom navigation bar and starts background
 * work when created. onCreate wires the bar, registers for push, checks for an update, asks for
 * the phone-state permission and refreshes the cached user. It then either looks the tab fragments
 * up again by tag after recreation or shows the first tab. A tap on a bar item sets a channel id
 * on ChannelManager and switches fragments through showTab, which hides every created fragment and
 * shows or lazily adds the chosen one; the first three items also call refreshTab. The visible
 * position and selected item are saved across recreation, and a second back press within two
 * seconds leaves.
 */
package com.melvifen.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.melvifen.video.activity.BaseActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.UpDateResponse;
import com.melvifen.video.bean.User;
import com.melvifen.video.fragment.DubbingTabFragment;
import com.melvifen.video.fragment.GeneralTabFragment;
import com.melvifen.video.fragment.MainTabFragment;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.activity.VideoSearchActivity;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

import unnamed.ApiService;
import unnamed.ChannelManager;
import unnamed.VersionUtils;
import unnamed.DeviceIdHelper;
import unnamed.ChannelConfig;
import unnamed.PlaybackController;
import unnamed.ApiClient;
import unnamed.UserSession;
import unnamed.MetaDataReader;
import unnamed.BottomNavHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ErrorHandler;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate and read later by promptUpdate and DeviceIdHelper.init, including from
     * asynchronous callbacks; it holds the most recently created instance.
     */
    public static Context              activityContext;
    /**
     * Time of the last back press that only showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private       long                 lastBackPressTime;
    private       LinearLayout         searchLayout;
    private       MainTabFragment      mainTabFragment;
    private       GeneralTabFragment   generalTabFragment;
    private       DubbingTabFragment   dubbingTabFragment;
    private       MyViewFragment       myViewFragment;
    /**
     * Start of the current 500 ms double-tap window used by refreshTab; starting at 0 makes the
     * first tap always open a new window.
     */
    private       long                 lastSwitchTime;
    /**
     * Index 0 to 3 of the visible tab; it starts at 0, so the first showTab(0) does not release
     * the player.
     */
    private       int                  currentPosition;
    private       BottomNavigationView bottomNavigation;

    public MainActivity() {
        lastBackPressTime = 0;
        lastSwitchTime = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("channel", "channel:" + ChannelConfig.getInstance().getChannel());
        Log.i("channel_xml", "channel:" + MetaDataReader.readMetaData(this, "YYCM_VIDEO_CHANNEL"));

        // Set before the calls below because requestPhonePermission reads it at once and
        // promptUpdate reads it when the update response arrives.
        activityContext = this;
        // Must come before showTab and the restore branch, which use the searchLayout and
        // bottomNavigation found here.
        initViews();
        registerPush();
        fetchUpdateInfo();
        requestPhonePermission();
        refreshUserInfo();
        ChannelManager.getInstance().init(this);

        // After recreation the fragment manager already holds the added fragments; finding them by
        // the same tags showTab used keeps showTab from adding a second copy of each.
        if (savedInstanceState != null) {
            mainTabFragment = (MainTabFragment) getSupportFragmentManager().findFragmentByTag(MainTabFragment.class.getName());
            generalTabFragment = (GeneralTabFragment) getSupportFragmentManager().findFragmentByTag("综合");
            dubbingTabFragment = (DubbingTabFragment) getSupportFragmentManager().findFragmentByTag("电影大片");
            myViewFragment = (MyViewFragment) getSupportFragmentManager().findFragmentByTag(MyViewFragment.class.getName());
            // Restores the position and bar selection written in onSaveInstanceState.
            showTab(savedInstanceState.getInt("position"));
            bottomNavigation.setSelectedItemId(savedInstanceState.getInt("bottomNavigationSelectItem"));
        } else {
            // A fresh start matches a tap on the first item, without the refreshTab call.
            selectChannel("1");
            showTab(0);
        }
        Intent intent = getIntent();
        // A launch intent with a non-empty id extra passes that id to VideoContentActivity.start
        // right after the tabs are set up.
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                VideoContentActivity.start(intent.getStringExtra("id"), "0");
            }
        }
    }

    private void registerPush() {
        // The other push channels are enabled and given their id and key first, then the device is
        // registered; both callbacks only log the token or the error code and message.
        XGPushConfig.enableOtherPush(getApplicationContext(), true);
        //小米通道申请
        XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");

        // 注册腾讯推送,android
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    private void refreshUserInfo() {
        // Runs only when UserSession holds a user. The request runs on the io scheduler and the
        // result arrives on the main thread. A code of 0 replaces the cached user with
        // response.obj, other codes are ignored, and errors go to ErrorHandler.
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            ApiClient.getRetrofit()
                     .create(ApiService.class)
                     .getUserInfo(user.id)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .as(bindToLifecycle())
                     .subscribe(response -> {
                                if (response.code == 0) {
                                    UserSession.getInstance().setUser(response.obj);
                                }
                            },
                            e -> ErrorHandler.handle(e));
        }
    }

    //检查更新
    public void fetchUpdateInfo() {
        // Sends the channel from ChannelConfig; only a code 0 reply reaches promptUpdate, which
        // still compares versions itself, and errors go to ErrorHandler.
        ApiClient.getRetrofit()
                 .create(ApiService.class)
                 .checkUpdate(ChannelConfig.getInstance().getChannel())
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .as(bindToLifecycle())
                 .subscribe(response -> {
                            if (response.code == 0) {
                                promptUpdate(response);
                            }
                        },
                         e -> ErrorHandler.handle(e));


    }

    protected void requestPhonePermission() {
        // Request code 2 pairs with onRequestPermissionsResult; if the permission is already held,
        // DeviceIdHelper is set up right away instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},2);
        } else {
            DeviceIdHelper.getInstance().init(activityContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Runs for request code 2 before the grant check, so DeviceIdHelper is set up whether
            // or not the user granted the permission.
            DeviceIdHelper.getInstance().init(activityContext);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    //更新弹框提示
    public void promptUpdate(UpDateResponse response) {
        // All four values come from response.getObj(); enforce selects the forced or the optional
        // dialog below.
        String pkgUrl = response.getObj().getPkgUrl();
        String updateNotice = response.getObj().getUpdateNotice();
        int versionNum = response.getObj().getVersionNum();
        String enforce = response.getObj().getEnforce();

        // Only a server version number above the installed version code prompts: 12 against an
        // installed 11 prompts, while 11 against 11 does nothing.
        if (versionNum > VersionUtils.getVersionCode(activityContext)) {
            if (enforce.equals("1")) { //需要强制更新
                // Forced path: when the library calls onShouldForceUpdate, this activity finishes,
                // so the tabs are left rather than kept in use without the update.
                AllenVersionChecker.getInstance()
                                   .downloadOnly(UIData.create().setDownloadUrl(pkgUrl).setTitle("版本更新").setContent(updateNotice))
                                   .setShowDownloadingDialog(true)
                                   .setForceRedownload(true)
                                   .setForceUpdateListener(new ForceUpdateListener() {
                                       @Override
                                       public void onShouldForceUpdate() {
                                           finish();
                                       }
                                   }).excuteMission(this);
            } else {
                // Optional path: the same download settings with no force listener attached, so
                // nothing here finishes the activity.
                AllenVersionChecker.getInstance()
                                   .downloadOnly(UIData.create().setDownloadUrl(pkgUrl).setTitle("版本更新").setContent(updateNotice))
                                   .setForceRedownload(true)
                                   .setShowDownloadingDialog(true)
                                   .excuteMission(this);
            }
        }
    }

    @Override
    protected void onPreload() {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores what onCreate reads back: the tab index for showTab and the item id for
        // bottomNavigation.
        super.onSaveInstanceState(outState);
        outState.putInt("position", currentPosition);
        outState.putInt("bottomNavigationSelectItem", bottomNavigation.getSelectedItemId());
    }

    private void initViews() {
        searchLayout = findViewById(R.id.ll_seacher);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        BottomNavHelper.disableShiftMode(bottomNavigation);
        // The listener maps each item to channel "1" to "4" and tab 0 to 3. Only the first three
        // items go through refreshTab, and returning true for every item lets the bar mark it
        // selected.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_video:
                    selectChannel("1");
                    showTab(0);
                    refreshTab(0);
                    break;
                case R.id.action_fragment:
                    selectChannel("2");
                    showTab(1);
                    refreshTab(1);
                    break;
                case R.id.action_movie:
                    selectChannel("3");
                    showTab(2);
                    refreshTab(2);
                    break;
                case R.id.action_my:
                    selectChannel("4");
                    showTab(3);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    //配置渠道
    private void selectChannel(String channelId) {
        // Every channel change is followed by update, in this order, here and at start-up.
        ChannelManager.getInstance().setChannel(channelId);
        ChannelManager.getInstance().update();
    }

    public void refreshTab(int position) {
        // Treats a second tap within 500 ms of a window start as a refresh request. The fragments
        // are non-null because the listener calls showTab for the same position just before.
        long now = System.currentTimeMillis();

        // A tap at 1000 ms sets lastSwitchTime to 1000. A tap at 1300 gives 300 < 500 and
        // refreshes tab 0 or 1, while one at 1700 gives 700 and starts a new window. Position 2
        // falls to default, so a quick second tap there does nothing.
        if ((now - lastSwitchTime) < 500) {
            switch (position) {
                case 0:
                    mainTabFragment.refresh();
                    break;
                case 1:
                    generalTabFragment.refreshCurrentPage();
                    break;
                default:
                    break;
            }
        } else {
            // Only a tap outside the window moves its start, so a quick second tap does not reset
            // it.
            lastSwitchTime = now;
        }
    }

    private void showTab(int position) {
        // Every created fragment is hidden first, so only the chosen tab is visible after the
        // commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        // Leaving a tab releases the player through PlaybackController; showing the same tab again
        // keeps it.
        if (currentPosition != position) {
            PlaybackController.getInstance().releasePlayer();
        }
        currentPosition = position;
        switch (position) {
            case 0:
                // The search layout is visible on the first three tabs and gone on the fourth.
                searchLayout.setVisibility(View.VISIBLE);
                // Each fragment is created once and added with the tag onCreate uses to find it
                // after recreation; after that it is only shown.
                if (mainTabFragment == null) {
                    mainTabFragment = MainTabFragment.newInstance();
                    ft.add(R.id.container, mainTabFragment, MainTabFragment.class.getName());
                } else {
                    ft.show(mainTabFragment);
                }
                break;
            case 1:
                searchLayout.setVisibility(View.VISIBLE);
                if (generalTabFragment == null) {
                    generalTabFragment = GeneralTabFragment.newInstance("13");
                    ft.add(R.id.container, generalTabFragment, "综合");
                } else {
                    ft.show(generalTabFragment);
                }
                break;
            case 2:
                searchLayout.setVisibility(View.VISIBLE);
                if (dubbingTabFragment == null) {
                    dubbingTabFragment = DubbingTabFragment.newInstance();
                    ft.add(R.id.container, dubbingTabFragment, "电影大片");
                } else {
                    ft.show(dubbingTabFragment);
                }
                break;
            case 3:
                searchLayout.setVisibility(View.GONE);
                if (myViewFragment == null) {
                    myViewFragment = MyViewFragment.getInstance();
                    ft.add(R.id.container, myViewFragment, MyViewFragment.class.getName());
                } else {
                    ft.show(myViewFragment);
                }
                break;
            default:
                break;
        }
        // The hide and show steps above take effect together as one transaction.
        ft.commit();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        // Fragments not yet created are skipped.
        if (mainTabFragment != null) {
            ft.hide(mainTabFragment);
        }
        if (generalTabFragment != null) {
            ft.hide(generalTabFragment);
        }
        if (dubbingTabFragment != null) {
            ft.hide(dubbingTabFragment);
        }
        if (myViewFragment != null) {
            ft.hide(myViewFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The player library gets the press first; if it does not consume it, two presses within
        // 2000 ms exit. A press at 10000 ms shows the toast, and a second at 11500 gives 1500 <
        // 2000 and exits. A second press at 12500 instead gives 2500 and shows the toast again.
        if (!JZVideoPlayer.backPress()) {
            long now = System.currentTimeMillis();
            if ((now - lastBackPressTime) < 2000) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = now;
            }
        }
    }

    @Override
    protected void onPause() {
        // Releases every video player before super.onPause each time the activity pauses.
        MyJZVideoPlayerStandard.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Opens the search screen and still passes the item on to super.
            startActivity(new Intent(this, VideoSearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Drawer selections return false for every item, so none is marked selected.
        return false;

    }
}
