/*
 * Singleton that dispatches playback to PlaybackController according to the content's source
 * string, and installs fullscreen handling for native players. The bind methods register a
 * fullscreen-click listener and a JZVideoPlayer user-action callback, both through static setters.
 * The callback records in fullscreenState whether fullscreen was entered or left, and switches
 * immersive system UI on or off. The click listener reads that state to request landscape or
 * portrait orientation. Both lambdas hold on to the Activity passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;

import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

public class VideoSourceRouter {

    private static VideoSourceRouter instance;
    /**
     * Written by the user-action callbacks and by playUrl, and read by the fullscreen-click
     * listeners.
     */
    private int fullscreenState;

    public static VideoSourceRouter getInstance() {
        if (instance == null) {
            instance = new VideoSourceRouter();
        }
        return instance;
    }

    /**
     * 播放视频
     */
    public void playVideo(Context context, View fullScreenView, VideoContent content) {
        // getSource must not be null, or equals throws. "youku" does nothing, "fengxing" plays in
        // a web view, and any other source plays natively with landscape fullscreen.
        if (content.getSource().equals("youku")) {
            PlaybackController.getInstance().prepareInline(context, fullScreenView, content);
        } else if (content.getSource().equals("fengxing")) {
            PlaybackController.getInstance().playWebVideo(context, fullScreenView, content);
        } else {
            PlaybackController.getInstance().playMovie(context, fullScreenView, content);
            // The cast requires the context to be an Activity. Binding runs after playMovie, so
            // these listeners are the ones in place when the call finishes.
            bindLandscapeFullscreen((Activity) context);
        }
    }


    /**
     * 全屏播放视频
     */
    public void playVideoFullscreen(Context context, View fullScreenView, VideoContent content) {
        if (content.getSource().equals("youku")) {
            PlaybackController.getInstance().prepareInline(context, fullScreenView, content);
        } else if (content.getSource().equals("fengxing")) {
            PlaybackController.getInstance().playWebVideo(context, fullScreenView, content);
        } else {
            PlaybackController.getInstance().playMovie(context, fullScreenView, content);
            // Same routing as playVideo, except that native playback binds portrait fullscreen
            // instead of landscape.
            bindPortraitFullscreen((Activity) context);
        }
    }

    /**
     * 以全屏模式播放网络链接
     */
    public void playUrl(Context context, View fullScreenView, String url) {
        // The state is marked as entered before playback, because PlaybackController.playUrl
        // clicks the fullscreen button right away, and the click listener needs this state to
        // switch to landscape.
        bindLandscapeFullscreen((Activity) context);
        fullscreenState = JZUserAction.ON_ENTER_FULLSCREEN;
        PlaybackController.getInstance().playUrl(context, fullScreenView, url);
    }

    /**
     * 静默播放
     */
    public void playUrlSilently(Context context, View fullScreenView, String url) {
        // Leaves fullscreenState untouched, and the player is only set up, not started.
        bindLandscapeFullscreen((Activity) context);
        PlaybackController.getInstance().preparePlayUrl(context, fullScreenView, url);
    }

    /**
     * 横屏视频全屏方式
     */
    public void bindLandscapeFullscreen(Activity activity) {
        // Requests landscape only when the last recorded action was entering fullscreen.
        MyJZVideoPlayerStandard.setOnClickFullScreenListener(() -> {
            if (fullscreenState == JZUserAction.ON_ENTER_FULLSCREEN) {
                //点击全屏按钮切换到横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        // On KITKAT and later, sticky immersive mode hides the bars again after the user swipes
        // them in; earlier versions only hide the navigation bar.
        JZVideoPlayer.setJzUserAction((type, url, screen, objects) -> {

            if (type == JZUserAction.ON_ENTER_FULLSCREEN) {
                fullscreenState = JZUserAction.ON_ENTER_FULLSCREEN;
                //全屏
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
            }
            if (type == JZUserAction.ON_QUIT_FULLSCREEN) {
                //退出全屏
                fullscreenState = JZUserAction.ON_QUIT_FULLSCREEN;
                // The visible flag clears the earlier flags, so the system bars return.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }

    /**
     * 竖屏视频全屏方式
     */
    public void bindPortraitFullscreen(Activity activity) {
        // Identical to the landscape binding except for the orientation requested on a fullscreen
        // click.
        MyJZVideoPlayerStandard.setOnClickFullScreenListener(() -> {
            if (fullscreenState == JZUserAction.ON_ENTER_FULLSCREEN) {
                //点击全屏按钮切换到竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        JZVideoPlayer.setJzUserAction((type, url, screen, objects) -> {

            if (type == JZUserAction.ON_ENTER_FULLSCREEN) {
                fullscreenState = JZUserAction.ON_ENTER_FULLSCREEN;
                //全屏
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
            }
            if (type == JZUserAction.ON_QUIT_FULLSCREEN) {
                //退出全屏
                fullscreenState = JZUserAction.ON_QUIT_FULLSCREEN;
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        });
    }
}
