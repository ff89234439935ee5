package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities opened so far, held weakly so a finished one can be collected.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
