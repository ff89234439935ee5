// Stand-in for Youth Banner 1.4 (com.youth.banner), which no registry serves:
// the loader Banner asks to put each image into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
