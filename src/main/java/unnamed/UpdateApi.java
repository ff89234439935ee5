package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.VideoContent;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The videos one user has uploaded, in every review state, a page at a time.
 */
public interface UpdateApi {

    @GET("video/byUser")
    Observable<BaseBean<List<VideoContent>>> getUploadedVideos(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("page") int page);
}
