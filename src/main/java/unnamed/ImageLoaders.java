package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

public final class ImageLoaders {

    /**
     * Unchecked cast. ImageEngine.with must return an AppImageRequests.
     */
    @NonNull
    public static AppImageRequests getImageLoader(@NonNull Context context) {
        //noinspection unchecked
        return (AppImageRequests) ImageEngine.with(context);
    }
}
