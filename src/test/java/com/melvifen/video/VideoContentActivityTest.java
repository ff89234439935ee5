package com.melvifen.video;

import static com.melvifen.video.AppDriver.text;
import static com.melvifen.video.VideoTestSupport.items;
import static com.melvifen.video.VideoTestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoCommentBean.VideoCommentList.VideoCommentContent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.StubServerRule;

/** The video page (VideoContentActivity): details, player, recommendations, comments and its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VideoContentActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * start() launches the page with its id and type, and open() picks up that started activity;
     * type "1" makes the page scroll to its comments, as the first test checks.
     */
    private static VideoContentActivity openPage(String id, String type) {
        VideoContentActivity.start(id, type);
        return AppDriver.open(VideoContentActivity.class);
    }

    @Test
    public void thePageShowsAndPlaysTheVideoScrollsToTheCommentsAndLoadsMoreAtTheBottom() throws Exception {
        // The flag is static; clearing it makes the off-wifi dialog answered below appear.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        VideoContentActivity page = openPage("1", "1");
        RecyclerView comments = page.findViewById(R.id.recycler_view_comments);
        // Waits for the first comment page (10) and all 6 recommendations before reading any text.
        StubServerRule.waitFor(() -> items(comments).size() == 10 && items(page.findViewById(R.id.recycler_view_recomment)).size() == 6);
        assertEquals("三分钟看完《流浪星球》", text(page, R.id.tv_video_title));
        assertEquals("影视小王", text(page, R.id.tv_pername));
        assertEquals("15", text(page.findViewById(R.id.rl_commend), R.id.tv_comment_size));
        // Off wifi the player asks first.
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(video(1).getPlayUrl(), JZMediaManager.getCurrentDataSource().toString());
        // Paused (the share sheet, the login screen) and back, the player's full screen still hides the system bars.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        java.lang.reflect.Field userAction = JZVideoPlayer.class.getDeclaredField("JZ_USER_EVENT");
        userAction.setAccessible(true);
        ((cn.jzvd.JZUserAction) userAction.get(null)).onEvent(cn.jzvd.JZUserAction.ON_ENTER_FULLSCREEN, null, 0);
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Type "1": the page scrolls down to the comments.
        NestedScrollView scroll = page.findViewById(R.id.scrollView1);
        // Idling the main looper for a second lets the page's delayed scroll to the comments run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // (the recommendations above them may arrive after that scroll and push the comments lower)
        int commentsTop = page.findViewById(R.id.tv_comment_location).getTop();
        // At or below rather than equal, because recommendations arriving after the scroll can
        // push the comments lower.
        assertTrue(scroll.getScrollY() > 0 && commentsTop >= scroll.getScrollY());
        AppDriver.screenshot(page, "video-page-at-comments");

        // The first scroll to the bottom asks for page 2 while the network is down; scrolling up
        // 200 and back to the bottom must ask again.
        AppDriver.withNetworkDown(() -> scroll.scrollTo(0, scroll.getChildAt(0).getHeight()));  // page 2 fails; the next scroll asks again
        scroll.scrollBy(0, -200);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // The second page adds 2 comments to the first 10.
        StubServerRule.waitFor(() -> items(comments).size() == 12);
        // The newest comment of the first page stays on top.
        assertEquals(12, ((VideoCommentContent) items(comments).get(0)).getId());
    }

    @Test
    public void aCardsPraiseGoesToTheServerAndToThePageItsCommentButtonOpens() throws Exception {
        MainActivity main = AppDriver.launchApp();
        View card = VideoTestSupport.feed(main).getChildAt(0);
        // Praising while logged out opens LoginActivity instead of counting.
        AppDriver.click(card.findViewById(R.id.ll_land));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppDriver.logIn("13800000004");
        // Called between the logged-out and the logged-in praise, as in the other two-tap tests.
        VideoTestSupport.nextSecond();
        AppDriver.click(card.findViewById(R.id.ll_land));
        assertEquals("1", text(card, R.id.tv_land_size));
        // The first feed card is video 11, so its server-side praise count is polled.
        StubServerRule.waitFor(() -> video(11).getPraiseCount() == 1);
        AppDriver.click(card.findViewById(R.id.ll_comment));
        VideoContentActivity page = AppDriver.next(main, VideoContentActivity.class);
        // The card's comment button opens the page with type "1", and the page shows the praise
        // made on the card.
        assertEquals("1", page.getIntent().getStringExtra("type"));
        assertTrue(page.findViewById(R.id.iv_land).isSelected());
        assertEquals("1", text(page, R.id.tv_land_size));

        // A page opened from a recommendation starts from its own video's state, not the card's.
        RecyclerView recommends = page.findViewById(R.id.recycler_view_recomment);
        StubServerRule.waitFor(() -> recommends.getChildCount() > 0);
        AppDriver.click(recommends.getChildAt(0));
        // A recommendation opens another VideoContentActivity; its praise must start unselected
        // even though the card's video was praised.
        VideoContentActivity other = AppDriver.open(VideoContentActivity.class);
        StubServerRule.waitFor(() -> !text(other, R.id.tv_video_title).isEmpty());
        assertFalse(other.findViewById(R.id.iv_land).isSelected());
        String otherId = other.getIntent().getStringExtra("id");
        // The count is read from the server before the tap, so the page must show before + 1 at
        // once and the server must reach it too.
        int before = video(otherId).getPraiseCount();
        AppDriver.click(other.findViewById(R.id.ll_land));
        assertEquals(String.valueOf(before + 1), text(other, R.id.tv_land_size));
        StubServerRule.waitFor(() -> video(otherId).getPraiseCount() == before + 1);

        // Unpraising on the first page brings both the label and the server's count for video 11
        // back to 0.
        AppDriver.click(page.findViewById(R.id.ll_land));
        assertFalse(page.findViewById(R.id.iv_land).isSelected());
        assertEquals("0", text(page, R.id.tv_land_size));
        StubServerRule.waitFor(() -> video(11).getPraiseCount() == 0);
    }

    @Test
    public void thePageCollectsFollowsAndOpensTheAuthor() throws Exception {
        AppDriver.logIn("13800000004");
        // Type "0" opens the page without scrolling it to the comments.
        VideoContentActivity page = openPage("11", "0");
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        AppDriver.click(page.findViewById(R.id.ll_like));
        assertEquals("1", text(page, R.id.tv_like_size));
        StubServerRule.waitFor(() -> api.getFavoriteVideos("1004", 1).blockingFirst().getObj().getList().size() == 1);
        AppDriver.click(page.findViewById(R.id.tv_attention));
        assertEquals("已关注", text(page, R.id.tv_attention));
        StubServerRule.waitFor(() -> api.getAttentionList("1004", 1).blockingFirst().getObj().size() == 1);
        AppDriver.screenshot(page, "video-page-collected-followed");

        AppDriver.click(page.findViewById(R.id.tv_pername));
        // Tapping the author's name starts an activity with the Author in an extra keyed
        // "VideoAttentionAuthorListActivity"; here the author is 1003 with uploads.
        Author author = (Author) shadowOf(page).getNextStartedActivity().getSerializableExtra("VideoAttentionAuthorListActivity");
        assertEquals(1003, author.getAuthorId());
        assertEquals(1, author.hasUpload);

        VideoTestSupport.nextSecond();
        AppDriver.click(page.findViewById(R.id.ll_like));
        assertEquals("0", text(page, R.id.tv_like_size));
        StubServerRule.waitFor(() -> api.getFavoriteVideos("1004", 1).blockingFirst().getObj().getList().isEmpty());
        AppDriver.click(page.findViewById(R.id.tv_attention));
        assertEquals("关 注", text(page, R.id.tv_attention));
        StubServerRule.waitFor(() -> api.getAttentionList("1004", 1).blockingFirst().getObj().isEmpty());
    }

    /**
     * Opens the dialog fragment tagged "comment"; its send button stays disabled until the text
     * field has text.
     */
    private static View commentDialog(VideoContentActivity page, String text) {
        AppDriver.click(page.findViewById(R.id.tv_comment));
        View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("comment")).getView();
        assertFalse(dialog.findViewById(R.id.comment_btn).isEnabled());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        assertTrue(dialog.findViewById(R.id.comment_btn).isEnabled());
        return dialog;
    }

    @Test
    public void aCommentIsSentOnlyWithTextAndOnlyWhenLoggedIn() throws Exception {
        VideoContentActivity page = openPage("2", "0");
        RecyclerView comments = page.findViewById(R.id.recycler_view_comments);
        StubServerRule.waitFor(() -> items(comments).size() == 1);
        // Sending while logged out opens LoginActivity instead of posting.
        AppDriver.click(commentDialog(page, "好看").findViewById(R.id.comment_btn));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        AppDriver.logIn("13800000004");
        VideoTestSupport.nextSecond();
        View dialog = commentDialog(page, "解说很清楚");
        AppDriver.screenshot(dialog.getRootView(), "video-page-comment-dialog");
        AppDriver.click(dialog.findViewById(R.id.comment_btn));
        // The posted comment joins the one existing comment and is put first in the list.
        StubServerRule.waitFor(() -> items(comments).size() == 2);
        VideoCommentContent mine = (VideoCommentContent) items(comments).get(0);
        assertEquals("配音达人: 解说很清楚", mine.getUserName() + ": " + mine.getContent());
    }

    @Test
    public void anUnknownVideoClosesAndDubbingHasNoRecommendations() {
        VideoContentActivity missing = openPage("999", "0");
        StubServerRule.waitFor(missing::isFinishing);
        assertEquals("该视频不存在", ShadowToast.getTextOfLatestToast());

        VideoContentActivity dubbing = openPage("28", "0");
        // Video 28 hides the whole recommendation section.
        StubServerRule.waitFor(() -> dubbing.findViewById(R.id.ll_recomment).getVisibility() == View.GONE);
    }

    @Test
    public void noRecommendationsEndTheRecommendListNotTheComments() throws Exception {
        // A backend that recommends nothing; everything else comes from the stand-in.
        String backend = ApiClient.baseUrl;
        // Port 0 lets the system pick a free port, read back below for the base URL.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            try (InputStream in = new URL(backend + path.substring(1)).openStream()) {
                byte[] body = path.startsWith("/video/recommend") ? "{\"code\":0,\"obj\":[]}".getBytes() : in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        proxy.start();
        // From here ApiClient sends the page's requests to the proxy.
        ApiClient.baseUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
        try {
            VideoContentActivity page = openPage("1", "0");
            RecyclerView comments = page.findViewById(R.id.recycler_view_comments);
            RecyclerView recommends = page.findViewById(R.id.recycler_view_recomment);
            // An empty recommendation answer leaves just the end marker in that list, while the
            // comments' tenth item is still a comment, so the end marker lands in one list only.
            StubServerRule.waitFor(() -> items(comments).size() == 10 && items(recommends).size() == 1);
            assertTrue(items(recommends).get(0) instanceof LoadingEndBean);
            assertTrue(items(comments).get(9) instanceof VideoCommentContent);
        } finally {
            ApiClient.baseUrl = backend;
            proxy.stop(0);
        }
    }
}
