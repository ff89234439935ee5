/*
 * Retrofit builds these three calls from the annotations; each sends its arguments as form fields
 * and emits one SimpleResponse.
 */
package unnamed;

import com.melvifen.video.bean.SimpleResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts a comment on a video, or a reply to a comment.
 */
public interface CommentPostApi {

    /**
     * All six values go as form fields; Retrofit leaves out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("comment/add")
    Observable<SimpleResponse> postComment(@Field("userId") String userId, @Field("videoId") String videoId, @Field("content") String content,
                                           @Field("type") String type, @Field("nickname") String nickname, @Field("parentId") String parentId);

    /**
     * videoId is an int here but a String in postComment.
     */
    @FormUrlEncoded
    @POST("comment/praise")
    Observable<SimpleResponse> praiseComment(@Field("videoId") int videoId, @Field("commentId") String commentId, @Field("userId") String userId);

    /**
     * Same three fields as praiseComment, posted to the cancel path.
     */
    @FormUrlEncoded
    @POST("comment/cancelPraise")
    Observable<SimpleResponse> cancelPraiseComment(@Field("videoId") int videoId, @Field("commentId") String commentId, @Field("userId") String userId);
}
