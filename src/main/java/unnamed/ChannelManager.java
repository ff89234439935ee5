package unnamed;

import android.content.Context;
import android.util.Log;

import com.melvifen.video.bean.BehaviorBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Records what the user does as events (code1 page, code2 action, code3 category, target id,
 * target type) in the local BehaviorTable, and uploads the stored events in update(). The short
 * forms take the page from setSource and the category from setChannel.
 */
public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();
    private String channel = "0";
    private String source = "0";

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the event table, so the first event does not wait for it.
     */
    public void init(Context context) {
        new BehaviorDao();
    }

    /**
     * The category (code3) of the short-form events that follow.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The page (code1) of the short-form events that follow.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void reportEvent(String page, String action, String category, String targetId, String targetType) {
        String memberId = UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().id : "";
        String addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        new BehaviorDao().insertBehavior(page, action, category, targetId, "", targetType, memberId, addTime);
    }

    /**
     * An action on the current page and category, about nothing in particular.
     */
    public void reportEvent(String action) {
        reportEvent(source, action, channel, "0", "0");
    }

    /**
     * An action on a target (e.g. a video and "1") on the current page and category.
     */
    public void logEvent(String action, String targetId, String targetType) {
        reportEvent(source, action, channel, targetId, targetType);
    }

    /**
     * Sends the stored events to the server and deletes the ones it took. Events recorded meanwhile
     * stay for the next update.
     */
    public void update() {
        Observable.fromCallable(() -> new BehaviorDao().queryAll())
                .filter(list -> !list.isEmpty())
                .flatMap(list -> ApiClient.getRetrofit().create(ApiService.class).uploadBehaviors(list)
                        .filter(response -> response.code == 0)
                        .map(response -> maxId(list)))
                .subscribeOn(Schedulers.io())
                .subscribe(maxId -> new BehaviorDao().deleteById(String.valueOf(maxId)),
                        e -> Log.w("ChannelManager", "events not uploaded", e));
    }

    private static int maxId(List<BehaviorBean> list) {
        int max = 0;
        for (BehaviorBean bean : list) {
            max = Math.max(max, bean.id);
        }
        return max;
    }
}
