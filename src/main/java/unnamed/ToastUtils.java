/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package unnamed;

import android.widget.Toast;

import com.melvifen.video.InitApp;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(InitApp.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
