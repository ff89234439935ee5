/*
 * Declares the Retrofit GET that returns, as an RxJava Observable, the list of videos the server
 * recommends for one video id.
 */
package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.VideoContent;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Videos recommended beside one video.
 */
public interface RecommendApi {

    @GET("video/recommend")
    Observable<BaseBean<List<VideoContent>>> getRecommends(@Query("videoId") String videoId);
}
