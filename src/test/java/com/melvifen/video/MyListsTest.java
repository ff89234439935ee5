/*
 * Robolectric tests that go through the app against the stub server to fill and read the lists
 * under 我的. To fill them, a test watches a video and its movie, likes and collects while logged
 * in, logs in to see fans and followed authors, or taps the entries while logged out. Each test
 * starts with AppDriver.launchApp and reaches each screen with AppDriver.next. texts flattens
 * every shown TextView into one "|"-joined string, so one assert can compare a whole row or
 * screen. tab selects a page of a tabbed screen and returns that page's list. Steps depend on app
 * state built up earlier in the same test: UserSession, FollowManager, and what the server
 * recorded for likes, collects and follows.
 */
package com.melvifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.activity.FavoriteActivity;
import com.melvifen.video.activity.HistoryActivity;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.MovieActivity;
import com.melvifen.video.activity.VideoAttentionAuthorListActivity;
import com.melvifen.video.activity.VideoAttentionListActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.activity.VideoFansListActivity;
import com.melvifen.video.activity.VideoFavoriteActivity;
import com.melvifen.video.adapter.base.BasePagerAdapter;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.widget.IdentityImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.FollowManager;
import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * The lists under 我的: watch history, favourites, followed authors, fans and local favourites.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MyListsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The shown texts under a view, in layout order, joined by "|". */
    private static String texts(View v) {
        // The walk visits each parent before its children and goes through the children by index,
        // so the order follows the layout tree. A shown TextView with empty text still adds a
        // field, which is why row strings such as "|《星河少年》设定科普|..." start with an empty field.
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when any ancestor is hidden as well, so text inside a GONE container is
        // left out.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The small circle of IdentityImageView holds the uploader badge; the tests check whether it
     * has a drawable.
     */
    private static ImageView badge(View row) {
        return ((IdentityImageView) row.findViewById(R.id.iv_media)).getSmallCircleImageView();
    }

    /** Selects tab {@code tab} of a tabbed list screen and returns that page's list. */
    private static RecyclerView tab(Activity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tab_layout_video)).getTabAt(tab).select();
        // Lets the page scroll settle, so pictures show the page whole.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tab index is also used as the pager adapter position, and the list is found in that
        // page fragment's view.
        ViewPager pager = a.findViewById(R.id.view_pager_video);
        return ((BasePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /** Opens the feed's first video that has a related movie, then that movie, and plays it. */
    private static VideoContentActivity watchVideoAndItsMovie(MainActivity main) {
        // Waiting for more than one child means the feed has rows bound, not only a footer, before
        // the items are scanned.
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        StubServerRule.waitFor(() -> feed.getChildCount() > 1);
        int row = 0;
        // The scan casts each item to VideoContent and stops at the first whose movieIsplay is
        // set. It relies on such a video coming before any item of another type.
        while (!((VideoContent) ((MultiTypeAdapter) feed.getAdapter()).getItems().get(row)).movieIsplay) {
            row++;
        }
        // getChildAt(row) is the row-th attached view, which matches adapter position row only
        // while the freshly loaded feed is at its top.
        AppDriver.click(feed.getChildAt(row));
        VideoContentActivity video = AppDriver.next(main, VideoContentActivity.class);
        // The tap on video_tips starts the MovieActivity that callers then pick up with
        // AppDriver.next(video, MovieActivity.class).
        AppDriver.click(video.findViewById(R.id.video_tips));
        return video;
    }

    @Test
    public void watchHistoryShowsTheVideosAndMoviesWatched() throws Exception {
        MainActivity main = AppDriver.launchApp();
        VideoContentActivity video = watchVideoAndItsMovie(main);
        MovieActivity movie = AppDriver.next(video, MovieActivity.class);
        AppDriver.click(movie.findViewById(R.id.btn_play));

        AppDriver.click(main.findViewById(R.id.action_my));
        AppDriver.click(main.findViewById(R.id.rl_video_history));
        HistoryActivity history = AppDriver.next(main, HistoryActivity.class);
        // Read from the tab layout, texts gives the tab titles in order.
        assertEquals("视频|电影|电视剧|综艺|动漫", texts(history.findViewById(R.id.tab_layout_video)));
        // The movie of video 10 is 星河少年, of the 动漫 category.
        RecyclerView anime = tab(history, 4);
        AppDriver.screenshot(history, "g8-history-movies");
        assertEquals("星河少年|热血|主演: 声优团|地区: 日本|首映: 2019", texts(anime));
        assertEquals("没有更多了", texts(tab(history, 1)));
        RecyclerView videos = tab(history, 0);
        AppDriver.screenshot(history, "g8-history-videos");
        assertEquals("|《星河少年》设定科普|视频浏览次数  3301|0", texts(videos));

        // History rows open their screens. The assert below also shows that opening a video from
        // here finishes HistoryActivity.
        AppDriver.click(anime.getChildAt(0));
        assertEquals("星河少年", texts(AppDriver.next(history, MovieActivity.class).findViewById(R.id.tv_name)));
        AppDriver.click(videos.getChildAt(0));
        assertEquals("《星河少年》设定科普", texts(AppDriver.next(history, VideoContentActivity.class).findViewById(R.id.tv_video_title)));
        assertTrue(history.isFinishing());
    }

    @Test
    public void favouritesFromTheServerAndOnTheDevice() throws Exception {
        // Logging in before launch means the session already has a user, so the like and the
        // collect below are sent as this user.
        AppDriver.logIn("13800000005");
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_my));
        VideoContentActivity video = watchVideoAndItsMovie(main);
        MovieActivity movie = AppDriver.next(video, MovieActivity.class);
        // The video screen is still alive behind the movie screen, so both taps work on screens
        // opened in this test.
        AppDriver.click(video.findViewById(R.id.ll_like));
        AppDriver.click(movie.findViewById(R.id.ll_collect));

        AppDriver.click(main.findViewById(R.id.rl_video_lick));
        FavoriteActivity favorites = AppDriver.next(main, FavoriteActivity.class);
        assertEquals("视频|电影|电视剧|综艺|动漫", texts(favorites.findViewById(R.id.tab_layout_video)));
        assertEquals("|《星河少年》设定科普|视频浏览次数  3301|0", texts(tab(favorites, 0)));
        assertEquals("没有更多了", texts(tab(favorites, 1)));
        RecyclerView anime = tab(favorites, 4);
        AppDriver.screenshot(favorites, "g8-favorites");
        assertEquals("星河少年|热血|主演: 声优团|地区: 日本|首映: 2019", texts(anime));
        AppDriver.click(anime.getChildAt(0));
        assertEquals("星河少年", texts(AppDriver.next(favorites, MovieActivity.class).findViewById(R.id.tv_name)));

        // Nothing in the app opens the local favourites; they hold the video collected above.
        VideoFavoriteActivity local = Robolectric.buildActivity(VideoFavoriteActivity.class).setup().get();
        AppDriver.idle();
        AppDriver.screenshot(local, "g8-local-favorites");
        assertEquals("返回|我的收藏||《星河少年》设定科普|视频浏览次数  3301|0", texts(local.getWindow().getDecorView()));
    }

    @Test
    public void followedAuthorsAndFans() throws Exception {
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_my));
        // Through the login screen: a login also takes whom the user follows from the server.
        AppDriver.click(main.findViewById(R.id.rl_nologin));
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        AppDriver.type(login, R.id.user_account_edit, "13800000001");
        AppDriver.type(login, R.id.user_pwd_edit, "123456");
        AppDriver.click(login.findViewById(R.id.login_btn));
        // Login runs asynchronously; polling until UserSession has a user keeps the next taps from
        // seeing the logged-out tab.
        StubServerRule.waitFor(() -> UserSession.getInstance().getUser() != null);
        AppDriver.idle();
        AppDriver.click(main.findViewById(R.id.rl_video_fens));
        VideoFansListActivity fans = AppDriver.next(main, VideoFansListActivity.class);
        AppDriver.screenshot(fans, "g8-fans");
        assertEquals("返回|我的粉丝(3)|搞笑君|视频 |9|粉丝 |0|剪辑阿杰|视频 |8|粉丝 |1|普通观众|视频 |2|粉丝 |0",
                texts(fans.getWindow().getDecorView()));
        // A row recycled for a fan without uploads (普通观众) or for such an author drops the upload badge.
        RecyclerView fanRows = fans.findViewById(R.id.recycler_view_recomment);
        // Index 2 is 普通观众, the fan without uploads, as the asserted order above shows.
        Object noUploads = VideoTestSupport.items(fanRows).get(2);
        // Row 0 showed 搞笑君, who has uploads. Rebinding it with a fan without uploads must clear
        // the badge rather than keep the old one.
        assertNull(badge(AppDriver.rebind(fanRows, 0, noUploads)).getDrawable());
        // Seeing one's fans leaves whom one follows as it was.
        assertTrue(FollowManager.getInstance().isFollowed(1004));
        assertFalse(FollowManager.getInstance().isFollowed(1003));

        AppDriver.click(main.findViewById(R.id.rl_video_attention));
        VideoAttentionListActivity follows = AppDriver.next(main, VideoAttentionListActivity.class);
        AppDriver.screenshot(follows, "g8-follows");
        assertEquals("返回|我的关注(1)|配音达人|视频 |5|粉丝 |1|已关注", texts(follows.getWindow().getDecorView()));
        RecyclerView list = follows.findViewById(R.id.recycler_view_recomment);
        Object followed = VideoTestSupport.items(list).get(0);
        // The followed author's row shows a badge. Rebinding it to a user without uploads clears
        // the badge, and rebinding it back restores the author, so the click below opens that
        // author's page.
        assertNotNull(badge(list.getChildAt(0)).getDrawable());
        assertNull(badge(AppDriver.rebind(list, 0, noUploads)).getDrawable());
        AppDriver.rebind(list, 0, followed);
        AppDriver.click(list.getChildAt(0));
        VideoAttentionAuthorListActivity author = AppDriver.next(follows, VideoAttentionAuthorListActivity.class);
        assertTrue(texts(author.getWindow().getDecorView()).startsWith("返回|配音达人|已关注"));

        // Tapping 已关注 unfollows the author. The list drops to 我的关注(0), both server lists come back
        // empty, and FollowManager no longer marks the author as followed.
        AppDriver.click(list.getChildAt(0).findViewById(R.id.tv_attention));
        assertEquals("返回|我的关注(0)", texts(follows.getWindow().getDecorView()));
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        assertEquals(0, api.getAttentionList("1001", 1).blockingFirst().getObj().size());
        assertEquals(0, api.getFans("1004", 1).blockingFirst().getObj().size());
        assertFalse(FollowManager.getInstance().isFollowed(1004));
    }

    @Test
    public void loggedOutListsAskForLoginAndEmptyListsShowTheEndMarker() {
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_my));
        // Logged out, each of these three entries starts LoginActivity. AppDriver.next asserts the
        // started class for each one in turn.
        for (int entry : new int[] {R.id.rl_video_lick, R.id.rl_video_attention, R.id.rl_video_fens}) {
            AppDriver.click(main.findViewById(entry));
            AppDriver.next(main, LoginActivity.class);
        }
        // History needs no login. With nothing watched, its first page holds only the end marker
        // 没有更多了.
        AppDriver.click(main.findViewById(R.id.rl_video_history));
        HistoryActivity history = AppDriver.next(main, HistoryActivity.class);
        assertEquals("没有更多了", texts(tab(history, 0)));
        VideoFavoriteActivity local = Robolectric.buildActivity(VideoFavoriteActivity.class).setup().get();
        AppDriver.idle();
        assertEquals("返回|我的收藏|没有更多了", texts(local.getWindow().getDecorView()));
    }
}
