/*
 * Retrofit interface: each method maps one backend path, relative to the base URL of the Retrofit
 * that creates it, to an RxJava Observable that sends the request when subscribed. @FormUrlEncoded
 * POSTs send their @Field arguments as a form body, GETs put their @Query arguments in the URL,
 * and uploadBehaviors alone sends a request body object. Several paths are declared twice with
 * different field sets.
 */
package unnamed;

import com.melvifen.video.bean.AuthorBean;
import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.MovieContentListBean;
import com.melvifen.video.bean.SimpleResponse;
import com.melvifen.video.bean.UpDateResponse;
import com.melvifen.video.bean.User;
import com.melvifen.video.bean.VideoContentListBean;
import com.melvifen.video.bean.WxBindBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Body;
import java.util.List;
import com.melvifen.video.bean.BehaviorBean;

/**
 * The user side of the backend: accounts, authors, feedback, uploads, update info, favourites.
 */
public interface ApiService {

    /**
     * platform is an int field while versionCode is a String; userLogin posts to the same path
     * with fewer fields.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseBean<User>> login(@Field("phone") String phone, @Field("password") String password, @Field("deviceno") String deviceno,
                                     @Field("platform") int platform, @Field("channel") String channel, @Field("versionCode") String versionCode,
                                     @Field("deviceType") String deviceType);

    /**
     * Field order differs from login: versionCode comes last, and codeType is sent alongside the
     * code.
     */
    @FormUrlEncoded
    @POST("user/loginByCode")
    Observable<BaseBean<User>> loginByCode(@Field("phone") String phone, @Field("code") String code, @Field("codeType") String codeType,
                                           @Field("platform") int platform, @Field("channel") String channel, @Field("deviceType") String deviceType,
                                           @Field("versionCode") String versionCode);

    /**
     * page is a query parameter; this and getFans both parse into AuthorBean.
     */
    @GET("user/attentions")
    Observable<AuthorBean> getAttentionList(@Query("userId") String userId, @Query("page") int page);

    @GET("user/fans")
    Observable<AuthorBean> getFans(@Query("userId") String userId, @Query("page") int page);

    /**
     * The result is a SimpleResponse with no payload.
     */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<SimpleResponse> sendVerificationCode(@Field("phone") String phone, @Field("scene") String scene);

    /**
     * Sends the code and appKey as query parameters, while wxLogin sends the same pair as form
     * fields.
     */
    @GET("user/wxBindInfo")
    Observable<BaseBean<WxBindBean>> checkWxBind(@Query("code") String code, @Query("appKey") String appKey);

    @FormUrlEncoded
    @POST("user/wxLogin")
    Observable<BaseBean<User>> wxLogin(@Field("code") String code, @Field("versionCode") String versionCode, @Field("appKey") String appKey,
                                       @Field("deviceno") String deviceno, @Field("platform") int platform, @Field("channel") String channel,
                                       @Field("deviceType") String deviceType);

    /**
     * The query key is id, not userId as in most calls here.
     */
    @GET("user/info")
    Observable<BaseBean<User>> getUserInfo(@Query("id") String id);

    /**
     * Names the user by accessToken rather than by userId, unlike the other writes in this
     * interface.
     */
    @FormUrlEncoded
    @POST("feedback/add")
    Observable<SimpleResponse> submitFeedback(@Field("accessToken") String accessToken, @Field("content") String content);

    /**
     * userForgetPwd posts to the same path without platform and channel.
     */
    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<BaseBean<User>> resetPassword(@Field("phone") String phone, @Field("code") String code, @Field("platform") int platform,
                                             @Field("channel") String channel, @Field("password") String password);

    /**
     * userRegister shares this path but omits channel and platform.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<BaseBean<User>> register(@Field("phone") String phone, @Field("code") String code, @Field("password") String password,
                                        @Field("loginType") String loginType, @Field("channel") String channel, @Field("platform") int platform,
                                        @Field("ip") String ip);

    /**
     * Sends the userId together with the phone, code and password.
     */
    @FormUrlEncoded
    @POST("user/bindAccount")
    Observable<BaseBean<User>> bindAccount(@Field("userId") String userId, @Field("phone") String phone, @Field("code") String code,
                                           @Field("password") String password);

