package unnamed;

import android.net.Uri;

import com.melvifen.video.InitApp;

import java.io.File;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Downloads files into the app's external cache directory, one after another: a download asked
 * for while another runs waits for it. Progress comes on the download thread, the result on the
 * main thread; cancel() drops the running and the waiting downloads without calling back.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final Scheduler queue = Schedulers.from(Executors.newSingleThreadExecutor());
    private final CompositeDisposable downloads = new CompositeDisposable();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Saves url under its last path segment and calls onSuccess with the local path, or onFailure
     * with the reason. onProgress gets (total bytes, bytes read so far), total first as
     * CushionActivity reads it, and only when the size is known.
     */
    public void download(String url, DownloadCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), (total, progress) -> {
                                if (total > 0) {
                                    callback.onProgress(total, progress);
                                }
                            }))
                            .build();
                })
                .build();
        File dir = InitApp.appContext.getExternalCacheDir() != null
                ? InitApp.appContext.getExternalCacheDir() : InitApp.appContext.getCacheDir();
        String path = new File(dir, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
        downloads.add(ApiClient.getRetrofit().newBuilder().client(client).build()
                .create(StreamingDownloadApi.class)
                .downloadFile(url)
                .subscribeOn(queue)
                .map(body -> ResponseBodySaver.saveToFile(path, body))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> callback.onSuccess(file.getAbsolutePath()),
                        e -> callback.onFailure(e.getMessage())));
    }

    public void cancel() {
        downloads.clear();
    }
}
