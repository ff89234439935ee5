/*
 * Glide-backed banner image loader: each path object must be a Bunner, and Glide loads its image
 * field into the view, tied to the application context rather than the calling screen.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvifen.video.bean.Bunner;
import com.youth.banner.loader.ImageLoader;

//轮播图
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(((Bunner) path).image)
                .into(imageView);
    }
}
