/*
 * Declares the Retrofit form POST that deletes an uploaded video, named by video, category and
 * user id, and returns the server's code and message.
 */
package unnamed;

import com.melvifen.video.bean.SimpleResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Deletes one of the user's uploaded videos.
 */
public interface UploadApi {

    @FormUrlEncoded
    @POST("video/delete")
    Observable<SimpleResponse> deleteVideo(@Field("videoId") String videoId, @Field("categoryId") String categoryId, @Field("userId") String userId);
}
