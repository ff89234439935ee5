package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.melvifen.video.bean.Bunner;

//轮播图
public class BannerImageLoader extends BaseImageLoader {

    /**
     * path must be a Bunner or the cast throws. Loads use the application context, not the one
     * passed in.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageEngine.with(context.getApplicationContext())
                .load(((Bunner) path).image)
                .into(imageView);
    }
}
