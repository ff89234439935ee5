// Stand-in for the Youku cloud player SDK (com.youku.cloud.player.YoukuPlayerView), which no
// registry serves: a plain renderer that plays the given address with Android's VideoView;
// it has no back button or picture-quality choice, so those settings change nothing.
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.youku.cloud.utils.SdkApplication;

public class YoukuPlayerView extends FrameLayout {
    private final VideoView videoView;

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SdkApplication.setContext(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void attachActivity(Activity activity) {
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
    }

    public void setShowBackBtn(boolean show) {
    }

    public void playYoukuVideo(String video) {
        videoView.setVideoURI(Uri.parse(video));
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
