/*
 * Stacks two CircleImageViews in a FrameLayout: a center-cropped one that fills the frame and a
 * smaller one pinned bottom-right, whose size is recomputed on every measure pass. Callers set the
 * images through the two getters.
 */
package com.melvifen.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Round avatar with a small round badge at its lower right corner.
 */
public class IdentityImageView extends FrameLayout {

    private final CircleImageView bigImageView;
    private final CircleImageView smallImageView;

    public IdentityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigImageView = new CircleImageView(context);
        bigImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bigImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        smallImageView = new CircleImageView(context);
        // Starts at 0×0; onMeasure gives it its real size before the first layout.
        addView(smallImageView, new LayoutParams(0, 0, Gravity.RIGHT | Gravity.BOTTOM));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The badge is a third of the avatar's size.
        LayoutParams params = (LayoutParams) smallImageView.getLayoutParams();
        // Uses the incoming spec sizes, not a measured result: 90×120 gives a 30×30 badge. Setting
        // the params before super.onMeasure lets that same pass measure the badge at the new size.
        params.width = params.height = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)) / 3;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageView getBigCircleImageView() {
        return bigImageView;
    }

    public ImageView getSmallCircleImageView() {
        return smallImageView;
    }
}
