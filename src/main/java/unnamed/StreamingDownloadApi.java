package unnamed;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口API，用于下载文件
 */
public interface StreamingDownloadApi {
    //streaming表示以流的形式来下载，url传入完整路径
    @Streaming
    @GET()
    Observable<ResponseBody> downloadFile(@Url String url);

}
