package unnamed;

import android.util.Log;

import com.melvifen.video.InitApp;
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.MovieListHistory;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.bean.VideoHistory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

/**
 * The watch history on this device: the videos played and the movies played (with the source and
 * episode last chosen), newest first, each item once. Both lists are serialized to files in the
 * app's files directory.
 */
public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();
    private static final String VIDEO_FILE = "video_history";
    private static final String MOVIE_FILE = "movie_history";

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    public synchronized VideoHistory getVideoHistory() {
        VideoHistory history = (VideoHistory) read(VIDEO_FILE);
        return history != null ? history : new VideoHistory();
    }

    /**
     * Puts a played video first in the video history.
     */
    public synchronized void record(VideoContent content) {
        VideoHistory history = getVideoHistory();
        Iterator<VideoContent> it = history.getVideoContents().iterator();
        while (it.hasNext()) {
            if (it.next().getId() == content.getId()) {
                it.remove();
            }
        }
        history.getVideoContents().add(0, content);
        write(VIDEO_FILE, history);
    }

    /**
     * The movies of one movie category (MovieBean.channelid = the category code), newest first.
     */
    public synchronized MovieListHistory getMovieHistory(String type) {
        MovieListHistory result = new MovieListHistory();
        for (MovieBean movie : movies().movieBeans) {
            if (type.equals(movie.channelid)) {
                result.movieBeans.add(movie);
            }
        }
        return result;
    }

    /**
     * The stored copy of this movie (same id), with selectPostion and playMovieBean as last
     * played; null if it was never played.
     */
    public synchronized MovieBean find(MovieBean movie) {
        for (MovieBean stored : movies().movieBeans) {
            if (stored.id != null && stored.id.equals(movie.id)) {
                return stored;
            }
        }
        return null;
    }

    /**
     * Puts the movie, with its chosen source and episode, first in the movie history.
     */
    public synchronized void save(MovieBean movie) {
        MovieListHistory history = movies();
        Iterator<MovieBean> it = history.movieBeans.iterator();
        while (it.hasNext()) {
            MovieBean stored = it.next();
            if (stored.id != null && stored.id.equals(movie.id)) {
                it.remove();
            }
        }
        history.movieBeans.add(0, movie);
        write(MOVIE_FILE, history);
    }

    private MovieListHistory movies() {
        MovieListHistory history = (MovieListHistory) read(MOVIE_FILE);
        return history != null ? history : new MovieListHistory();
    }

    /**
     * The object stored under this name, or null when there is none (or it cannot be read).
     */
    static Object read(String name) {
        File file = new File(InitApp.appContext.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e("HistoryManager", "cannot read " + name, e);
            return null;
        }
    }

    static void write(String name, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(InitApp.appContext.getFilesDir(), name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            Log.e("HistoryManager", "cannot write " + name, e);
        }
    }
}
