/*
 * Robolectric tests that drive three video screens against the server run by StubServerRule: a
 * comment's reply page, an author's page opened from a feed card, and the video search. Each test
 * logs in, opens its screen through AppDriver, and polls with StubServerRule.waitFor until the
 * server-fed list reaches an expected size. It then acts by clicking and checks both the shown
 * views and the server's state, fetched again through Retrofit by the test. List contents are read
 * with items(), the MultiTypeAdapter's backing list, so once paging ends a size also counts the
 * trailing LoadingEndBean. The recycling checks bind a row's holder to a bare item through
 * AppDriver.rebind and expect the earlier row's picture or praise mark to be gone.
 */
package com.melvifen.video;

import static com.melvifen.video.AppDriver.text;
import static com.melvifen.video.VideoTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvifen.video.activity.CommitActivity;
import com.melvifen.video.activity.VideoAttentionAuthorListActivity;
import com.melvifen.video.activity.VideoSearchActivity;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoCommentBean.VideoCommentList.VideoCommentContent;
import com.melvifen.video.widget.IdentityImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.CommentApi;
import unnamed.StubServerRule;

/** The screens around the videos: a comment with its replies, an author's page and the video search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VideoScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Asks the server afresh on each call rather than reading the page's objects, so an assertion
     * after a tap sees what the server stored. It scans up to 50 comments fetched with fixed
     * arguments for the id and fails the test with an AssertionError when none matches.
     */
    private static VideoCommentContent comment(int id) {
        for (VideoCommentContent c : ApiClient.getRetrofit().create(CommentApi.class).getComments("1", "0", "", 1, 50).blockingFirst().getObj().getList()) {
            if (c.getId() == id) {
                return c;
            }
        }
        throw new AssertionError("no comment " + id);
    }

    @Test
    public void aCommentsPageShowsItsRepliesTakesAReplyAndAPraise() throws Exception {
        // The reply dialog and the praise both need a logged-in user, so the session is set before
        // the page opens.
        AppDriver.logIn("13800000004");
        VideoCommentContent first = comment(1);
        CommitActivity.launch(first, "0");
        CommitActivity page = AppDriver.open(CommitActivity.class);
        RecyclerView replies = page.findViewById(R.id.recycler_view_comments_d);
        // Comment 1 starts with three replies. The counts below build on this: one reply sent
        // through the dialog makes four.
        StubServerRule.waitFor(() -> items(replies).size() == 3);
        assertEquals(first.getUserName(), text(page, R.id.tv_username));
        assertEquals(first.getContent(), text(page, R.id.tv_text));
        // The praise count, not the number of replies.
        assertEquals("0", text(page, R.id.tv_land_size));

        AppDriver.click(page.findViewById(R.id.tv_comment));
        // The tap on tv_comment must have added the reply dialog under the tag "comment"; if the
        // lookup returns null, the getView calls below throw.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) dialog.getView().findViewById(R.id.edit_text)).setText("同意楼上");
        AppDriver.click(dialog.getView().findViewById(R.id.comment_btn));
        StubServerRule.waitFor(() -> items(replies).size() == 4);
        // The new reply is appended last, at index 3, and the server's reply count for comment 1
        // must then read 4.
        assertEquals("同意楼上", ((VideoCommentContent) items(replies).get(3)).getContent());
        assertEquals(4, comment(1).getCounts());

        AppDriver.click(page.findViewById(R.id.ll_land));
        // The icon and the number change at once on the tap, before the server answers; the
        // waitFor below then checks that the server recorded the praise.
        assertTrue(page.findViewById(R.id.iv_land).isSelected());
        assertEquals("1", text(page, R.id.tv_land_size));
        StubServerRule.waitFor(() -> comment(1).getPraiseCounts() == 1);
        AppDriver.screenshot(page, "video-comment-replies");

        // A reply row recycled for a reply without an avatar drops the earlier avatar.
        ImageView avatar = replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_avatar);
        // Waits for the first reply's avatar to load, so that the null check after the rebind
        // proves the picture was cleared and did not merely never arrive.
        StubServerRule.waitFor(() -> avatar.getDrawable() != null);
        // Only a name and a text are set, so the rebound row has no avatar address to load.
        VideoCommentContent plain = new VideoCommentContent();
        plain.userName = "访客";
        plain.content = "好看";
        AppDriver.rebind(replies, 0, plain);
        assertNull(avatar.getDrawable());
    }

    /**
     * The author's page reached from the first feed card: counts, a follow and unfollow round
     * trip, and paging through the author's videos, including one failed page load.
     */
    @Test
    public void aCardsAuthorOpensTheAuthorsPageWithCountsFollowAndPagedVideos() throws Exception {
        AppDriver.logIn("13800000004");
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // Adds two videos for user 1003. The page then reports 11 videos, one more than its first
        // page of 10 holds, so exactly one video is left for page 2.
        for (int i = 1; i <= 2; i++) {
            api.addVideo("1003", "", "搞笑君", stub.url("files/clip1.mp4"), "新作" + i, "", "", "1", "13", "", "7").blockingFirst();
        }
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(VideoTestSupport.feed(main).getChildAt(0).findViewById(R.id.rl_author));
        VideoAttentionAuthorListActivity page = AppDriver.next(main, VideoAttentionAuthorListActivity.class);
        RecyclerView videos = page.findViewById(R.id.recycler_view_recomment);
        // Both conditions are awaited, because the list and the video count label may fill from
        // separate answers.
        StubServerRule.waitFor(() -> items(videos).size() == 10 && "11".equals(text(page, R.id.tv_video_size)));
        assertEquals("搞笑君", text(page, R.id.tv_pername));
        assertEquals("1", text(page, R.id.tv_attention_size));
        assertEquals("0", text(page, R.id.tv_fans_size));
        assertNotNull(((IdentityImageView) page.findViewById(R.id.iv_media_avatar_url)).getSmallCircleImageView().getDrawable());

        AppDriver.click(page.findViewById(R.id.tv_attention));
        // The label flips on the tap itself; the following waitFor checks the server's fan count
        // for 1003 going from 0 to 1.
        assertEquals("已关注", text(page, R.id.tv_attention));
        StubServerRule.waitFor(() -> api.getUserInfo("1003").blockingFirst().getObj().fansCount.equals("1"));
        AppDriver.idle();
        AppDriver.screenshot(page, "video-author-page");
        // The follow button accepts one tap a second, so without this pause the unfollow tap would
        // be dropped.
        VideoTestSupport.nextSecond();
        AppDriver.click(page.findViewById(R.id.tv_attention));
        assertEquals("关 注", text(page, R.id.tv_attention));
        StubServerRule.waitFor(() -> api.getUserInfo("1003").blockingFirst().getObj().fansCount.equals("0"));

        // After the retry, page 2 adds the eleventh video. One more scroll then appends the
        // LoadingEndBean as item 12, and it must be the last item.
        AppDriver.scrollThroughANetworkDrop(videos, 100000);  // page 2 fails; the next scroll asks for it again
        StubServerRule.waitFor(() -> items(videos).size() == 11);
        videos.scrollBy(0, 100000);
        StubServerRule.waitFor(() -> items(videos).size() == 12);
        assertTrue(items(videos).get(11) instanceof LoadingEndBean);
    }

    /**
     * The search entry on the main screen: a blank word is refused with a toast, a real word pages
     * its results, and a repeated search starts over.
     */
    @Test
    public void theSearchStripFindsVideosPageByPageAndAsksForAWord() throws Exception {
        AppDriver.logIn("13800000004");
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.rl_seacher));
        VideoSearchActivity search = AppDriver.next(main, VideoSearchActivity.class);
        EditText input = search.findViewById(R.id.enter_video);
        // A query of spaces only counts as empty, so the search action only shows the toast.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // A word padded with spaces still searches, and its first page holds 10 results.
        input.setText(" 《 ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view_recomment);
        StubServerRule.waitFor(() -> items(results).size() == 10);
        AppDriver.idle();
        AppDriver.screenshot(search, "video-search");
        // A row praised, then recycled for another video, shows that video unpraised.
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        AppDriver.click(row.findViewById(R.id.ll_land));
        assertTrue(row.findViewById(R.id.iv_land).isSelected());
        // Binds the praised row's holder to the second result, which has not been praised.
        AppDriver.rebind(results, 0, items(results).get(1));
        assertFalse(row.findViewById(R.id.iv_land).isSelected());
        AppDriver.scrollThroughANetworkDrop(results, 100000);  // page 2 fails; the next scroll asks for it again
        // Page 2 brings 8 more results (10 + 8 = 18). The next scroll appends the end marker as
        // item 19.
        StubServerRule.waitFor(() -> items(results).size() == 18);
        results.scrollBy(0, 100000);
        StubServerRule.waitFor(() -> items(results).size() == 19);
        assertTrue(items(results).get(18) instanceof LoadingEndBean);

        // A new search empties the shown list at once, so a scroll before its answer meets no stale rows.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Scrolls up at once, before the new answer arrives, and then expects a fresh first page
        // of 10.
        results.scrollBy(0, -100000);
        StubServerRule.waitFor(() -> items(results).size() == 10);
    }
}
