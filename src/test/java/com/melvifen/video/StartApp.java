package com.melvifen.video;

import android.graphics.Rect;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.StubServerRule;

/**
 * The start command (README): starts the stand-in server, launches the app from its launcher
 * (SplashActivity -> MainActivity), lets it load, prints what the main screen shows and writes
 * target/screens/start.png. Not a test (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + stub.url(""));
        MainActivity main = AppDriver.launchApp();
        StartTest.shownList(main, 1);
        for (int i = 0; i < 10; i++) {
            AppDriver.idle();
        }

        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            tabs.append(menu.getItem(i).getTitle()).append(i == menu.size() - 1 ? "" : " | ");
        }
        System.out.println("bottom tabs: " + tabs);
        System.out.println("texts on the screen, top to bottom:");
        System.out.println(texts(main.getWindow().getDecorView(), new StringBuilder()));
        File png = AppDriver.screenshot(main, "start");
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** The texts of the TextViews on screen under view, one per line, in layout order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
