package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.VideoContentListBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Video search by keyword, a page at a time.
 */
public interface SearchApi {

    @GET("video/search")
    Observable<BaseBean<VideoContentListBean>> search(@Query("keyword") String keyword, @Query("page") String page, @Query("userId") String userId);
}
