/*
 * Records videos and saves movies into the HistoryManager singleton without a server. Both lists
 * keep the newest entry first and each item only once. Movies are filed under their channelid and
 * found again later. The helpers build beans with only an id, or an id, channel and episode
 * number.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.PlayMovieBean;
import com.melvifen.video.bean.VideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Watch history: newest first, each item once, movies filed by their category, and the episode
 * last played found again.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private static VideoContent video(int id) {
        VideoContent v = new VideoContent();
        v.id = id;
        return v;
    }

    private static MovieBean movie(String id, String channel, int episode) {
        MovieBean m = new MovieBean();
        m.id = id;
        m.channelid = channel;
        m.playMovieBean = new PlayMovieBean();
        m.playMovieBean.num = episode;
        return m;
    }

    @Test
    public void videosNewestFirstOnce() {
        HistoryManager h = HistoryManager.getInstance();
        h.record(video(1));
        h.record(video(2));
        // Recording video 1 again moves it to the front instead of adding a copy, so the list is
        // [1, 2].
        h.record(video(1));
        assertEquals(2, h.getVideoHistory().getVideoContents().size());
        assertEquals(1, h.getVideoHistory().getVideoContents().get(0).getId());
        assertEquals(2, h.getVideoHistory().getVideoContents().get(1).getId());
    }

    @Test
    public void moviesByCategoryWithTheLastEpisode() {
        HistoryManager h = HistoryManager.getInstance();
        // Nothing has been saved for m1 yet, so find returns null.
        assertNull(h.find(movie("m1", "1", 0)));
        h.save(movie("m1", "1", 3));
        h.save(movie("m6", "2", 1));
        h.save(movie("m2", "1", 1));
        // Saving m1 again replaces its entry and moves it to the front, so category "1" becomes
        // [m1, m2] and m1 keeps episode 5.
        h.save(movie("m1", "1", 5));
        assertEquals(2, h.getMovieHistory("1").movieBeans.size());
        assertEquals("m1", h.getMovieHistory("1").movieBeans.get(0).id);
        assertEquals("m2", h.getMovieHistory("1").movieBeans.get(1).id);
        assertEquals("m6", h.getMovieHistory("2").movieBeans.get(0).id);
        // A category with no saves gives an empty list, not null.
        assertEquals(0, h.getMovieHistory("3").movieBeans.size());
        // The probe has a null channel and episode 0, yet it finds the saved m1, so the lookup
        // does not need the channel.
        assertEquals(5, h.find(movie("m1", null, 0)).playMovieBean.num);
    }
}
