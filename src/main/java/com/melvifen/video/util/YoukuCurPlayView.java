/*
 * Tracks the one news-list ViewHolder whose yk_video player is playing, plus its list position,
 * through one lazily created shared instance. Starting a new video first releases the previous
 * holder and shows its rl_yk view again, so only one holder plays through this class at a time.
 * releaseAllView also stops players handled by MyJZVideoPlayerStandard.
 */
package com.melvifen.video.util;

import android.util.Log;
import android.view.View;

import com.melvifen.video.binder.news.NewsArticleVideoViewBinder;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

public class YoukuCurPlayView {
    private static YoukuCurPlayView youkuCurPlayView;
    private NewsArticleVideoViewBinder.ViewHolder youkuPlayerView;
    /**
     * -1 means no holder is tracked; releaseYoukuView resets the position to this value.
     */
    private int currentPosition = -1;

    public static YoukuCurPlayView getInstance(){
        if (youkuCurPlayView == null) {
            youkuCurPlayView = new YoukuCurPlayView();
        }
        return youkuCurPlayView;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public NewsArticleVideoViewBinder.ViewHolder getYoukuPlayerView() {
        return youkuPlayerView;
    }

    /**
     * 播放优酷视频
     * @param youkuPlayerView 要播放的ViewHolder
     * @param videoUrl 视频url
     * @param currentPosition 视频在recycler中的位置
     */
    public void playYoukuView(NewsArticleVideoViewBinder.ViewHolder youkuPlayerView, String videoUrl, int currentPosition) {
        // If the same holder is passed again, it is released here and then restarted below with
        // the new url.
        if (this.youkuPlayerView != null) {
            this.youkuPlayerView.yk_video.release();
            this.youkuPlayerView.rl_yk.setVisibility(View.VISIBLE);
            this.youkuPlayerView.yk_video.setVisibility(View.GONE);
        }
        youkuPlayerView.yk_video.setVisibility(View.VISIBLE);
        youkuPlayerView.yk_video.playYoukuVideo(videoUrl);
        youkuPlayerView.rl_yk.setVisibility(View.GONE);
        this.youkuPlayerView = youkuPlayerView;
        this.currentPosition = currentPosition;
    }

    /**
     * 停止所有视频播放
     */
    public void releaseAllView(){
        releaseYoukuView();
        MyJZVideoPlayerStandard.releaseAllVideos();
    }

    public void releaseYoukuView(){
        if (youkuPlayerView != null) {
            youkuPlayerView.yk_video.release();
            youkuPlayerView.rl_yk.setVisibility(View.VISIBLE);
            youkuPlayerView.yk_video.setVisibility(View.GONE);
            youkuPlayerView = null;
            currentPosition = -1;
        }
    }

    /**
     * Changes only the stored position, not the tracked holder, and logs the new value.
     */
    public void setCurrentPosition(int currentPosition) {
        Log.e("position",currentPosition+"");
        this.currentPosition = currentPosition;
    }
}
