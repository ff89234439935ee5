package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.melvifen.video.InitApp;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Handles a failed request or a failed bind: logs it, and tells the user when the network failed.
 */
public class ErrorHandler {

    public static void handle(Throwable e) {
        Log.e("ErrorHandler", String.valueOf(e), e);
        // Network and HTTP failures get a toast; errors from the app's own code are only logged.
        if ((e instanceof IOException || e instanceof HttpException) && InitApp.appContext != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(InitApp.appContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show());
        }
    }
}
