package unnamed;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down on a background timer: onStart at once, onTick every step, onFinish when the total
 * has run out. The two flags send ticks and the finish to the activity's UI thread.
 */
public class CountdownTimer {
    public boolean dispatchTicksOnUi;
    public boolean dispatchFinishOnUi;
    private final Activity activity;
    private Timer timer;

    public CountdownTimer(Activity activity) {
        this.activity = activity;
    }

    /**
     * start(60, 1, cb): onStart now, onTick after 1 s, 2 s, ... 59 s, onFinish after 60 s.
     */
    public void start(long totalSeconds, long stepSeconds, CountdownCallback callback) {
        stop();
        callback.onStart();
        final long steps = totalSeconds / stepSeconds;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            long count = 0;

            @Override
            public void run() {
                count++;
                if (count < steps) {
                    dispatch(dispatchTicksOnUi, callback::onTick);
                } else {
                    cancel();
                    dispatch(dispatchFinishOnUi, callback::onFinish);
                }
            }
        }, stepSeconds * 1000, stepSeconds * 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void dispatch(boolean onUi, Runnable action) {
        if (onUi) {
            activity.runOnUiThread(action);
        } else {
            action.run();
        }
    }

    public interface CountdownCallback {
        void onStart();

        void onTick();

        void onFinish();
    }
}