    /**
     * Same path as login, but sends ip instead of platform, channel, versionCode and deviceType.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseBean<User>> userLogin(@Field("phone") String phone, @Field("password") String password,
                                                                             @Field("deviceno") String deviceno, @Field("ip") String ip);

    /**
     * The same request as register minus channel and platform.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<BaseBean<User>> userRegister(@Field("phone") String phone, @Field("code") String code,
                                                                                @Field("password") String password, @Field("loginType") String loginType,
                                                                                @Field("ip") String ip);

    /**
     * The same request as resetPassword minus platform and channel.
     */
    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<BaseBean<User>> userForgetPwd(@Field("phone") String phone, @Field("code") String code,
                                                                                 @Field("password") String password);

    /**
     * Eleven String form fields, isCheck and typeCodes included, are sent exactly as given; the
     * reply carries no payload.
     */
    @FormUrlEncoded
    @POST("video/add")
    Observable<SimpleResponse> addVideo(@Field("userId") String userId, @Field("userAvatar") String userAvatar, @Field("userName") String userName,
                                        @Field("playUrl") String playUrl, @Field("title") String title, @Field("iconUrl") String iconUrl,
                                        @Field("movieName") String movieName, @Field("isCheck") String isCheck, @Field("categoryId") String categoryId,
                                        @Field("movieId") String movieId, @Field("typeCodes") String typeCodes);

    /**
     * data travels as a form field, so its content is URL-encoded inside the body; the reply wraps
     * a String result.
     */
    @FormUrlEncoded
    @POST("upload/image")
    Observable<BaseBean<String>> uploadImage(@Field("type") String type, @Field("data") String data, @Field("ext") String ext);

    /**
     * Only the channel is sent, and the reply is an UpDateResponse rather than a BaseBean.
     */
    @GET("app/update")
    Observable<UpDateResponse> checkUpdate(@Query("channel") String channel);

    /**
     * Favourite videos one page at a time, wrapped in BaseBean.
     */
    @GET("favorite/videos")
    Observable<BaseBean<VideoContentListBean>> getFavoriteVideos(@Query("userId") String userId, @Query("page") int page);

    /**
     * movieType is an extra query parameter that favourite videos do not take.
     */
    @GET("favorite/movies")
    Observable<BaseBean<MovieContentListBean>> getFavoriteMovies(@Query("userId") String userId, @Query("movieType") String movieType,
                                                                 @Query("page") int page);

    /**
     * All eight fields are Strings sent as one form.
     */
    @FormUrlEncoded
    @POST("user/authorApply")
    Observable<SimpleResponse> applyAuthor(@Field("userId") String userId, @Field("type") String type, @Field("name") String name,
                                           @Field("number") String number, @Field("contact") String contact, @Field("phone") String phone,
                                           @Field("email") String email, @Field("image") String image);

    /**
     * authorId is an int while userId is a String; unfollow differs only in its path.
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<SimpleResponse> follow(@Field("userId") String userId, @Field("authorId") int authorId);

    @FormUrlEncoded
    @POST("user/unfollow")
    Observable<SimpleResponse> unfollow(@Field("userId") String userId, @Field("authorId") int authorId);

    /**
     * videoId is an int, while the movie calls below take movieId as a String.
     */
    @FormUrlEncoded
    @POST("favorite/addVideo")
    Observable<SimpleResponse> addFavoriteVideo(@Field("userId") String userId, @Field("videoId") int videoId);

    @FormUrlEncoded
    @POST("favorite/removeVideo")
    Observable<SimpleResponse> removeFavoriteVideo(@Field("userId") String userId, @Field("videoId") int videoId);

    @FormUrlEncoded
    @POST("favorite/addMovie")
    Observable<SimpleResponse> addFavoriteMovie(@Field("userId") String userId, @Field("movieId") String movieId);

    @FormUrlEncoded
    @POST("favorite/removeMovie")
    Observable<SimpleResponse> removeFavoriteMovie(@Field("userId") String userId, @Field("movieId") String movieId);

    @POST("behavior/upload")
    Observable<SimpleResponse> uploadBehaviors(@Body List<BehaviorBean> behaviors);
}
