/*
 * ViewPager subclass that adds no behaviour; its one constructor takes XML attributes, so it is
 * built by layout inflation.
 */
package com.melvifen.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the tab layouts name.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
