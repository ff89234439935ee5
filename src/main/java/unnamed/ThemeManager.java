package unnamed;

import android.support.v4.content.ContextCompat;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;

/**
 * The theme colour of bars, tabs and refresh spinners.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getThemeColor() {
        return ContextCompat.getColor(InitApp.appContext, R.color.colorPrimary);
    }
}
