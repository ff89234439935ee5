/*
 * Extends the standard JiaoZi player with two hooks. A statically held listener, shared by every
 * instance, hears fullscreen-button clicks after the player has handled them. Two runnables run
 * each time the controls' visibility is set, and hideTipsAction also runs after the controls are
 * dismissed.
 */
package com.melvifen.video.widget.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * JiaoZi standard player that tells a listener about fullscreen-button taps and runs the tips
 * actions when its controls show or hide.
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    /**
     * Static, so the last listener set applies to every player instance until it is replaced;
     * setting null turns the callback off.
     */
    private static FullScreenClickListener fullScreenClickListener;

    /**
     * Run when the controls show (showTipsAction) and when they hide (hideTipsAction).
     */
    public Runnable showTipsAction;
    public Runnable hideTipsAction;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setOnClickFullScreenListener(FullScreenClickListener listener) {
        fullScreenClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after super.onClick, so the player has already reacted to the tap when the listener
        // hears of it.
        if (v == fullscreenButton && fullScreenClickListener != null) {
            fullScreenClickListener.onTriggered();
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
        // Only bottomCon decides: VISIBLE runs showTipsAction, and any other value, such as GONE
        // or INVISIBLE, runs hideTipsAction; a null runnable is skipped.
        Runnable action = bottomCon == View.VISIBLE ? showTipsAction : hideTipsAction;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Posted to the view's message queue, so the action runs after the current work finishes,
        // and the field is read at that point rather than now.
        post(() -> {
            if (hideTipsAction != null) {
                hideTipsAction.run();
            }
        });
    }

    public interface FullScreenClickListener {
        void onTriggered();
    }
}
