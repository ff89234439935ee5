package unnamed;

import com.melvifen.video.bean.VideoCommentBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The comments of a video ("0" as parent), or the replies to one comment, a page at a time.
 */
public interface CommentApi {

    @GET("comment/list")
    Observable<VideoCommentBean> getComments(@Query("videoId") String videoId, @Query("parentId") String parentId, @Query("userId") String userId,
                                             @Query("page") int page, @Query("pageSize") int pageSize);
}
