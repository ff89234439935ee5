package unnamed;

import com.melvifen.video.bean.MessageBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's messages, a page at a time.
 */
public interface MessageApi {

    @GET("message/list")
    Observable<MessageBean> getMessages(@Query("userId") String userId, @Query("page") String page, @Query("pageSize") String pageSize);
}
