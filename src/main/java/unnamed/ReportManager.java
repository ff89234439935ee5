/*
 * Reports a video through a Retrofit form call and shows the outcome as a short toast built on the
 * application context, so no screen needs to stay open.
 */
package unnamed;

import android.widget.Toast;

import com.melvifen.video.InitApp;
import com.melvifen.video.bean.VideoContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reports a video to the server: a reason type (ReportBean.type; 99 = the user's own text).
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(VideoContent content, int type, String text) {
        // A logged-out user still reports, with an empty user id, instead of being sent to the
        // login screen.
        String userId = UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().id : "";
        // The request runs on the IO scheduler and the toast on the main thread; code 0 shows the
        // fixed success text, any other code shows the server's message, and a failed call goes to
        // ErrorHandler.
        ApiClient.getRetrofit().create(VideoDetailApi.class).report(content.getId(), userId, type, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> Toast.makeText(InitApp.appContext,
                        response.code == 0 ? "举报成功" : response.msg, Toast.LENGTH_SHORT).show(),
                        ErrorHandler::handle);
    }
}
