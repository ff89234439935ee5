/*
 * Robolectric tests that walk the dubbing flow against the StubServerRule server. A tab page or a
 * card button starts CushionActivity, which cushion() builds from the queued intent, and
 * answerPermission feeds it the storage permission result directly. After a grant, the cushion
 * downloads a clip's video, music and subtitle files into the external cache, showing the combined
 * progress in tv_seekbar, and then finishes and starts DubbingActivity with the clip id and the
 * three file paths. Failure cases check toasts, whether the cushion stays open and whether any
 * next activity was started. A last test pages and edits the user's own dubbed videos from the 我的
 * tab.
 */
package com.melvifen.video.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.icedcap.dubbing.DubbingActivity;
import com.melvifen.video.AppDriver;
import com.melvifen.video.MainActivity;
import com.melvifen.video.R;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.fragment.DubbingTabFragment;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.widget.IdentityImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.StubServerRule;

/**
 * Dubbing: the 互动区/制作室 pages of the third bottom tab open CushionActivity, which fetches the clip, downloads its
 * three files and opens the recorder; 我的 -> 我的配音 pages through the user's dubbed videos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DubbingTest {
    /**
     * JUnit requires the rule field to be public; stub.server is stopped directly in one test to
     * make downloads fail.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The test application whose shadow reports started activities and granted permissions, and
     * whose external cache directory receives the downloads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The third bottom tab on page {@code page} (0 互动区, 1 制作室), once its list shows rows. */
    private static RecyclerView dubbingPage(MainActivity main, int page) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_movie);
        // Lets the tab switch commit its fragment before it is looked up by the tag "电影大片".
        AppDriver.idle();
        DubbingTabFragment tab = (DubbingTabFragment) main.getSupportFragmentManager().findFragmentByTag("电影大片");
        ((ViewPager) tab.getView().findViewById(R.id.view_pager_video)).setCurrentItem(page);
        AppDriver.idle();
        // Takes the child fragment at the same index as the pager page just chosen; its view
        // exists only after the idle above.
        RecyclerView list = tab.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.recycler_view);
        StubServerRule.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** CushionActivity as CushionActivity.launch started it, created and waiting for the storage permission. */
    private ActivityController<CushionActivity> cushion() {
        // Takes the intent the app queued and rejects any other screen, so a wrong tap fails here
        // rather than later.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CushionActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, and the cushion then either finishes (for example
        // on an unknown id) or asks for the permission; the wait covers both outcomes.
        ActivityController<CushionActivity> controller = Robolectric.buildActivity(CushionActivity.class, intent).setup();
        StubServerRule.waitFor(() -> controller.get().isFinishing()
                || shadowOf(controller.get()).getLastRequestedPermission() != null);
        if (!controller.get().isFinishing()) {
            // Drops the queued permission-request activity, so a later getNextStartedActivity or
            // AppDriver.next sees the recorder or nothing.
            shadowOf(app).clearNextStartedActivities(); // the permission dialog
        }
        return controller;
    }

    private static void answerPermission(CushionActivity activity, boolean grant) {
        // Calls the result callback straight away with request code 1 and a single result for
        // WRITE_EXTERNAL_STORAGE, in place of the system dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static String seekbar(CushionActivity activity) {
        // The progress label, a whole number followed by "%", such as "1%".
        return ((TextView) activity.findViewById(R.id.tv_seekbar)).getText().toString();
    }

    @Test
    public void sourceGridItemDownloadsTheThreeFilesAndOpensTheRecorder() throws Exception {
        AppDriver.logIn("13800000004");
        MainActivity main = AppDriver.launchApp();
        RecyclerView grid = dubbingPage(main, 1);
        AppDriver.screenshot(main, "dubbing-source-grid");
        // A file left in the external cache before the tap must be deleted as soon as the cushion
        // opens, before any permission is answered.
        File stale = new File(app.getExternalCacheDir(), "old.mp4");
        assertTrue(stale.createNewFile());

        AppDriver.click(grid.getChildAt(0));
        CushionActivity cushion = cushion().get();
        assertFalse(stale.exists());
        // Before the permission is granted, progress already reads "1%", not "0%".
        assertEquals("1%", seekbar(cushion));
        AppDriver.screenshot(cushion, "dubbing-cushion");
        List<Integer> percents = new ArrayList<>();
        ((TextView) cushion.findViewById(R.id.tv_seekbar)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                percents.add(Integer.parseInt(s.toString().replace("%", "")));
            }
        });
        // Granting starts the three downloads. The cushion finishing marks the point where it has
        // started the recorder.
        answerPermission(cushion, true);
        StubServerRule.waitFor(cushion::isFinishing);

        // the combined percentage rises through the three files to 100
        assertTrue(percents.toString(), percents.get(0) <= 33 && percents.stream().anyMatch(p -> p > 33 && p < 100));
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), percents.get(i) >= percents.get(i - 1));
        }
        assertEquals(100, (int) percents.get(percents.size() - 1));
        DubbingActivity recorder = AppDriver.next(cushion, DubbingActivity.class);
        AppDriver.screenshot(recorder, "dubbing-recorder");
        // The recorder gets the clip id and the downloaded paths in the order video, music,
        // subtitles, each byte-identical to the file the server serves from stubs/server/files.
        assertEquals("1", recorder.getIntent().getStringExtra("id"));
        ArrayList<String> files = recorder.getIntent().getStringArrayListExtra("files");
        String[] served = {"clip1.mp4", "bgm1.mp3", "d1.srt"};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + served[i]).toPath()),
                    Files.readAllBytes(new File(files.get(i)).toPath()));
        }
    }

    @Test
    public void interactionCardDubsItsSourceClipOnceLoggedIn() throws Exception {
        // No login here, so the first tap on the dubbing button must lead to the login screen.
        MainActivity main = AppDriver.launchApp();
        RecyclerView cards = dubbingPage(main, 0);
        AppDriver.screenshot(main, "dubbing-interaction-cards");
        // The first card's video is kept, because the recorder must later receive its source id,
        // not the video's own id.
        VideoContent video = (VideoContent) ((me.drakeet.multitype.MultiTypeAdapter) cards.getAdapter()).getItems().get(0);

        // A card recycled for a user with no uploads and no avatar shows neither the badge nor the earlier avatar.
        View card = cards.findViewHolderForAdapterPosition(1).itemView;
        IdentityImageView avatar = card.findViewById(R.id.iv_media);
        StubServerRule.waitFor(() -> avatar.getBigCircleImageView().getDrawable() != null);
        assertNotNull(avatar.getSmallCircleImageView().getDrawable());
        // This video has no avatar address and no upload count, so the rebound card must clear
        // both circles.
        VideoContent plain = new VideoContent();
        plain.title = "配音：第一次试音";
        plain.userId = 1005;
        plain.userName = "普通观众";
        AppDriver.rebind(cards, 1, plain);
        assertNull(avatar.getSmallCircleImageView().getDrawable());
        assertNull(avatar.getBigCircleImageView().getDrawable());

        // logged out, the 配音 button asks for a login first
        AppDriver.click(cards.getChildAt(0).findViewById(R.id.ll_dubbing));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppDriver.logIn("13800000001");
        // Waits out the one-second tap throttle, so the second tap on the same button is not
        // ignored.
        Thread.sleep(1100);
        // With the permission already granted, the cushion downloads without answerPermission, and
        // cushion() returns once it finishes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(cards.getChildAt(0).findViewById(R.id.ll_dubbing));
        CushionActivity cushion = cushion().get();
        StubServerRule.waitFor(cushion::isFinishing);
        assertEquals(video.getSourceId(), AppDriver.next(cushion, DubbingActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void unknownIdRefusedPermissionAndFailingFile() {
        // Id "999" has no clip on the server, so the cushion finishes at once with the load-failed
        // toast and asks for no permission.
        CushionActivity.launch("999");
        CushionActivity unknown = cushion().get();
        assertTrue(unknown.isFinishing());
        assertEquals("资源加载失败", ShadowToast.getTextOfLatestToast());

        CushionActivity.launch("2");
        CushionActivity refused = cushion().get();
        // A refused permission only shows the toast; the cushion stays open.
        answerPermission(refused, false);
        assertEquals("你需要许可", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        // the server goes away after the clip's details came: the first file fails, the screen stays
        CushionActivity.launch("2");
        CushionActivity failing = cushion().get();
        // The clip's details were fetched during setup, so stopping the server now fails only the
        // file downloads.
        stub.server.stop();
        answerPermission(failing, true);
        StubServerRule.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failing.isFinishing());
        // Progress stays at "1%" and no recorder is queued, so a failed first file ends the flow
        // without moving on.
        assertEquals("1%", seekbar(failing));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backCancelsTheDownloads() {
        CushionActivity.launch("3");
        ActivityController<CushionActivity> controller = cushion();
        answerPermission(controller.get(), true);
        // Back during the downloads finishes the cushion. The full pause, stop and destroy
        // sequence is then driven, as a real back press would cause.
        controller.get().findViewById(R.id.back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Polls for two seconds of wall time, giving any download that was not cancelled time to
        // finish or write its file.
        long end = System.currentTimeMillis() + 2000;
        StubServerRule.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Neither the recorder was started nor clip 3's music file written, so the downloads ended
        // with the screen.
        assertFalse(new File(app.getExternalCacheDir(), "bgm2.mp3").exists());
    }

    private static String title(View row) {
        // The title shown on a dubbed-video row, compared against the item bound to that row's
        // position.
        return ((TextView) row.findViewById(R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void myDubbingPagesThroughTheUsersDubbedVideos() throws Exception {
        AppDriver.logIn("13800000004");
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // Every upload must report code 0, or the page counts below would not hold.
        for (int i = 1; i <= 13; i++) {
            // 13 more dubbed videos (category 14) beside the 3 seeded ones: 16 in all, 15 a page
            assertEquals(0, api.addVideo("1004", "", "配音达人", stub.url("files/clip2.mp4"), "我的配音 " + i, "", "", "1",
                    "14", "", "").blockingFirst().code);
        }
        MainActivity main = AppDriver.launchApp();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_my);
        AppDriver.idle();
        MyViewFragment my = (MyViewFragment) main.getSupportFragmentManager().findFragmentByTag(MyViewFragment.class.getName());
        AppDriver.click(my.getView().findViewById(R.id.rl_dubbing));
        DubbingListActivity list = AppDriver.next(main, DubbingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_recomment);
        // The first page holds 15 of the 16 videos.
        StubServerRule.waitFor(() -> rows.getAdapter().getItemCount() == 15);
        AppDriver.screenshot(list, "dubbing-my-list");
        // The newest video comes first: the last one added, number 13, heads the list.
        assertEquals("我的配音 13", title(rows.getChildAt(0)));

        // scrolling to the end brings page 2 (one video), then the end marker
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) rows.getAdapter()).getItems();
        // Page 2 brings the one remaining video (16 items), and the next scroll adds the end
        // marker, giving 17.
        AppDriver.scrollThroughANetworkDrop(rows, 100000);  // page 2 fails; the next scroll asks for it again
        StubServerRule.waitFor(() -> items.size() == 16);
        rows.scrollBy(0, 100000);
        StubServerRule.waitFor(() -> items.get(items.size() - 1) instanceof LoadingEndBean);
        assertEquals(17, items.size());

        // The top video deleted while the list scrolls on (its holder then shows another row): each row shown still
        // shows the video at its position.
        rows.scrollToPosition(0);
        AppDriver.idle();
        // A long press on the top row offers deletion, and the positive dialog button confirms it.
        rows.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows.scrollBy(0, 100000);
        // One video removed from 17 items leaves 16.
        StubServerRule.waitFor(() -> items.size() == 16);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A position of -1 means the row is being removed or is not yet bound, and the end
            // marker is not a VideoContent; both cases are skipped.
            int at = rows.getChildAdapterPosition(rows.getChildAt(i));
            if (at >= 0 && items.get(at) instanceof VideoContent) {
                assertEquals(((VideoContent) items.get(at)).getTitle(), title(rows.getChildAt(i)));
            }
        }
        rows.scrollToPosition(0);
        AppDriver.idle();
        AppDriver.click(rows.getChildAt(0));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), page.getComponent().getClassName());
        // The tapped row opens VideoContentActivity with the first item's id, passed as a string.
        assertEquals(((VideoContent) items.get(0)).getId() + "", page.getStringExtra("id"));
    }
}
