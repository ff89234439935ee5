// Stand-in for the Youku cloud player SDK (com.youku.cloud.player.YoukuPlayerView), which no
// registry serves: a plain renderer that plays the given address with Android's VideoView.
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
    private Activity activity;
    private VideoDefinition preferDefinition;
    private boolean showBackBtn;

    public YoukuPlayerView(Context context) {
        this(context, null);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SdkApplication.setContext(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
        this.preferDefinition = definition;
    }

    public void setShowBackBtn(boolean show) {
        this.showBackBtn = show;
    }

    public void playYoukuVideo(String video) {
        videoView.setVideoURI(Uri.parse(video));
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
