/*
 * Three Retrofit GET calls; the two getDubbingList overloads differ in parameter types, path and
 * result.
 */
package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.DubbingBean;
import com.melvifen.video.bean.DubbingListBean;
import com.melvifen.video.bean.VideoContent;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Dubbing: the dubbing sources with their three files, and a user's dubbed videos.
 */
public interface DubbingApi {

    /**
     * One dubbing source, looked up by id.
     */
    @GET("dubbing/info")
    Observable<DubbingBean> getDubbing(@Query("id") String id);

    /**
     * pageSize comes before page in this overload.
     */
    @GET("dubbing/list")
    Observable<DubbingListBean> getDubbingList(@Query("pageSize") int pageSize, @Query("page") int page, @Query("tagId") String tagId,
                                               @Query("dubbingType") String dubbingType);

    /**
     * Chosen for (String, String, int, int) arguments; the list arrives wrapped in BaseBean.
     */
    @GET("video/byUser")
    Observable<BaseBean<List<VideoContent>>> getDubbingList(@Query("userId") String userId, @Query("categoryId") String categoryId,
                                                            @Query("pageSize") int pageSize, @Query("page") int page);
}
