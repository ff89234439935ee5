package unnamed;

import android.support.v4.content.ContextCompat;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;

/**
 * The theme colour of bars, tabs and refresh spinners, and the text size of list titles.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getThemeColor() {
        return ContextCompat.getColor(InitApp.appContext, R.color.colorPrimary);
    }

    /**
     * In sp, as TextView.setTextSize(float) takes it.
     */
    public int getTextSize() {
        return 16;
    }
}
