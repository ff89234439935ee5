package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvifen.video.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login is kept across starts (a new UserSession reads what the old one stored) and a logout
 * clears the user but keeps the phone and password the login screen fills in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void loginIsKeptAcrossStartsAndLogoutClearsIt() {
        User user = new User();
        user.id = "1001";
        user.nickname = "影视小王";
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setAccessToken("token-1");
        UserSession.getInstance().setPhone("13800000001");
        UserSession.getInstance().setPassword("123456");

        UserSession restarted = new UserSession();
        assertEquals("1001", restarted.getUser().id);
        assertEquals("影视小王", restarted.getUser().nickname);
        assertEquals("token-1", restarted.getAccessToken());

        UserSession.getInstance().setUser(null);
        UserSession.getInstance().setAccessToken("");
        assertNull(UserSession.getInstance().getUser());
        assertNull(new UserSession().getUser());
        assertEquals("", new UserSession().getAccessToken());
        assertEquals("13800000001", new UserSession().getPhone());
        assertEquals("123456", new UserSession().getPassword());
    }
}
