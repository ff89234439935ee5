/*
 * Declares Retrofit calls about one video: its detail by id, praising it, cancelling a praise, and
 * reporting it.
 */
package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.VideoContent;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.melvifen.video.bean.SimpleResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * One video by id.
 */
public interface VideoDetailApi {

    @GET("video/detail")
    Observable<BaseBean<VideoContent>> getVideoDetail(@Query("id") String id);

    /**
     * The form-encoded POSTs send their arguments as form fields and answer only with a code and a
     * message.
     */
    @FormUrlEncoded
    @POST("video/praise")
    Observable<SimpleResponse> praise(@Field("videoId") String videoId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("video/cancelPraise")
    Observable<SimpleResponse> cancelPraise(@Field("videoId") String videoId, @Field("userId") String userId);

    /**
     * Here videoId is an int, unlike the String ids of the other calls; type is the report reason
     * and content the user's text.
     */
    @FormUrlEncoded
    @POST("video/report")
    Observable<SimpleResponse> report(@Field("videoId") int videoId, @Field("userId") String userId, @Field("type") int type,
                                      @Field("content") String content);
}
