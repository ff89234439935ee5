/*
 * Keeps the followed author ids as strings in the "authorIds" set of the "follow" preferences;
 * each read copies the set and each change writes a whole new set. follow and unfollow both go
 * through change, which applies the new state locally before the request and rolls it back on a
 * non-zero code or an error.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.melvifen.video.InitApp;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.Authors;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The authors the user follows. The set is kept on the device (it survives a restart), so the
 * screens can ask isFollowed without a request; follow and unfollow change it at once and tell
 * the server, and undo the change when the server refuses.
 */
public class FollowManager {
    private static final FollowManager INSTANCE = new FollowManager();

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return InitApp.appContext.getSharedPreferences("follow", Context.MODE_PRIVATE);
    }

    private Set<String> ids() {
        // Copies the stored set, because the instance getStringSet returns must not be modified;
        // setFollowed edits this copy.
        return new HashSet<>(prefs().getStringSet("authorIds", new HashSet<String>()));
    }

    private void store(Set<String> ids) {
        prefs().edit().putStringSet("authorIds", ids).apply();
    }

    public boolean isFollowed(int authorId) {
        // Ids are stored as decimal strings, so author 42 is looked up as "42".
        return ids().contains(String.valueOf(authorId));
    }

    /**
     * Replaces the followed set with these authors (the list the server sent).
     */
    public void setAuthors(Authors authors) {
        // A fresh set, so authors missing from the list are dropped and duplicates collapse into
        // one.
        Set<String> ids = new HashSet<>();
        for (Author author : authors.getAuthors()) {
            ids.add(String.valueOf(author.getAuthorId()));
        }
        store(ids);
    }

    public void follow(Context context, int authorId, String userId, FollowCallback callback) {
        change(context, authorId, userId, true, callback);
    }

    public void unfollow(Context context, int authorId, String userId, FollowCallback callback) {
        change(context, authorId, userId, false, callback);
    }

    private void change(Context context, int authorId, String userId, boolean follow, FollowCallback callback) {
        // Changed before the request, so isFollowed reflects the tap at once.
        setFollowed(authorId, follow);
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        (follow ? api.follow(userId, authorId) : api.unfollow(userId, authorId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Code 0 is success; the callback may be null and is called only then.
                    if (response.code == 0) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        // Refused: the previous state comes back and the server's message is
                        // shown.
                        setFollowed(authorId, !follow);
                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    // A request failure gets the same rollback; ErrorHandler logs it and toasts
                    // network errors.
                    setFollowed(authorId, !follow);
                    ErrorHandler.handle(e);
                });
    }

    private void setFollowed(int authorId, boolean followed) {
        Set<String> ids = ids();
        if (followed) {
            ids.add(String.valueOf(authorId));
        } else {
            ids.remove(String.valueOf(authorId));
        }
        store(ids);
    }
}
