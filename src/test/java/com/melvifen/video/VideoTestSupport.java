package com.melvifen.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.bean.VideoContent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.UserSession;
import unnamed.VideoDetailApi;

/** Helpers shared by the video tests. */
final class VideoTestSupport {
    private VideoTestSupport() {
    }

    /** Builds the screen that a start method (from the application context) asked for. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<?> items(RecyclerView list) {
        return list.getAdapter() == null ? Collections.emptyList() : ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** The video as the server has it now. */
    static VideoContent video(Object id) {
        return ApiClient.getRetrofit().create(VideoDetailApi.class).getVideoDetail("" + id).blockingFirst().getObj();
    }

    /** Logs in as the server's user with this id, as a finished login leaves the session. */
    static void login(String id) {
        UserSession.getInstance().setUser(ApiClient.getRetrofit().create(ApiService.class).getUserInfo(id).blockingFirst().getObj());
    }

    /** The 视频 tab's feed list of the started app, once its first cards show. */
    static RecyclerView feed(MainActivity main) {
        RecyclerView list = shownList(main.getWindow().getDecorView());
        unnamed.StubServerRule.waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    private static RecyclerView shownList(View root) {
        if (root instanceof RecyclerView && root.isShown() && root.getId() == R.id.recycler_view) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The root view of the window opened last (a popup or a dialog). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> list = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        return list.get(list.size() - 1);
    }

    /** Buttons take one tap a second (throttleFirst); waits that second out. */
    static void nextSecond() throws InterruptedException {
        Thread.sleep(1100);
    }
}
