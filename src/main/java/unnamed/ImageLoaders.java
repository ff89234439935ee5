/*
 * Static entry point that hands callers Glide's RequestManager for a context, so loads can start
 * without calling Glide directly.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ImageLoaders {

    /**
     * Glide's request manager for this context.
     */
    @NonNull
    public static RequestManager getImageLoader(@NonNull Context context) {
        return Glide.with(context);
    }
}
