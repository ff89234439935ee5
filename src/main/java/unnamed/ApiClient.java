package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit (OkHttp, Gson, RxJava 2) the app talks to its backend with.
 * The base URL is a setting: the Java system property "video.api.url" when it is set, else the
 * stand-in server on this machine. Tests may also assign baseUrl; the next call rebuilds.
 */
public class ApiClient {
    public static String baseUrl = System.getProperty("video.api.url", "http://127.0.0.1:8090/");
    private static Retrofit retrofit;
    private static String builtFor;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null || !baseUrl.equals(builtFor)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            builtFor = baseUrl;
        }
        return retrofit;
    }

    public static Retrofit getInstance() {
        return getRetrofit();
    }
}
