package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvifen.video.InitApp;
import com.melvifen.video.bean.User;

/**
 * The logged-in user, its access token and the phone and password last used to log in. All are
 * kept in SharedPreferences, so a login survives a restart. getUser() == null means logged out;
 * setUser(null) logs out.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private final Gson gson = new Gson();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return InitApp.appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public User getUser() {
        String json = prefs().getString("user", null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void setUser(User user) {
        if (user == null) {
            prefs().edit().remove("user").apply();
        } else {
            prefs().edit().putString("user", gson.toJson(user)).apply();
        }
    }

    public String getAccessToken() {
        return prefs().getString("accessToken", null);
    }

    public void setAccessToken(String accessToken) {
        prefs().edit().putString("accessToken", accessToken).apply();
    }

    public String getPhone() {
        return prefs().getString("phone", null);
    }

    public void setPhone(String phone) {
        prefs().edit().putString("phone", phone).apply();
    }

    public String getPassword() {
        return prefs().getString("password", null);
    }

    public void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }
}
