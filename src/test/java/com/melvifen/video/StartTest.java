package com.melvifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.activity.SplashToActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.User;
import com.melvifen.video.bean.VideoContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import unnamed.ApiClient;
import unnamed.DeviceIdHelper;
import unnamed.StubServerRule;
import unnamed.UserSession;
import unnamed.VideoApiService;

/**
 * The start (SplashActivity -> MainActivity and what it sets going), the update check at start,
 * Back to leave and the deep link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The first list shown on screen under view, or null. */
    static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The shown list of the activity once it has more than {@code rows} rows. */
    static RecyclerView shownList(MainActivity main, int rows) {
        StubServerRule.waitFor(() -> shownList(main.findViewById(R.id.container)) != null
                && shownList(main.findViewById(R.id.container)).getAdapter().getItemCount() > rows);
        return shownList(main.findViewById(R.id.container));
    }

    private static Handler requestLog;

    /** The stand-in server's answered requests from now on ("GET /path {params} -> code"). */
    static List<String> requests() {
        List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<>();
        Logger.getLogger("StubServer").removeHandler(requestLog);
        Logger.getLogger("StubServer").addHandler(requestLog = new Handler() {
            @Override
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return lines;
    }

    /** A play report reaches the server with the device details DeviceIdHelper.init collected for this Android id. */
    private void assertReportsAndroidId(Context context, String androidId) {
        DeviceIdHelper.getInstance().reportPlay(context, "m1", "p1", "1", "http://example.invalid/1");
        StubServerRule.waitFor(() -> stub.server.records("playReport").contains("androidId=" + androidId));
    }

    @Test
    public void startOpensMainWithTheFirstFeedFromTheServer() throws Exception {
        // A logged-in user whose stored details are stale.
        User stale = new User();
        stale.id = "1001";
        stale.nickname = "旧昵称";
        UserSession.getInstance().setUser(stale);
        Application app = RuntimeEnvironment.getApplication();

        MainActivity main = AppDriver.launchApp();

        // InitApp registered the app with WeChat (the SDK's register broadcast) and MobSDK got its context.
        assertNotNull(InitApp.wxApi);
        boolean registered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            registered |= "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction());
        }
        assertTrue(registered);
        // Push registration went through its stand-in and got this install's token.
        assertNotNull(app.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("YOUR_MIPUSH_APP_ID", app.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("mipush_app_id", null));

        // Tab 0 (解说, its first sub-category 推荐) shows the server's first page of that category.
        RecyclerView feed = shownList(main, 1);
        List<VideoContent> page1 = ApiClient.getRetrofit().create(VideoApiService.class)
                .getVideoList("0", "11", "1001", 10, 1).blockingFirst().getObj().getList();
        assertEquals(page1.size() + 1, feed.getAdapter().getItemCount());
        AppDriver.idle();
        assertEquals(page1.get(0).getTitle(), ((TextView) feed.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        AppDriver.screenshot(main, "g5-start");

        // The logged-in user was refreshed from the server.
        StubServerRule.waitFor(() -> "影视小王".equals(UserSession.getInstance().getUser().nickname));

        // The phone-state permission was asked for (code 2); either answer ends in DeviceIdHelper.init,
        // whose device details the play reports send.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "refused0000000001");
        main.onRequestPermissionsResult(2, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        assertReportsAndroidId(main, "refused0000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "granted0000000002");
        main.onRequestPermissionsResult(2, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        assertReportsAndroidId(main, "granted0000000002");
    }

    @Test
    public void updateCheckAtStartOffersANewerVersionThatOkDownloadsAndAForcedOneClosesMainWhenRefused() throws Exception {
        // The manifest's channel "official": the server's record has versionNum 1, the installed version code is 1.
        List<String> requests = requests();
        MainActivity main = AppDriver.launchApp();
        StubServerRule.waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("GET /app/update {channel=official")));
        AppDriver.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An older install (version code 0): the forced update is offered; refusing it closes MainActivity.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        main = AppDriver.launchApp();
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("1.0 正式版：配音秀、综合频道", shadowOf(dialog).getMessage().toString());
        AppDriver.screenshot(dialog.getWindow().getDecorView(), "g5-update");
        assertFalse(main.isFinishing());
        AppDriver.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());

        // OK downloads the record's package into the app's cache.
        AppDriver.launchApp();
        StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        File apk = new File(app.getExternalCacheDir(), "official-1.0.apk");
        StubServerRule.waitFor(() -> apk.length() > 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = AppDriver.launchApp();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinkOpensMainThenTheVideo() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SplashToActivity link = Robolectric.buildActivity(SplashToActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("melvifenvideo://video/open?id=3"))).setup().get();
        assertTrue(link.isFinishing());
        MainActivity main = AppDriver.next(link, MainActivity.class);
        VideoContentActivity video = AppDriver.next(main, VideoContentActivity.class);
        assertEquals("3", video.getIntent().getStringExtra("id"));
        StubServerRule.waitFor(() -> "《无声追击》结局解析".equals(((TextView) video.findViewById(R.id.tv_video_title)).getText().toString()));

        // A link without an id opens MainActivity only.
        link = Robolectric.buildActivity(SplashToActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("melvifenvideo://video/open"))).setup().get();
        main = AppDriver.next(link, MainActivity.class);
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(VideoContentActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}
