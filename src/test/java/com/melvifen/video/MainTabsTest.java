package com.melvifen.video;

import static com.melvifen.video.AppDriver.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.bean.Dubbing;
import com.melvifen.video.bean.LoadingBean;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.fragment.DubbingTabFragment;
import com.melvifen.video.fragment.GeneralTabFragment;
import com.melvifen.video.fragment.MainTabFragment;
import com.melvifen.video.fragment.MyViewFragment;
import com.melvifen.video.fragment.VideoArticleViewFragment;
import com.melvifen.video.widget.IdentityImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.DubbingApi;
import unnamed.StubServerRule;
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

    private static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(text(tabs.getTabAt(i).getCustomView(), R.id.tv_tab));
        }
        return texts;
    }

    private static TabLayout tabs(Fragment fragment) {
        return fragment.getView().findViewById(R.id.tab_layout_video);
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

    /** The titles of the server's first page of videos of this category and tag. */
    private static List<String> serverTitles(String category, String tagId) {
        List<String> titles = new ArrayList<>();
        for (VideoContent video : ApiClient.getRetrofit().create(VideoApiService.class)
                .getVideoList(category, tagId, null, 10, 1).blockingFirst().getObj().getList()) {
            titles.add(video.getTitle());
        }
        return titles;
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

    @Test
    public void videoTabShowsItsCategoriesAndPagesThroughTheirVideos() throws Exception {
        MainActivity main = AppDriver.launchApp();
        RecyclerView feed = StartTest.shownList(main, 1);
        MainTabFragment videoTab = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.class.getName());
        assertEquals(asList("解说", "片段"), tabTexts(tabs(videoTab)));
        Fragment commentary = videoTab.getChildFragmentManager().getFragments().get(0);
        assertEquals(asList("推荐", "电影解说", "剧集解说", "动漫解说"), tabTexts(tabs(commentary)));

        // 推荐 of 解说: page 1 (10 of its 11 videos) and the loading footer; the end loads page 2, then the end marker.
        assertEquals(serverTitles("0", "11"), titlesShown(feed));
        assertTrue(last(feed) instanceof LoadingBean);
        scrollToEnd(feed, 11, LoadingBean.class);
        scrollToEnd(feed, 11, LoadingEndBean.class);
        // Past the end marker, reaching the end again asks for no further page.
        List<String> requests = StartTest.requests();
        feed.scrollBy(0, -300);
        feed.scrollBy(0, 100000);
        AppDriver.idle();
        assertTrue(requests.stream().noneMatch(r -> r.contains("/video/list")));
        AppDriver.screenshot(main, "g5-video-end");
        // Pull to refresh reloads page 1.
        VideoArticleViewFragment page = (VideoArticleViewFragment) commentary.getChildFragmentManager().getFragments().get(0);
        page.onRefresh();
        StubServerRule.waitFor(() -> titlesShown(feed).size() == 10 && last(feed) instanceof LoadingBean);

        // Another sub-category page shows that category's videos.
        ((ViewPager) commentary.getView().findViewById(R.id.view_pager_video)).setCurrentItem(1, false);
        AppDriver.idle();
        RecyclerView movies = StartTest.shownList(main, 0);
        StubServerRule.waitFor(() -> serverTitles("1", "11").equals(titlesShown(movies)));
        AppDriver.screenshot(main, "g5-video-sub");

        // 片段 has its own sub-categories from the server.
        ((ViewPager) videoTab.getView().findViewById(R.id.view_pager_video)).setCurrentItem(1, false);
        Fragment clips = videoTab.getChildFragmentManager().getFragments().get(1);
        StubServerRule.waitFor(() -> tabs(clips).getTabCount() > 0);
        assertEquals(asList("推荐", "电影片段", "剧集片段", "综艺片段"), tabTexts(tabs(clips)));
        StubServerRule.waitFor(() -> serverTitles("0", "12").equals(titlesShown(StartTest.shownList(main, 0))));
    }

    /** Detaches the fragment and attaches it again, as leaving it for the back stack and coming back does: its view is made anew. */
    private static void recreateView(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        AppDriver.idle();
    }

    @Test
    public void tabsWhoseViewIsMadeAgainShowEachPageOnce() throws Exception {
        MainActivity main = AppDriver.launchApp();
        StartTest.shownList(main, 1);
        MainTabFragment videoTab = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.class.getName());
        recreateView(videoTab);
        assertEquals(asList("解说", "片段"), tabTexts(tabs(videoTab)));
        // Its 解说 page's view is made again with it, and loads its sub-categories again.
        Fragment commentary = videoTab.getChildFragmentManager().getFragments().get(0);
        StubServerRule.waitFor(() -> tabs(commentary).getTabCount() > 0);
        assertEquals(asList("推荐", "电影解说", "剧集解说", "动漫解说"), tabTexts(tabs(commentary)));

        AppDriver.click(main.findViewById(R.id.action_fragment));
        GeneralTabFragment general = (GeneralTabFragment) main.getSupportFragmentManager().findFragmentByTag("综合");
        StubServerRule.waitFor(() -> tabs(general).getTabCount() > 0);
        recreateView(general);
        StubServerRule.waitFor(() -> tabs(general).getTabCount() > 0);
        assertEquals(asList("推荐", "搞笑", "音乐", "生活"), tabTexts(tabs(general)));
        // A second tap within 500 ms still refreshes the page shown.
        List<String> requests = StartTest.requests();
        Thread.sleep(600);
        main.findViewById(R.id.action_fragment).performClick();
        main.findViewById(R.id.action_fragment).performClick();
        StubServerRule.waitFor(() -> requests.stream().anyMatch(r -> r.contains("/video/list") && r.contains("tagId=13")));

        AppDriver.click(main.findViewById(R.id.action_movie));
        DubbingTabFragment dubbing = (DubbingTabFragment) main.getSupportFragmentManager().findFragmentByTag("电影大片");
        recreateView(dubbing);
        assertEquals(asList("互动区", "制作室"), tabTexts(tabs(dubbing)));
    }

    @Test
    public void generalTabShowsCategory13AndASecondTapWithin500msRefreshes() throws Exception {
        List<String> requests = StartTest.requests();
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_fragment));
        RecyclerView feed = StartTest.shownList(main, 1);
        GeneralTabFragment general = (GeneralTabFragment) main.getSupportFragmentManager().findFragmentByTag("综合");
        assertEquals(asList("推荐", "搞笑", "音乐", "生活"), tabTexts(tabs(general)));
        assertEquals(serverTitles("0", "13"), titlesShown(feed));
        AppDriver.screenshot(main, "g5-general");

        // A tap more than 500 ms after the last switch does nothing; the tap right after it reloads the page.
        Thread.sleep(600);
        long before = requests.stream().filter(r -> r.contains("/video/list") && r.contains("tagId=13")).count();
        main.findViewById(R.id.action_fragment).performClick();
        main.findViewById(R.id.action_fragment).performClick();
        StubServerRule.waitFor(() -> requests.stream().filter(r -> r.contains("/video/list") && r.contains("tagId=13")).count() == before + 1);
        AppDriver.idle();
        assertEquals(before + 1, requests.stream().filter(r -> r.contains("/video/list") && r.contains("tagId=13")).count());

        // Recreated (e.g. turned), MainActivity finds each tab it had again instead of adding a second one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.click(controller.get().findViewById(R.id.action_movie));
        AppDriver.click(controller.get().findViewById(R.id.action_fragment));
        controller.recreate();
        AppDriver.idle();
        for (Class<?> tab : asList(MainTabFragment.class, GeneralTabFragment.class, DubbingTabFragment.class)) {
            assertEquals(tab.getSimpleName(), 1, controller.get().getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).count());
        }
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
        assertEquals(serverTitles("120", "14"), titlesShown(dubbed));
        scrollToEnd(dubbed, 3, LoadingEndBean.class);
        assertEquals(serverTitles("120", "14"), titlesShown(dubbed));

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
        assertEquals(sources.get(0), text(cell, R.id.tv_title));
        assertEquals("00:03", text(cell, R.id.tv_video_time));
        AppDriver.withNetworkDown(() -> grid.scrollBy(0, 100000));  // a failed page is no end: the next scroll asks again
        assertFalse(last(grid) instanceof LoadingEndBean);
        grid.scrollBy(0, -200);
        scrollToEnd(grid, 4, LoadingEndBean.class);
        assertEquals(sources, titlesShown(grid));
        grid.scrollBy(0, 100000);
        AppDriver.idle();
        AppDriver.screenshot(main, "g5-dubbing-sources-end");
    }

    @Test
    public void myTabShowsTheLoggedOutAndLoggedInUser() throws Exception {
        MainActivity main = AppDriver.launchApp();
        AppDriver.click(main.findViewById(R.id.action_my));
        // Logged out: the login entry, and the version from the server.
        assertTrue(main.findViewById(R.id.rl_nologin).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.rl_islogin).getVisibility());
        StubServerRule.waitFor(() -> "1.0".equals(text(main, R.id.app_version_text)));
        assertEquals("申请认证", text(main, R.id.tv_applay));
        AppDriver.screenshot(main, "g5-my-logged-out");
        // The author entry asks for a login first (the other entries: AccountTest, MyListsTest).
        AppDriver.click(main.findViewById(R.id.author_view));
        AppDriver.next(main, LoginActivity.class);

        // Logged in as an uploader (a login tells the tab through userInfoListener).
        AppDriver.logIn("13800000001");
        MyViewFragment.userInfoListener.onUserInfoChanged();
        assertTrue(main.findViewById(R.id.rl_islogin).isShown());
        assertEquals("影视小王", text(main, R.id.tv_name));
        assertEquals("每天三分钟，看完一部电影", text(main, R.id.tv_intro));
        assertEquals("上传视频", text(main, R.id.tv_applay));
        IdentityImageView avatarView = main.getSupportFragmentManager().findFragmentByTag(MyViewFragment.class.getName()).getView().findViewById(R.id.iv_media);
        ImageView avatar = avatarView.getBigCircleImageView();
        StubServerRule.waitFor(() -> avatar.getDrawable() != null);
        assertNotNull(avatarView.getSmallCircleImageView().getDrawable());
        AppDriver.idle();
        AppDriver.screenshot(main, "g5-my-logged-in");

        // Not an uploader, no signature: the default intro, and the author entry offers to apply.
        AppDriver.logIn("13800000005");
        MyViewFragment.userInfoListener.onUserInfoChanged();
        assertEquals("这个人很懒什么都没留下", text(main, R.id.tv_intro));
        assertEquals("申请认证", text(main, R.id.tv_applay));
        assertNull(avatarView.getSmallCircleImageView().getDrawable());
    }
}
