/*
 * Robolectric tests that drive the movie screens against the StubServerRule server. home() puts
 * MovieTabFragment into a bare FragmentActivity and returns a channel's list once its banner leads
 * the rows. moviePage() starts MovieActivity and waits for its recommendations, and filterRow and
 * chip read MovieListActivity's filter chips. Taps open further screens, which AppDriver.open
 * picks up; assertions then read the views and also state held elsewhere: the JZ player's current
 * address, HistoryManager's watch records, the behaviour events in BehaviorDao, and the server
 * itself through MovieApi. Recycling checks bind a row to a bare MovieBean and expect the earlier
 * poster and cast to be gone.
 */
package com.melvifen.video.activity;

import static com.melvifen.video.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.AppDriver;
import com.melvifen.video.R;
import com.melvifen.video.adapter.CategoryRecyclerViewAdapter;
import com.melvifen.video.bean.Category;
import com.melvifen.video.bean.BehaviorBean;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.fragment.MovieTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import cn.jzvd.JZVideoPlayerManager;
import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.BehaviorDao;
import unnamed.HistoryManager;
import unnamed.MovieApi;
import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * The movie screens: the movie home (hosted here, as nothing in the app hosts it), the movie page,
 * the filtered list, the search and the web pages, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MovieScreensTest {
    /**
     * JUnit requires the rule field to be public; stub.url builds the addresses that the web-page
     * checks compare.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Lets pictures arrive before a screenshot. */
    private static void settle() {
        // Runs the main looper five times with no condition, giving picture loads that post their
        // work in several steps time to draw.
        for (int i = 0; i < 5; i++) {
            AppDriver.idle();
        }
    }

    /** The movie home in a plain activity, turned to a channel; returns that channel's list once it shows. */
    private static RecyclerView home(FragmentActivity host, int channel) {
        // commitNow makes the fragment's view exist right away, so the pager can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MovieTabFragment()).commitNow();
        ViewPager pager = host.findViewById(R.id.view_pager_video);
        // The pager gets its adapter only after the channel list arrives from the server.
        StubServerRule.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(channel);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(channel);
        // The fragment for the channel has a view only once the pager has attached it, so its list
        // cannot be read before then.
        StubServerRule.waitFor(() -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // the banner and the rows come from two requests; the page is whole once the banner leads the rows
        StubServerRule.waitFor(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.banner) != null);
        return list;
    }

    private static FragmentActivity host() {
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed into it and views can be shown.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static RecyclerView filterRow(MovieListActivity list, int id) {
        // The category block's first child holds every filter row; each row is picked out by its
        // own view id.
        RecyclerView block = list.findViewById(R.id.recycler_view_category);
        StubServerRule.waitFor(() -> block.getChildCount() > 0);
        return block.getChildAt(0).findViewById(id);
    }

    private static TextView chip(RecyclerView row, int position) {
        // Child index stands in for adapter position here, which holds only while the row has not
        // been scrolled.
        return row.getChildAt(position).findViewById(R.id.tv_category);
    }

    private static int movies(MovieListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** A movie that has neither a poster nor a cast yet. */
    private static MovieBean plainMovie() {
        // Only an id and a name are set, with no poster or cast.
        MovieBean movie = new MovieBean();
        movie.id = "m99";
        movie.name = "新片";
        return movie;
    }

    /** The poster of the list's first row, once it shows. */
    private static ImageView firstPoster(RecyclerView list) {
        // Waits for the poster to load, so that a later null check proves the rebind cleared it.
        ImageView poster = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_image);
        StubServerRule.waitFor(() -> poster.getDrawable() != null);
        return poster;
    }

    private static String playing() {
        // String.valueOf turns a missing address into "null", so endsWith checks fail as
        // assertions rather than throwing.
        return String.valueOf(JZVideoPlayerManager.getCurrentJzvd().getCurrentUrl());
    }

    private static MovieBean history(String movieId) {
        // The lookup key carries only the movie id.
        MovieBean key = new MovieBean();
        key.id = movieId;
        return HistoryManager.getInstance().find(key);
    }

    /** The player asks before playing on mobile data; these runs are on Wi-Fi. */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the player starts without first asking about mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static MovieActivity moviePage(String movieId) {
        MovieActivity.start(movieId);
        MovieActivity page = AppDriver.open(MovieActivity.class);
        // Recommendations are awaited as the sign that the page has loaded from the server.
        StubServerRule.waitFor(() -> ((RecyclerView) page.findViewById(R.id.recommend_watch_list)).getChildCount() > 0);
        return page;
    }

    @Test
    public void movieHomeShowsChannelsBannerAndRowsThatOpenTheirScreens() throws Exception {
        FragmentActivity host = host();
        RecyclerView rows = home(host, 0);
        MultiTypeAdapter adapter = (MultiTypeAdapter) rows.getAdapter();
        settle();
        AppDriver.screenshot(host, "movie-home");
        android.support.design.widget.TabLayout tabs = host.findViewById(R.id.tab_layout_video);
        // Four channels, with 电视剧 second, read from each tab's custom view.
        assertEquals(4, tabs.getTabCount());
        assertEquals("电视剧", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab)).getText());
        // The banner first, then the channel's sections.
        assertEquals(4, adapter.getItems().size());
        // The banner row's child 0 is its image pager and child 1 its caption.
        ViewGroup banner = (ViewGroup) rows.getChildAt(0);
        assertEquals("《流浪星球》热映中", ((TextView) banner.getChildAt(1)).getText());
        assertEquals("热门电影", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText());

        // Tapping the first banner image opens the movie page for m1.
        AppDriver.click(((ViewGroup) banner.getChildAt(0)).getChildAt(0));
        assertEquals("m1", AppDriver.open(MovieActivity.class).getIntent().getStringExtra("movieId"));

        // The first section's "more" link is visible and opens the list with type "1" and that
        // section's title.
        View more = rows.getChildAt(1).findViewById(R.id.rl_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        AppDriver.click(more);
        Intent list = AppDriver.open(MovieListActivity.class).getIntent();
        assertEquals("1", list.getStringExtra("movieType"));
        assertEquals("热门电影", list.getStringExtra("title"));

        AppDriver.click(host.findViewById(R.id.rl_seacher));
        AppDriver.open(MovieSearchActivity.class);

        // Its view made again (as back from the back stack), the home shows each channel once.
        Fragment home = host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MovieTabFragment).findFirst().get();
        // Detaching and attaching rebuilds the fragment's view. If the channels were appended
        // again, there would be 8 tabs instead of 4.
        host.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        android.support.design.widget.TabLayout again = host.findViewById(R.id.tab_layout_video);
        StubServerRule.waitFor(() -> again.getTabCount() > 0);
        assertEquals(4, again.getTabCount());
        assertEquals("电视剧", ((TextView) again.getTabAt(1).getCustomView().findViewById(R.id.tv_tab)).getText());
    }

    @Test
    public void moviePageShowsTheMoviePlaysItAndRecordsTheWatch() throws Exception {
        // Wi-Fi is set first, so tapping play starts the video directly.
        onWifi();
        MovieActivity page = moviePage("t1");
        settle();
        AppDriver.screenshot(page, "movie-page");
        assertEquals("长安小吏", text(page, R.id.tv_name));
        assertEquals("古装", text(page, R.id.tv_category));
        assertEquals("主演: 李长安", text(page, R.id.tv_performers));
        assertEquals("地区: 大陆", text(page, R.id.tv_region));
        assertEquals("视频来源:线路一▼", text(page, R.id.tv_source));
        // Movie t1 has six episodes.
        assertEquals(6, ((RecyclerView) page.findViewById(R.id.tv_anthology_list)).getAdapter().getItemCount());

        AppDriver.click(page.findViewById(R.id.btn_play));
        // Play starts the first episode (clip1.mp4), records episode 1 in the watch history, and
        // puts t1 first in the history list under "2".
        assertTrue(playing().endsWith("/files/clip1.mp4"));
        assertEquals(1, history("t1").playMovieBean.num);
        assertEquals("t1", HistoryManager.getInstance().getMovieHistory("2").movieBeans.get(0).id);
        // Back while the video plays closes the player, not the page.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // A recommendation replaces this page.
        RecyclerView recommend = page.findViewById(R.id.recommend_watch_list);
        AppDriver.click(recommend.getChildAt(0));
        // A recommendation opens t3 in a new page and finishes this one, so pages do not pile up.
        assertEquals("t3", AppDriver.open(MovieActivity.class).getIntent().getStringExtra("movieId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEpisodeOrSourceChosenIsWhatPlayStarts() throws Exception {
        onWifi();
        MovieActivity page = moviePage("t1");
        RecyclerView episodes = page.findViewById(R.id.tv_anthology_list);
        // Tapping the second episode plays clip2 right away and marks that episode as chosen in
        // place of the first.
        AppDriver.click(episodes.getChildAt(1));
        assertTrue(playing().endsWith("/files/clip2.mp4"));
        page.onBackPressed();
        assertTrue(episodes.getChildAt(1).findViewById(R.id.tv_witch_count).isSelected());
        assertFalse(episodes.getChildAt(0).findViewById(R.id.tv_witch_count).isSelected());
        // The play button then replays the chosen episode, and the history records episode 2.
        AppDriver.click(page.findViewById(R.id.btn_play));
        assertTrue(playing().endsWith("/files/clip2.mp4"));
        assertEquals(2, history("t1").playMovieBean.num);
        page.onBackPressed();

        AppDriver.click(page.findViewById(R.id.tv_source));
        // The source picker is a dialog fragment found by the tag "sourceSelect".
        View dialog = ((android.support.v4.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("sourceSelect")).getView();
        RecyclerView sources = dialog.findViewById(R.id.recycler_view);
        AppDriver.click(sources.getChildAt(1));
        StubServerRule.waitFor(() -> "视频来源:线路二▼".equals(text(page, R.id.tv_source)));
        AppDriver.idle();
        AppDriver.click(page.findViewById(R.id.btn_play));
        // After the switch to the second source, play records source s2, episode 1 and source
        // index 1, so changing the source restarts from the first episode.
        assertEquals("s2", history("t1").playMovieBean.source);
        assertEquals(1, history("t1").playMovieBean.num);
        assertEquals(1, history("t1").selectPostion);
    }

    @Test
    public void collectingNeedsALoginThenFollowsTheServerFavourite() {
        MovieActivity page = moviePage("m3");
        // Without a login, collecting opens the login screen.
        AppDriver.click(page.findViewById(R.id.ll_collect));
        AppDriver.open(LoginActivity.class);

        AppDriver.logIn("13800000001");
        String userId = UserSession.getInstance().getUser().id;
        MovieApi api = ApiClient.getRetrofit().create(MovieApi.class);
        // The page is opened again after the login, so it loads the favourite state for this user.
        page = moviePage("m3");
        View icon = page.findViewById(R.id.iv_collect);
        assertFalse(icon.isSelected());
        AppDriver.click(page.findViewById(R.id.ll_collect));
        // The icon flips on the tap, and the server's favourite flag for m3 and this user then
        // follows.
        assertTrue(icon.isSelected());
        StubServerRule.waitFor(() -> api.getMovieInfo("m3", userId).blockingFirst().obj.favorite);
        // A freshly opened page shows the server's favourite as selected.
        assertTrue(moviePage("m3").findViewById(R.id.iv_collect).isSelected());
        // The tap goes to the earlier page, whose icon is still held; un-collecting there clears
        // the server flag.
        AppDriver.click(page.findViewById(R.id.ll_collect));
        assertFalse(icon.isSelected());
        StubServerRule.waitFor(() -> !api.getMovieInfo("m3", userId).blockingFirst().obj.favorite);
    }

    @Test
    public void movieListFromAMoreFiltersAndPages() throws Exception {
        AppDriver.click(home(host(), 0).getChildAt(1).findViewById(R.id.rl_more));
        MovieListActivity list = AppDriver.open(MovieListActivity.class);
        // Page 1 of the type-1 list holds 12 movies.
        StubServerRule.waitFor(() -> movies(list) == 12);
        RecyclerView country = filterRow(list, R.id.recycler_view_country);
        // The filters offer 6 genres and 5 years, and the first country chip, labelled 地区, starts
        // selected.
        assertEquals(6, filterRow(list, R.id.recycler_view_categoryid).getAdapter().getItemCount());
        assertEquals(5, filterRow(list, R.id.recycler_view_year).getAdapter().getItemCount());
        assertTrue(chip(country, 0).isSelected());
        assertEquals("地区", chip(country, 0).getText());

        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // A tile recycled for a movie without a poster drops the earlier one.
        ImageView poster = firstPoster(grid);
        AppDriver.rebind(grid, 0, plainMovie());
        assertNull(poster.getDrawable());
        // With the network down, page 2 fails and the refresh spinner must not keep turning.
        AppDriver.withNetworkDown(() -> grid.scrollBy(0, 5000));  // page 2 fails: the spinner stops, the next scroll asks again
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.refresh_layout)).isRefreshing());
        // Moving up and back down reaches the end again, which asks for page 2 again; it brings
        // one movie, making 13.
        grid.scrollBy(0, -200);
        grid.scrollBy(0, 5000);
        StubServerRule.waitFor(() -> movies(list) == 13);

        AppDriver.click(country.getChildAt(1));
        // The second country chip narrows the list to 5 movies, and the first chip's label changes
        // to 全部.
        StubServerRule.waitFor(() -> movies(list) == 5);
        assertTrue(chip(country, 1).isSelected());
        assertEquals("全部", chip(country, 0).getText());
        settle();
        AppDriver.screenshot(list, "movie-list");
        AppDriver.click(list.findViewById(R.id.btnBack));
        // Back on the list screen finishes it.
        assertTrue(list.isFinishing());

        // Started without params, the list shows the type's movies unfiltered.
        MovieListActivity.start("1", "电影", null);
        MovieListActivity plain = AppDriver.open(MovieListActivity.class);
        StubServerRule.waitFor(() -> movies(plain) == 12);
    }

    @Test
    public void filtersFromTheParamsAreAllMarkedAndEachTapAppliesAndReportsItsOwnCode() {
        new BehaviorDao().deleteById(String.valueOf(Integer.MAX_VALUE));
        // The params string preselects the country and year chips, giving 3 movies.
        MovieListActivity.start("1", "大陆2019", "country=cn&year=2019");
        MovieListActivity list = AppDriver.open(MovieListActivity.class);
        StubServerRule.waitFor(() -> movies(list) == 3);
        assertTrue(chip(filterRow(list, R.id.recycler_view_country), 1).isSelected());
        assertTrue(chip(filterRow(list, R.id.recycler_view_year), 1).isSelected());
        RecyclerView category = filterRow(list, R.id.recycler_view_categoryid);
        AppDriver.click(category.getChildAt(3));
        StubServerRule.waitFor(() -> movies(list) == 2);
        // Genre chip 3 narrows the list to 2 movies, and the header joins the three chosen names
        // with "·".
        assertEquals("大陆·2019·科幻", text(list, R.id.textHeadTitle));

        // 电视剧 has fewer genres than countries; 韩国 has none of its shows.
        MovieListActivity.start("2", "电视剧", "");
        MovieListActivity shows = AppDriver.open(MovieListActivity.class);
        StubServerRule.waitFor(() -> movies(shows) == 3);
        // Country chip 5 has no type-2 shows, so the list empties and the empty view shows.
        AppDriver.click(filterRow(shows, R.id.recycler_view_country).getChildAt(5));
        StubServerRule.waitFor(() -> movies(shows) == 0);
        assertEquals(View.VISIBLE, shows.findViewById(R.id.tv_empty).getVisibility());
        List<BehaviorBean> events = new BehaviorDao().queryAll();
        List<String> codes = new ArrayList<>();
        // Only filter-tap events carry codes 05 and 09. Their third codes, in tap order, are the
        // genre tap's "3" and the country tap's "kr"; the chips preselected from params added
        // none.
        for (BehaviorBean e : events) {
            if ("05".equals(e.code1) && "09".equals(e.code2)) {
                codes.add(e.code3);
            }
        }
        assertEquals(Arrays.asList("kr", "3"), codes);
    }

    @Test
    public void movieSearchFromTheHomeStripFindsAndPages() throws Exception {
        // The search strip lies outside the channel list, so it is found from the root view.
        AppDriver.click(home(host(), 0).getRootView().findViewById(R.id.rl_seacher));
        MovieSearchActivity search = AppDriver.open(MovieSearchActivity.class);
        EditText input = search.findViewById(R.id.enter_video);
        RecyclerView results = search.findViewById(R.id.recycler_view_recomment);
        MultiTypeAdapter adapter = (MultiTypeAdapter) results.getAdapter();

        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A query of spaces only shows the prompt toast and adds no rows.
        assertEquals(0, adapter.getItemCount());

        input.setText("的");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The word "的" finds 9 movies.
        StubServerRule.waitFor(() -> adapter.getItemCount() == 9);
        settle();
        AppDriver.screenshot(search, "movie-search");
        AppDriver.scrollThroughANetworkDrop(results, 5000);  // page 2 fails; the next scroll asks for it again
        // Page 2 brings no movies, only the end marker, which becomes item 9 of 10.
        StubServerRule.waitFor(() -> adapter.getItemCount() == 10);
        assertTrue(adapter.getItems().get(9) instanceof LoadingEndBean);

        // A new search empties the shown list at once, so a scroll before its answer meets no stale rows.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Scrolls up at once, before the new answer arrives, and then expects a fresh page of 9.
        results.scrollBy(0, -5000);
        StubServerRule.waitFor(() -> adapter.getItemCount() == 9);

        results.scrollToPosition(0);
        AppDriver.idle();
        AppDriver.click(results.getChildAt(0));
        // The first result opens the movie page for m2.
        assertEquals("m2", AppDriver.open(MovieActivity.class).getIntent().getStringExtra("movieId"));

        // A row recycled for a movie without a poster or a cast shows neither of the earlier movie's.
        ImageView poster = firstPoster(results);
        View row = AppDriver.rebind(results, 0, plainMovie());
        assertNull(poster.getDrawable());
        // The rebound row shows an empty cast line, not the earlier movie's cast.
        assertEquals("", text(row, R.id.tv_performers));
    }

    @Test
    public void aFilterChipRecycledFromTheChosenOneTakesTheTap() {
        FragmentActivity host = host();
        List<Category> years = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Thirty chips: the first, labelled 年份, is the chosen one, followed by the years 2019
            // down to 1991.
            years.add(new Category(i == 0 ? "年份" : String.valueOf(2020 - i), i == 0));
        }
        RecyclerView row = new RecyclerView(host);
        row.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(new CategoryRecyclerViewAdapter(host, host.getLayoutInflater(), years, 3));
        host.setContentView(row);
        AppDriver.idle();
        // Scrolled until the chosen chip's holder shows another year.
        RecyclerView.ViewHolder chosen = row.findViewHolderForAdapterPosition(0);
        // Scrolls right 60 pixels at a time, at most 100 times, until the chosen chip's holder is
        // attached again and bound to a later position.
        for (int i = 0; i < 100 && (chosen.getAdapterPosition() <= 0 || chosen.itemView.getParent() != row); i++) {
            row.scrollBy(60, 0);
        }
        AppDriver.idle();
        int shown = chosen.getAdapterPosition();
        assertTrue(shown > 0);

        List<Integer> taps = new ArrayList<>();
        // The static hook records every filter tap, and it is cleared right after so that no other
        // test sees it.
        MovieListActivity.filterListener = (type, position) -> taps.add(position);
        AppDriver.click(chosen.itemView);
        MovieListActivity.filterListener = null;
        TextView chip = chosen.itemView.findViewById(R.id.tv_category);
        assertTrue(chip.isSelected());
        assertEquals(years.get(shown).name, chip.getText().toString());
        // The tapped holder is selected and shows the year now bound to it, and the listener got
        // that position exactly once, not the stale position 0.
        assertEquals(Collections.singletonList(shown), taps);
    }

    @Test
    public void webPagesLoadTheServersPageAndBackLeaves() throws Exception {
        // A show that plays only as a web page.
        AppDriver.click(moviePage("v1").findViewById(R.id.btn_play));
        WebVideoActivity video = AppDriver.open(WebVideoActivity.class);
        String url = stub.url("play/v1/s1/1");
        assertEquals(url, shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadedUrl());
        // The web view never loads mixed content, and the header names the first episode.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) video.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        assertEquals("第1集", text(video, R.id.textHeadTitle));
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole stream as one token, so the check covers the full
            // page the server returns.
            assertTrue(page.useDelimiter("\\A").next().contains("<video"));
        }
        AppDriver.screenshot(video, "movie-web-video");
        AppDriver.click(video.findViewById(R.id.btnBack));
        assertTrue(video.isFinishing());

        // A banner that links to a web page.
        ViewGroup banner = (ViewGroup) home(host(), 1).getChildAt(0);
        ViewPager images = (ViewPager) banner.getChildAt(0);
        // Moves the channel-1 banner to its second image, which links to a web page.
        images.setCurrentItem(1);
        AppDriver.idle();
        AppDriver.click(images.getChildAt(1));
        WebActivity web = AppDriver.open(WebActivity.class);
        assertEquals(stub.url("play/t1/s1/1"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // WebActivity loads that address and shows the banner's title in its header; back finishes
        // it.
        assertEquals("《长安小吏》第1集抢先看", text(web, R.id.textHeadTitle));
        AppDriver.click(web.findViewById(R.id.btnBack));
        assertTrue(web.isFinishing());
    }
}
