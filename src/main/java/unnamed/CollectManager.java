/*
 * Video favourites are a VideoHistory stored through HistoryManager under video_favorites; adding
 * or removing first rewrites that list, then hands the matching ApiService call to
 * PraiseManager.send. Movie calls skip local storage and only reach the server. The video methods
 * are synchronized, so their read-modify-write of the stored list does not interleave across
 * threads; the movie methods touch no shared state.
 */
package unnamed;

import android.content.Context;

import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.bean.VideoHistory;

import java.util.Iterator;

/**
 * Favourites. Collected videos are also kept on this device (newest first), which is what
 * isCollected and getFavorites read; a movie's state comes from the server (MovieBean.favorite).
 * Every change is sent to the server for the logged-in user.
 */
public class CollectManager {
    private static final CollectManager INSTANCE = new CollectManager();
    private static final String FILE = "video_favorites";

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    public synchronized VideoHistory getFavorites() {
        VideoHistory favorites = (VideoHistory) HistoryManager.read(FILE);
        // A missing file gives an empty VideoHistory, so callers always get a non-null result.
        return favorites != null ? favorites : new VideoHistory();
    }

    public synchronized boolean isCollected(VideoContent content) {
        for (VideoContent stored : getFavorites().getVideoContents()) {
            // Matches by id alone, and each call rereads storage, so the cost grows with the list.
            if (stored.getId() == content.getId()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addCollect(Context context, VideoContent content) {
        // Removing first keeps ids unique: collecting an already stored video moves it to the
        // front instead of duplicating it.
        VideoHistory favorites = remove(content);
        favorites.getVideoContents().add(0, content);
        // The local write comes before the server call and stays whatever that call returns.
        HistoryManager.write(FILE, favorites);
        // userId() throws NullPointerException when no user is logged in, and by then the local
        // list has already changed.
        PraiseManager.send(context, api().addFavoriteVideo(userId(), content.getId()));
    }

    public synchronized void removeCollect(Context context, VideoContent content) {
        HistoryManager.write(FILE, remove(content));
        PraiseManager.send(context, api().removeFavoriteVideo(userId(), content.getId()));
    }

    public void addCollect(Context context, MovieBean movie) {
        PraiseManager.send(context, api().addFavoriteMovie(userId(), movie.id));
    }

    public void removeCollect(Context context, MovieBean movie) {
        PraiseManager.send(context, api().removeFavoriteMovie(userId(), movie.id));
    }

    /**
     * The stored favourites without this video.
     */
    private VideoHistory remove(VideoContent content) {
        VideoHistory favorites = getFavorites();
        Iterator<VideoContent> it = favorites.getVideoContents().iterator();
        while (it.hasNext()) {
            // Removes every entry with this id, not just the first.
            if (it.next().getId() == content.getId()) {
                it.remove();
            }
        }
        return favorites;
    }

    private ApiService api() {
        // A new service proxy on each call, from the shared Retrofit of ApiClient.
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    private String userId() {
        return UserSession.getInstance().getUser().id;
    }
}
