/*
 * Seeds the FollowManager singleton from the server's attention list for user "1005" and checks
 * isFollowed against it. follow and unfollow change the local state before the server answers. The
 * test then waits for the callback or polls the server list. A FollowManager created with new
 * after these changes must read the same state. A second test follows the user itself and checks
 * that the refused change is rolled back locally with no callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.Authors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow state: taken from the server's list, changed at once by follow / unfollow, sent to the
 * server, kept across starts, and put back when the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowManagerTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Reads page 1 of the server's list, blocking on the test thread, and returns only the author
     * ids.
     */
    private List<Integer> followedOnServer(String userId) {
        List<Integer> ids = new ArrayList<>();
        for (Author a : ApiClient.getRetrofit().create(ApiService.class).getAttentionList(userId, 1).blockingFirst().getObj()) {
            ids.add(a.getAuthorId());
        }
        return ids;
    }

    @Test
    public void followStateFollowsTheServerAndSurvivesARestart() {
        Context context = RuntimeEnvironment.getApplication();
        FollowManager manager = FollowManager.getInstance();
        manager.setAuthors(new Authors(ApiClient.getRetrofit().create(ApiService.class).getAttentionList("1005", 1).blockingFirst().getObj()));
        assertTrue(manager.isFollowed(1001));
        assertTrue(manager.isFollowed(1002));
        assertFalse(manager.isFollowed(1003));

        // This is a one-element array so the callback lambda can set a flag the test can read.
        boolean[] done = new boolean[1];
        manager.follow(context, 1003, "1005", () -> done[0] = true);
        // This is checked right after the call, before the looper runs, so the change is local
        // first.
        assertTrue(manager.isFollowed(1003));
        StubServerRule.waitFor(() -> done[0]);
        assertTrue(followedOnServer("1005").contains(1003));

        // A null callback is passed here, so the test polls the server list instead of waiting for
        // a flag.
        manager.unfollow(context, 1001, "1005", null);
        assertFalse(manager.isFollowed(1001));
        StubServerRule.waitFor(() -> !followedOnServer("1005").contains(1001));

        // A separate instance, not getInstance(), still sees 1003 followed and 1001 not, so the
        // state outlives the singleton's memory.
        FollowManager restarted = new FollowManager();
        assertTrue(restarted.isFollowed(1003));
        assertTrue(restarted.isFollowed(1002));
        assertFalse(restarted.isFollowed(1001));
    }

    @Test
    public void aRefusedFollowIsUndone() {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] done = new boolean[1];
        // the server refuses following oneself
        FollowManager.getInstance().follow(context, 1005, "1005", () -> done[0] = true);
        assertTrue(FollowManager.getInstance().isFollowed(1005));
        // The rollback happens only after the server's refusal is handled, so the looper must be
        // pumped until it does.
        StubServerRule.waitFor(() -> !FollowManager.getInstance().isFollowed(1005));
        // A refused follow never runs the callback.
        assertFalse(done[0]);
        // The server's list still holds two authors, so nothing was added for the refused follow.
        assertEquals(2, followedOnServer("1005").size());
    }
}
