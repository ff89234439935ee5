package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads network images into views with Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * The placeholder resource shows until the image arrives (and stays if it fails).
     */
    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholderRes)).into(view);
    }

    /**
     * Cropped to a circle, for avatars.
     */
    public static void loadCircle(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * Stops a load into the view and empties it, as for a recycled row whose item has no image.
     */
    public static void clear(Context context, ImageView view) {
        Glide.with(context).clear(view);
    }
}
