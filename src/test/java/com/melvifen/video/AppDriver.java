package com.melvifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvifen.video.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.CountdownTimer;
import unnamed.StubServerRule;
import unnamed.UserSession;

/**
 * Drives the app as a user would under Robolectric: the launcher start, the screens each tap opens, and pictures of
 * what shows.
 */
public final class AppDriver {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppDriver() {
    }

    /** SplashActivity, as the launcher starts it, then the MainActivity it opens. */
    public static MainActivity launchApp() {
        // A device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, MainActivity.class);
    }

    /** The activity that {@code from} started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Closes every activity opened through {@link #next} or {@link #open} (as leaving the app does), so statics an
     * activity or fragment clears in onDestroy don't carry one test's screens into the next. A screen's SMS-code
     * countdown ticks on its own timer thread for a minute; it is stopped, so no tick lands in the next test's start.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            for (Field field : controller.get().getClass().getDeclaredFields()) {
                if (field.getType() == CountdownTimer.class) {
                    try {
                        field.setAccessible(true);
                        CountdownTimer countdown = (CountdownTimer) field.get(controller.get());
                        if (countdown != null) {
                            countdown.stop();
                        }
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // closed by the test itself, or left by an earlier test's app
            }
        }
        opened.clear();
    }

    /** Builds the screen that a start method (from the application context) asked for. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Logs in through the server's login, as a finished login leaves the session (a shortcut for jobs that need a user). */
    public static void logIn(String phone) {
        User user = ApiClient.getRetrofit().create(ApiService.class).login(phone, "123456", "d1", 1, "official", "1", "test").blockingFirst().obj;
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setAccessToken(user.accessToken);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the main looper and the requests in flight settle for a short while. */
    public static void idle() {
        long end = System.currentTimeMillis() + 300;
        StubServerRule.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs a step while the network is down (nothing answers), until the app tells of it; then the server is back. */
    public static void withNetworkDown(Runnable step) {
        String server = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        org.robolectric.shadows.ShadowToast.reset();
        step.run();
        StubServerRule.waitFor(() -> "网络异常，请稍后重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ApiClient.baseUrl = server;
    }

    /** Scrolls a list down while the network is down, so its next page fails, then back a little and down again. */
    public static void scrollThroughANetworkDrop(RecyclerView list, int dy) {
        withNetworkDown(() -> list.scrollBy(0, dy));
        list.scrollBy(0, -200);
        list.scrollBy(0, dy);
    }

    /** Clicks a view and lets its work finish. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Binds the holder showing row {@code row} of a list to {@code item}, as a recycled row is bound; returns its view. */
    @SuppressWarnings("unchecked")
    public static View rebind(RecyclerView list, int row, Object item) {
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ((List<Object>) adapter.getItems()).set(row, item);
        adapter.onBindViewHolder(holder, row);
        return holder.itemView;
    }

    /** Writes what the activity shows to target/screens/NAME.png (draw it under @GraphicsMode(NATIVE) to get pixels). */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Writes what a window's root view (e.g. a dialog's decor view) shows to target/screens/NAME.png. */
    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
