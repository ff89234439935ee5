package com.melvifen.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.activity.AboutUsActivity;
import com.melvifen.video.activity.AuthorCommitActivity;
import com.melvifen.video.activity.DubbingListActivity;
import com.melvifen.video.activity.FavoriteActivity;
import com.melvifen.video.activity.FeedBackActivity;
import com.melvifen.video.activity.HistoryActivity;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.MyMessageListActivity;
import com.melvifen.video.activity.UpdateListActivity;
import com.melvifen.video.activity.VideoAttentionListActivity;
import com.melvifen.video.activity.VideoFansListActivity;
import com.melvifen.video.bean.Dubbing;
import com.melvifen.video.bean.LoadingBean;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.fragment.DubbingTabFragment;
import com.melvifen.video.fragment.GeneralTabFragment;
import com.melvifen.video.fragment.MainTabFragment;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.fragment.VideoArticleViewFragment;
import com.melvifen.video.module.mine.user.UserDetailInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.DubbingApi;
import unnamed.StubServerRule;
import unnamed.UserSession;
import unnamed.VideoApiService;

/**
 * The four bottom tabs of MainActivity: 视频, 综合, 互动区 (互动区 / 制作室) and 我的.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainTabsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    private static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        }
        return texts;
    }

    private static TabLayout tabs(Fragment fragment) {
        return fragment.getView().findViewById(R.id.tab_layout_video);
    }

    private static List<String> titles(List<? extends VideoContent> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoContent video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    private static List<String> titlesShown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof VideoContent) {
                titles.add(((VideoContent) item).getTitle());
            } else if (item instanceof Dubbing) {
                titles.add(((Dubbing) item).title);
            }
        }
        return titles;
    }

    private static List<VideoContent> serverVideos(String category, String tagId) {
        return ApiClient.getRetrofit().create(VideoApiService.class)
                .getVideoList(category, tagId, null, 10, 1).blockingFirst().getObj().getList();
    }

    private static Object last(RecyclerView list) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        return items.get(items.size() - 1);
    }

    /** Swipes the list up to its end, then waits until it holds {@code rows} titles and ends in an item of the given type. */
    private static void scrollToEnd(RecyclerView list, int rows, Class<?> endsIn) {
        list.scrollBy(0, 100000);
        StubServerRule.waitFor(() -> titlesShown(list).size() == rows && endsIn.isInstance(last(list)));
        AppDriver.idle();
    }

    /** Taps the view and checks the screen it started. */
    private static void assertOpens(MainActivity main, int viewId, Class<?> screen) {
        AppDriver.click(main.findViewById(viewId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void videoTabShowsItsCategoriesAndPagesThroughTheirVideos() throws Exception {
        MainActivity main = AppDriver.launchApp();
        RecyclerView feed = StartTest.shownList(main, 1);
        MainTabFragment videoTab = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.class.getName());
        assertEquals(asList("解说", "片段"), tabTexts(tabs(videoTab)));
        Fragment commentary = videoTab.getChildFragmentManager().getFragments().get(0);
        assertEquals(asList("推荐", "电影解说", "剧集解说", "动漫解说"), tabTexts(tabs(commentary)));

        // 推荐 of 解说: page 1 (10 of its 11 videos) and the loading footer; the end loads page 2, then the end marker.
        assertEquals(titles(serverVideos("0", "11")), titlesShown(feed));
        assertTrue(last(feed) instanceof LoadingBean);
        scrollToEnd(feed, 11, LoadingBean.class);
        scrollToEnd(feed, 11, LoadingEndBean.class);
        AppDriver.screenshot(main, "g5-video-end");
        // Pull to refresh reloads page 1.
        VideoArticleViewFragment page = (VideoArticleViewFragment) commentary.getChildFragmentManager().getFragments().get(0);
        page.onRefresh();
        StubServerRule.waitFor(() -> titlesShown(feed).size() == 10 && last(feed) instanceof LoadingBean);

        // Another sub-category page shows that category's videos.
        ((ViewPager) commentary.getView().findViewById(R.id.view_pager_video)).setCurrentItem(1, false);
        AppDriver.idle();
        RecyclerView movies = StartTest.shownList(main, 0);
        StubServerRule.waitFor(() -> titles(serverVideos("1", "11")).equals(titlesShown(movies)));
        AppDriver.screenshot(main, "g5-video-sub");

        // 片段 has its own sub-categories from the server.
        ((ViewPager) videoTab.getView().findViewById(R.id.view_pager_video)).setCurrentItem(1, false);
        Fragment clips = videoTab.getChildFragmentManager().getFragments().get(1);
        StubServerRule.waitFor(() -> tabs(clips).getTabCount() > 0);
        assertEquals(asList("推荐", "电影片段", "剧集片段", "综艺片段"), tabTexts(tabs(clips)));
        StubServerRule.waitFor(() -> titles(serverVideos("0", "12")).equals(titlesShown(StartTest.shownList(main, 0))));
    }

    @Test
    public void generalTabShowsCategory13AndASecondTapWithin500msRefreshes() throws Exception {
        List<String> requests = StartTest.requests();
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_fragment));
        RecyclerView feed = StartTest.shownList(main, 1);
        GeneralTabFragment general = (GeneralTabFragment) main.getSupportFragmentManager().findFragmentByTag("综合");
        assertEquals(asList("推荐", "搞笑", "音乐", "生活"), tabTexts(tabs(general)));
        assertEquals(titles(serverVideos("0", "13")), titlesShown(feed));
        AppDriver.screenshot(main, "g5-general");

        // A tap more than 500 ms after the last switch does nothing; the tap right after it reloads the page.
        Thread.sleep(600);
        long before = requests.stream().filter(r -> r.contains("/video/list") && r.contains("tagId=13")).count();
        main.findViewById(R.id.action_fragment).performClick();
        main.findViewById(R.id.action_fragment).performClick();
        StubServerRule.waitFor(() -> requests.stream().filter(r -> r.contains("/video/list") && r.contains("tagId=13")).count() == before + 1);
        AppDriver.idle();
        assertEquals(before + 1, requests.stream().filter(r -> r.contains("/video/list") && r.contains("tagId=13")).count());

        // Recreated on this tab (e.g. turned), MainActivity finds its tab again instead of adding a second one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.click(controller.get().findViewById(R.id.action_fragment));
        controller.recreate();
        AppDriver.idle();
        long generalTabs = controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GeneralTabFragment).count();
        assertEquals(1, generalTabs);
    }

    @Test
    @Config(qualifiers = "w360dp-h360dp")
    public void dubbingTabListsDubbedVideosAndTheSourcesGrid() throws Exception {
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_movie));
        DubbingTabFragment tab = (DubbingTabFragment) main.getSupportFragmentManager().findFragmentByTag("电影大片");
        assertEquals(asList("互动区", "制作室"), tabTexts(tabs(tab)));

        // 互动区: the dubbed videos (category 14); the end asks for page 2 and shows the end marker.
        RecyclerView dubbed = StartTest.shownList(main, 0);
        assertEquals(titles(serverVideos("120", "14")), titlesShown(dubbed));
        scrollToEnd(dubbed, 3, LoadingEndBean.class);
        assertEquals(titles(serverVideos("120", "14")), titlesShown(dubbed));

        // 制作室: a two-column grid of the dubbing sources; at its end they stay, followed by the end marker.
        ((ViewPager) tab.getView().findViewById(R.id.view_pager_video)).setCurrentItem(1, false);
        AppDriver.idle();
        RecyclerView grid = StartTest.shownList(main, 0);
        List<String> sources = new ArrayList<>();
        for (Dubbing dubbing : ApiClient.getRetrofit().create(DubbingApi.class).getDubbingList(15, 1, "", "").blockingFirst().obj) {
            sources.add(dubbing.title);
        }
        assertEquals(sources, titlesShown(grid));
        AppDriver.idle();
        View cell = grid.getChildAt(0);
        assertEquals(sources.get(0), ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:03", ((TextView) cell.findViewById(R.id.tv_video_time)).getText().toString());
        scrollToEnd(grid, 4, LoadingEndBean.class);
        assertEquals(sources, titlesShown(grid));
        grid.scrollBy(0, 100000);
        AppDriver.idle();
        AppDriver.screenshot(main, "g5-dubbing-sources-end");
    }

    @Test
    public void myTabLoggedOutAndLoggedInOpensItsEntries() throws Exception {
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_my));
        // Logged out: the login entry, and the version from the server.
        assertTrue(main.findViewById(R.id.rl_nologin).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.rl_islogin).getVisibility());
        StubServerRule.waitFor(() -> "1.0".equals(text(main, R.id.app_version_text)));
        assertEquals("申请认证", text(main, R.id.tv_applay));
        AppDriver.screenshot(main, "g5-my-logged-out");
        assertOpens(main, R.id.rl_nologin, LoginActivity.class);
        assertOpens(main, R.id.rl_video_lick, LoginActivity.class);
        assertOpens(main, R.id.author_view, LoginActivity.class);
        assertOpens(main, R.id.rl_video_history, HistoryActivity.class);
        assertOpens(main, R.id.feed_back_view, FeedBackActivity.class);
        assertOpens(main, R.id.about_us_view, AboutUsActivity.class);
        AppDriver.click(main.findViewById(R.id.check_upgrade_view));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // Logged in as an uploader (a login tells the tab through userInfoListener).
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        UserSession.getInstance().setUser(api.login("13800000001", "123456", "d", 1, "", "1", "m").blockingFirst().getObj());
        MyViewFragment.userInfoListener.onUserInfoChanged();
        assertTrue(main.findViewById(R.id.rl_islogin).isShown());
        assertEquals("影视小王", text(main, R.id.tv_name));
        assertEquals("每天三分钟，看完一部电影", text(main, R.id.tv_intro));
        assertEquals("上传视频", text(main, R.id.tv_applay));
        ImageView avatar = ((com.melvifen.video.widget.IdentityImageView) main.findViewById(R.id.iv_media)).getBigCircleImageView();
        StubServerRule.waitFor(() -> avatar.getDrawable() != null);
        AppDriver.idle();
        AppDriver.screenshot(main, "g5-my-logged-in");
        assertOpens(main, R.id.rl_islogin, UserDetailInfoActivity.class);
        assertOpens(main, R.id.rl_message, MyMessageListActivity.class);
        assertOpens(main, R.id.rl_video_lick, FavoriteActivity.class);
        assertOpens(main, R.id.author_view, UpdateListActivity.class);
        assertOpens(main, R.id.rl_video_attention, VideoAttentionListActivity.class);
        assertOpens(main, R.id.rl_video_fens, VideoFansListActivity.class);
        assertOpens(main, R.id.rl_dubbing, DubbingListActivity.class);

        // Not an uploader, no signature: the default intro, and the author entry applies.
        UserSession.getInstance().setUser(api.login("13800000005", "123456", "d", 1, "", "1", "m").blockingFirst().getObj());
        MyViewFragment.userInfoListener.onUserInfoChanged();
        assertEquals("这个人很懒什么都没留下", text(main, R.id.tv_intro));
        assertEquals("申请认证", text(main, R.id.tv_applay));
        assertOpens(main, R.id.author_view, AuthorCommitActivity.class);
    }
}
