/*
 * Each call emits one parsed response. The GET calls send their arguments as query parameters, and
 * the single POST sends them as form fields.
 */
package unnamed;

import com.melvifen.video.bean.BaseBean;
import com.melvifen.video.bean.Bunner;
import com.melvifen.video.bean.MovieInfoResponse;
import com.melvifen.video.bean.MovieListResponse;
import com.melvifen.video.bean.MovieResponse;
import com.melvifen.video.bean.ParamerResponse;
import com.melvifen.video.bean.PlayMovieResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import com.melvifen.video.bean.SimpleResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Movies: details, episodes, recommendations, filters, lists, search and banners.
 */
public interface MovieApi {

    @GET("movie/info")
    Observable<MovieInfoResponse> getMovieInfo(@Query("movieId") String movieId, @Query("userId") String userId);

    @GET("movie/recommend")
    Observable<MovieListResponse> getRecommendList(@Query("movieId") String movieId, @Query("userId") String userId);

    /**
     * The episodes of a movie from one play source.
     */
    @GET("movie/playList")
    Observable<PlayMovieResponse> getPlayList(@Query("movieId") String movieId, @Query("source") String source);

    @GET("movie/search")
    Observable<MovieListResponse> search(@Query("keyword") String keyword, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The filter options offered for one movie type.
     */
    @GET("movie/filters")
    Observable<ParamerResponse> getFilterParams(@Query("movieType") String movieType);

    /**
     * Retrofit omits a query parameter whose value is null, so country, year or categoryid can be
     * left out by passing null.
     */
    @GET("movie/list")
    Observable<MovieListResponse> getMovieList(@Query("movieType") String movieType, @Query("page") int page, @Query("pageSize") int pageSize,
                                               @Query("country") String country, @Query("year") String year, @Query("categoryid") String categoryid);

    /**
     * Same path as getMovieList. Each map entry is added as a query parameter next to the named
     * ones, so a key also passed by name is sent twice.
     */
    @GET("movie/list")
    Observable<MovieListResponse> getMovieListByParams(@QueryMap Map<String, String> params, @Query("movieType") String movieType,
                                                       @Query("page") int page, @Query("pageSize") int pageSize, @Query("country") String country,
                                                       @Query("year") String year, @Query("categoryid") String categoryid);

    /**
     * The sections of a movie type, all in one response, which MoviePresenter shows.
     */
    @GET("movie/sections")
    Observable<MovieResponse> getMovieSections(@Query("movieType") String movieType);

    /**
     * The banners come as a list wrapped in BaseBean.
     */
    @GET("movie/banners")
    Observable<BaseBean<List<Bunner>>> getBanners(@Query("movieType") String movieType);

    /**
     * Called by DeviceIdHelper.reportPlay with the ids it collected, and an empty userId when no
     * user is logged in.
     */
    @FormUrlEncoded
    @POST("movie/playReport")
    Observable<SimpleResponse> reportPlay(@Field("movieId") String movieId, @Field("playId") String playId, @Field("type") String type,
                                          @Field("url") String url, @Field("deviceId") String deviceId, @Field("deviceInfo") String deviceInfo,
                                          @Field("userId") String userId);
}
