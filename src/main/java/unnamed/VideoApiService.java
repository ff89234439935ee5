package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.VideoContentListBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Video lists, a page at a time: one author's published videos, and a category's videos.
 */
public interface VideoApiService {

    @GET("video/byAuthor")
    Observable<BaseBean<VideoContentListBean>> getAuthorVideos(@Query("authorId") int authorId, @Query("pageSize") int pageSize, @Query("page") int page);

    @GET("video/list")
    Observable<BaseBean<VideoContentListBean>> getVideoList(@Query("category") String category, @Query("tagId") String tagId, @Query("userId") String userId,
                                                            @Query("pageSize") int pageSize, @Query("page") int page);
}
