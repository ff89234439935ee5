package com.melvifen.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvifen.video.bean.VideoContent;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.VideoDetailApi;

/** Helpers shared by the video tests. */
final class VideoTestSupport {
    private VideoTestSupport() {
    }

    static List<?> items(RecyclerView list) {
        return list.getAdapter() == null ? Collections.emptyList() : ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** The video as the server has it now. */
    static VideoContent video(Object id) {
        return ApiClient.getRetrofit().create(VideoDetailApi.class).getVideoDetail("" + id).blockingFirst().getObj();
    }

    /** The 视频 tab's feed list of the started app, once its first cards show. */
    static RecyclerView feed(MainActivity main) {
        RecyclerView list = StartTest.shownList(main, 1);
        unnamed.StubServerRule.waitFor(() -> list.getChildCount() > 1);
        return list;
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
