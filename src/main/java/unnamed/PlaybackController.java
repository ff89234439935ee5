/*
 * Routes a VideoContent either to a native player or to a web view, and attaches that view to a
 * FullScreenHelper for fullscreen switching. Native movie playback records history, starts at
 * once, and overlays a related-movie tip whose visibility the player drives through showTipsAction
 * and hideTipsAction. Web playback handles fullscreen through a chrome client that binds the
 * current web view and context when it prepares its views.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.melvifen.video.R;
import com.melvifen.video.activity.MovieActivity;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.widget.CustomWebView;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

import java.util.concurrent.TimeUnit;

import cn.jzvd.JZVideoPlayer;

import io.reactivex.functions.Consumer;

/**
 * Single shared controller that owns at most one player and its fullscreen helper. The play
 * methods replace the previous player through releasePlayer.
 */
public class PlaybackController {

    /**
     * Created lazily on the first getInstance call and then kept for the whole process.
     */
    private static PlaybackController instance;
    /**
     * Set by playMovie and reset to empty by releasePlayer.
     */
    private String movieId = "";
    /**
     * Assigned only for web playback, where the chrome client reads it; releasePlayer clears it
     * together with the web view.
     */
    private Context context;

    private CustomWebView webView;
    private MyJZVideoPlayerStandard player;
    private FullScreenHelper helper;

    private View tipsView;
    /**
     * Keeps the tip from being shown or hidden twice in a row.
     */
    private boolean tipsShown = false;

    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    /**
     * Does nothing and does not call releasePlayer, so any current player stays in place.
     */
    public void prepareInline(Context context, View fullScreenView, VideoContent content) {
        //优酷来源不做处理
    }

    /**
     * 风行等网页视频播放
     */
    public void playWebVideo(Context context, View fullScreenView, VideoContent content) {
        // Like the native play methods, an earlier player is released first.
        releasePlayer();
        this.context = context;
        webView = new CustomWebView(context, null);
        WebView cwebView = webView.getWebView();
        helper = new FullScreenHelper(context);
        helper.attach(fullScreenView, webView, content.getSource());
        cwebView.setWebChromeClient(webChromeClient);
        cwebView.loadUrl(content.getPlayUrl());
    }

    /**
     * Reads the webView and context fields when prepareViews runs, so it binds whichever web view
     * is current at that moment, not the one present when this field was created.
     */
    private FullscreenChromeClient webChromeClient = new FullscreenChromeClient() {
        @Override
        protected void setFullscreenMode(boolean on) {

        }

        @Override
        protected void prepareViews() {
            bindWebView(webView);
            setActivity(context);
        }
    };

    public void playMovie(Context context, View fullScreenView, VideoContent content) {
        //统计播放
        HistoryManager.getInstance().record(content);

        // History is recorded before release, so every playMovie call is counted, even one that
        // replaces a playing video.
        releasePlayer();
        player = new MyJZVideoPlayerStandard(context);
        helper = new FullScreenHelper(context);
        helper.attach(fullScreenView, player, content.getSource());
        // Loads the icon as the thumbnail, using the view background color as the placeholder.
        ImageLoader.load(context, content.getIconUrl(), player.thumbImageView, R.color.viewBackground);
        player.setUp(content.getPlayUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, content.getTitle());
        // Clicking the start button in code begins playback straight after setUp.
        player.startButton.performClick();

        movieId = content.getMovieId();

        // Shows the tip only for content with a related movie, only after the tip view has been
        // inflated, and only when it is not already showing.
        player.showTipsAction = () -> {
            if (!tipsShown && content.movieIsplay && tipsView != null) {
                tipsView.setVisibility(View.VISIBLE);
                tipsShown = true;
            }
        };
        // tipsView is non-null whenever tipsShown is true, because showing the tip required it.
        player.hideTipsAction = () -> {
            if (tipsShown) {
                tipsView.setVisibility(View.GONE);
                tipsShown = false;
            }
        };

        // Runs after both actions are set; for content without a related movie it adds nothing.
        addMovieTips(context, player, content);
    }

    public void playUrl(Context context, View fullScreenView, String url) {
        releasePlayer();
        player = new MyJZVideoPlayerStandard(context);
        helper = new FullScreenHelper(context);
        helper.attach(fullScreenView, player, "");
        player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        player.startButton.performClick();
        // Enters fullscreen right after starting, by clicking the fullscreen button in code.
        player.fullscreenButton.performClick();
    }

    /**
     * Same steps as playUrl without the two clicks, so the player is set up but neither started
     * nor made fullscreen.
     */
    public void preparePlayUrl(Context context, View fullScreenView, String url) {
        releasePlayer();
        player = new MyJZVideoPlayerStandard(context);
        helper = new FullScreenHelper(context);
        helper.attach(fullScreenView, player, "");
        player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
    }

    //添加关联影片提示
    private void addMovieTips(Context context, MyJZVideoPlayerStandard player, VideoContent content) {
        if (content.movieIsplay) {
            tipsView = LayoutInflater.from(context).inflate(R.layout.item_video_tips, null);

            TextView tipsText = tipsView.findViewById(R.id.video_tips);
            tipsText.setText("关联影片《" + content.movieName + "》，点击前往查看");

            // throttleFirst passes only the first click in any one-second window, so a quick
            // double tap opens the movie screen once.
            RxView.clicks(tipsText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    MovieActivity.start(content.movieId);
                }
            });

            RelativeLayout closeView = tipsView.findViewById(R.id.rl_close);
            // Clearing both actions stops the player from showing the tip again, and the view is
            // removed from the player.
            RxView.clicks(closeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                player.showTipsAction = null;
                player.hideTipsAction = null;
                player.removeView(tipsView);
            });

            player.addView(tipsView, createTipsLayoutParams());
            // The listener is set through a static method on the player class. It re-adds the tip
            // view when fullscreen is clicked. VideoSourceRouter's bind methods call the same
            // static setter after playMovie returns.
            MyJZVideoPlayerStandard.setOnClickFullScreenListener(new MyJZVideoPlayerStandard.FullScreenClickListener() {
                @Override
                public void onTriggered() {
                    //处理全屏
                    if (tipsView != null) {
                        player.addView(tipsView, createTipsLayoutParams());
                    }
                }
            });
            // Starts hidden; showTipsAction makes it visible later.
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Full width, height wrapped to the content, pinned to the bottom of the player.
     */
    private FrameLayout.LayoutParams createTipsLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * Nothing is reset unless a helper exists. releaseAllVideos is static and stops every player,
     * not only this one. A web player is destroyed and its context let go.
     */
    public void releasePlayer() {
        if (helper != null) {
            helper.release();
            helper = null;
            this.movieId = "";

            if (player != null) {
                MyJZVideoPlayerStandard.releaseAllVideos();
                player = null;
            }
            if (webView != null) {
                webView.getWebView().destroy();
                webView = null;
                context = null;
            }
        }
    }
}
