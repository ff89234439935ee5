package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.bean.SimpleResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Praises of videos and of comments, sent to the server. The screens keep the praised state of a
 * video themselves (VideoContent.island); a comment's state is its icon's selected state.
 */
public class PraiseManager {
    private static final PraiseManager INSTANCE = new PraiseManager();

    public static PraiseManager getInstance() {
        return INSTANCE;
    }

    public void praise(Context context, String videoId, String userId) {
        send(context, ApiClient.getRetrofit().create(VideoDetailApi.class).praise(videoId, userId));
    }

    public void cancelPraise(Context context, String videoId, String userId) {
        send(context, ApiClient.getRetrofit().create(VideoDetailApi.class).cancelPraise(videoId, userId));
    }

    /**
     * Toggles the praise of a comment: an unselected icon becomes selected and the count shows
     * praiseCounts + 1; a selected one goes back to praiseCounts. A logged-out user is sent to the
     * login screen instead.
     */
    public void praiseComment(Context context, ImageView icon, TextView countView, int praiseCounts, int videoId, String commentId) {
        if (UserSession.getInstance().getUser() == null) {
            LoginActivity.start();
            return;
        }
        String userId = UserSession.getInstance().getUser().id;
        CommentPostApi api = ApiClient.getRetrofit().create(CommentPostApi.class);
        if (icon.isSelected()) {
            icon.setSelected(false);
            countView.setText(NumberFormatter.formatCount(praiseCounts));
            send(context, api.cancelPraiseComment(videoId, commentId, userId));
        } else {
            icon.setSelected(true);
            countView.setText(NumberFormatter.formatCount(praiseCounts + 1));
            send(context, api.praiseComment(videoId, commentId, userId));
        }
    }

    /**
     * Sends a request whose answer only matters when the server refuses (a toast); CollectManager uses it too.
     */
    static void send(Context context, Observable<SimpleResponse> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code != 0) {
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, ErrorHandler::handle);
    }
}
