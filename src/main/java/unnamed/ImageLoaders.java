package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ImageLoaders {

    /**
     * Unchecked cast. ImageEngine.with must return an AppImageRequests.
     */
    @NonNull
    public static RequestManager getImageLoader(@NonNull Context context) {
        //noinspection unchecked
        return (RequestManager) Glide.with(context);
    }
}
