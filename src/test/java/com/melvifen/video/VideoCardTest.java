package com.melvifen.video;

import static com.melvifen.video.AppDriver.text;
import static com.melvifen.video.VideoTestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.activity.MovieActivity;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.binder.VideoViewBinder2;
import com.melvifen.video.widget.CustomWebView;
import com.melvifen.video.widget.IdentityImageView;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.StubServerRule;
import unnamed.VideoSourceRouter;

/** A feed card's controls in the 视频 tab: play, collect, share, report and follow (praise: VideoContentActivityTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VideoCardTest {
    /**
     * The report test reads this rule's server records to see what the app sent.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Set by card() on each call; tests read it afterwards for dialogs, started intents, tab
     * clicks and the requested orientation.
     */
    private MainActivity main;

    /** The feed card at this position, scrolled to the top, in the app started as the launcher starts it. */
    private View card(int position) {
        // Every call launches the app afresh and replaces main, so a test calls card() once and
        // keeps that card.
        main = AppDriver.launchApp();
        RecyclerView feed = VideoTestSupport.feed(main);
        // getChildAt indexes visible children, so this relies on the freshly launched feed showing
        // position 0 first; scrolling by the child's top moves that card to the top edge (a child
        // at top 420 scrolls the feed by 420).
        feed.scrollBy(0, feed.getChildAt(position).getTop());
        AppDriver.idle();
        // The card is looked up again by adapter position after the scroll, because the child
        // index used above no longer names the same card once the feed has moved.
        return feed.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A raw down/up pair 50 ms apart reaches the view's own touch handling, which a click does
     * not; the player uses that handling to show its controls.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idle();
    }

    /**
     * The cast holds only while the manager's media interface is a JZMediaSystem; the field stays
     * null until playback has created a player, which is why the waits below check for null first.
     */
    private static MediaPlayer mediaPlayer() {
        return ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
    }

    @Test
    public void playAsksFirstOffWifiThenPlaysFullScreenAndTheMovieTipOpensTheMovie() throws Exception {
        // The flag is static, so it carries over from earlier tests; clearing it makes the
        // off-wifi dialog appear again.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        View card = card(1);
        String url = video(card.getTag()).getPlayUrl();
        // Gives the shadow MediaPlayer a 60000 ms length for exactly this URL, which it needs
        // before it can prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppDriver.click(card.findViewById(R.id.view_play));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tips_not_wifi), shadowOf(warning).getMessage().toString());
        AppDriver.click(warning.getButton(DialogInterface.BUTTON_POSITIVE));
        ViewGroup playView = card.findViewById(R.id.view_play);
        // The play container receives the player as its last child, so the newest child is the one
        // that just started.
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) playView.getChildAt(playView.getChildCount() - 1);
        assertEquals(url, JZMediaManager.getCurrentDataSource().toString());
        // The device gives the player's texture a surface, and its decoder starts rendering.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 200);
        StubServerRule.waitFor(() -> mediaPlayer() != null && mediaPlayer().isPlaying());
        shadowOf(mediaPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        StubServerRule.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
        // A tap on the video surface shows the controls, the related-movie tip among them.
        tap(player.textureViewContainer);
        TextView tip = player.findViewById(R.id.video_tips);
        assertTrue(tip.isShown() && tip.getText().toString().startsWith("关联影片《"));
        AppDriver.screenshot(main, "video-card-playing");

        // Full screen asks for landscape; the Back press below must leave full screen (no second
        // floor left) without finishing MainActivity.
        AppDriver.click(player.fullscreenButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        AppDriver.screenshot(main, "video-card-fullscreen");
        main.onBackPressed();
        AppDriver.idle();
        assertNull(JZVideoPlayerManager.getSecondFloor());
        assertFalse(main.isFinishing());

        // The tip opens MovieActivity carrying the card's own movie id.
        AppDriver.click(tip);
        Intent movie = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals(video(card.getTag()).getMovieId(), movie.getStringExtra("movieId"));
    }

    @Test
    public void aWebVideoIsStoppedWhenAnotherTabIsShown() throws Exception {
        View card = card(1);
        VideoContent web = video(card.getTag());
        // With this source the router plays the video in a CustomWebView rather than the JZ
        // player, as the child cast below shows.
        web.source = "fengxing";
        ViewGroup playView = card.findViewById(R.id.view_play);
        VideoSourceRouter.getInstance().playVideo(main, playView, web);
        WebView page = ((CustomWebView) playView.getChildAt(playView.getChildCount() - 1)).getWebView();
        assertEquals(web.getPlayUrl(), shadowOf(page).getLastLoadedUrl());
        // Switching the bottom tab must destroy the web page so its video stops.
        AppDriver.click(main.findViewById(R.id.action_fragment));
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void theMoreMenuCollectsSharesAndReports() throws Exception {
        // The API checks below query user 1004, the account this phone number logs into.
        AppDriver.logIn("13800000004");
        View card = card(0);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        AppDriver.click(card.findViewById(R.id.ll_more));
        View menu = VideoTestSupport.topWindow();
        AppDriver.screenshot(menu, "video-card-menu");
        AppDriver.click(menu.findViewById(R.id.collect_container));
        // The count changes on the card at once; the server's favourites list is then polled until
        // it holds one video.
        assertEquals("1", text(card, R.id.tv_like_size));
        StubServerRule.waitFor(() -> api.getFavoriteVideos("1004", 1).blockingFirst().getObj().getList().size() == 1);
        VideoTestSupport.nextSecond();
        // The second tap on the same menu item undoes the collect, taking both the count and the
        // server list back to empty.
        AppDriver.click(menu.findViewById(R.id.collect_container));
        assertEquals("0", text(card, R.id.tv_like_size));
        StubServerRule.waitFor(() -> api.getFavoriteVideos("1004", 1).blockingFirst().getObj().getList().isEmpty());

        AppDriver.click(menu.findViewById(R.id.weixin_container));
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent; the card's tag is the
        // video id, so the link and the cover path both end with it.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(card, R.id.tv_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/video/" + card.getTag()));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/img/cover/v" + card.getTag() + ".png"));

        AppDriver.click(menu.findViewById(R.id.report_container));
        // The second entry of the report list is recorded as type 2 for this video and user.
        AppDriver.click(((RecyclerView) VideoTestSupport.topWindow().findViewById(R.id.recycler_view)).getChildAt(1));
        // Quotes are stripped so the JSON record can be matched as plain key:value pairs.
        StubServerRule.waitFor(() -> stub.server.records("report").replace("\"", "").contains("videoId:" + card.getTag() + ",userId:1004,type:2"));
    }

    @Test
    public void aRecycledCardShowsItsOwnVideosBadgeStarAndPraise() throws Exception {
        AppDriver.logIn("13800000004");
        View card = card(0);
        AppDriver.click(card.findViewById(R.id.ll_more));
        AppDriver.click(VideoTestSupport.topWindow().findViewById(R.id.collect_container));
        // The badge is the small circle drawn on the author's avatar; after the collect above it
        // has a drawable to lose.
        ImageView badge = ((IdentityImageView) card.findViewById(R.id.iv_media)).getSmallCircleImageView();
        assertNotNull(badge.getDrawable());
        // Video 22's author has no uploads, and this user has not collected it.
        AppDriver.rebind(VideoTestSupport.feed(main), 0, video(22));
        // Rebinding the same view to video 22 must clear the previous badge and star rather than
        // keep them.
        assertNull(badge.getDrawable());
        assertEquals(main.getDrawable(R.drawable.icon_star_empty).getConstantState(),
                ((ImageView) card.findViewById(R.id.iv_lick)).getDrawable().getConstantState());

        // The card with the praise button in the list: praised on one video, rebound to another.
        MultiTypeAdapter cards = new MultiTypeAdapter(new ArrayList<>(Arrays.asList(video(1), video(2))));
        // A standalone adapter over videos 1 and 2 uses VideoViewBinder2, the card layout that has
        // the praise button; the feed's view group is only the parent for inflation.
        cards.register(VideoContent.class, new VideoViewBinder2());
        RecyclerView.ViewHolder holder = cards.createViewHolder((ViewGroup) card.getParent(), cards.getItemViewType(0));
        cards.onBindViewHolder(holder, 0);
        AppDriver.click(holder.itemView.findViewById(R.id.ll_land));
        assertTrue(holder.itemView.findViewById(R.id.iv_land).isSelected());
        // Rebinding the holder to video 2 clears the selection, and going back to video 1 restores
        // it, so the praised state follows the video, not the holder.
        cards.onBindViewHolder(holder, 1);
        assertFalse(holder.itemView.findViewById(R.id.iv_land).isSelected());
        cards.onBindViewHolder(holder, 0);
        assertTrue(holder.itemView.findViewById(R.id.iv_land).isSelected());
    }

    @Test
    public void followOnTheCardChangesTheLabelAndTheServersFollowList() throws Exception {
        AppDriver.logIn("13800000004");
        View card = card(0);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // Follow switches the label to 已关注 and the server's follow list to one author; the second
        // tap reverses both.
        AppDriver.click(card.findViewById(R.id.rl_attention));
        assertEquals("已关注", text(card, R.id.tv_attention));
        StubServerRule.waitFor(() -> api.getAttentionList("1004", 1).blockingFirst().getObj().size() == 1);
        VideoTestSupport.nextSecond();
        AppDriver.click(card.findViewById(R.id.rl_attention));
        assertEquals("关 注", text(card, R.id.tv_attention));
        StubServerRule.waitFor(() -> api.getAttentionList("1004", 1).blockingFirst().getObj().isEmpty());
    }
}
