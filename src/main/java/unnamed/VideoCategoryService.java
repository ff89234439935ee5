package unnamed;

import com.melvifen.video.bean.VideoCategoryBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Categories: the sub-categories of a first-level category, and the movie categories.
 */
public interface VideoCategoryService {

    @GET("category/list")
    Observable<VideoCategoryBean> getCategories(@Query("parentId") String parentId);

    @GET("category/movie")
    Observable<VideoCategoryBean> getCategories();
}
