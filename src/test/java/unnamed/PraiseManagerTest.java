/*
 * Toggles a comment praise through PraiseManager, using an ImageView and a TextView built on the
 * app context. Counts are read back from the server with CommentApi.getComments. With no user set,
 * the call leaves the icon unselected. With user "1002", the first call selects the icon and shows
 * one more, and the second call reverses both. Each time the test waits for the server's count to
 * match. The same starting count is passed to both calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.bean.User;
import com.melvifen.video.bean.VideoCommentBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A comment praise needs a user, toggles the icon and the count shown and is counted by the server
 * (a video's praise: VideoContentActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PraiseManagerTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Scans the first 50 comments of video "1" and fails the test if the comment is missing.
     */
    private int commentPraises(int commentId) {
        for (VideoCommentBean.VideoCommentList.VideoCommentContent c : ApiClient.getRetrofit().create(CommentApi.class)
                .getComments("1", "0", "", 1, 50).blockingFirst().getObj().getList()) {
            if (c.getId() == commentId) {
                return c.getPraiseCounts();
            }
        }
        throw new AssertionError("no comment " + commentId);
    }

    @Test
    public void commentPraiseTogglesIconCountAndServer() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView icon = new ImageView(context);
        TextView count = new TextView(context);
        // The baseline comes from the server, so the test does not depend on the comment's
        // starting count.
        int before = commentPraises(1);

        // With no user in the session the praise is not applied and the icon stays unselected.
        UserSession.getInstance().setUser(null);
        PraiseManager.getInstance().praiseComment(context, icon, count, before, 1, "1");
        assertFalse(icon.isSelected());

        User user = new User();
        user.id = "1002";
        UserSession.getInstance().setUser(user);
        PraiseManager.getInstance().praiseComment(context, icon, count, before, 1, "1");
        assertTrue(icon.isSelected());
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // The server's count catches up only after the request finishes, so this polls until it
        // reads one more.
        StubServerRule.waitFor(() -> commentPraises(1) == before + 1);

        // The same starting count is passed again, yet the display goes back to it, so the
        // direction comes from the toggle and not from this argument.
        PraiseManager.getInstance().praiseComment(context, icon, count, before, 1, "1");
        assertFalse(icon.isSelected());
        assertEquals(String.valueOf(before), count.getText().toString());
        StubServerRule.waitFor(() -> commentPraises(1) == before);
    }
}
