/*
 * Gates vertical scrolling of a LinearLayoutManager on a flag that callers toggle through
 * setScrollEnabled.
 */
package com.melvifen.video.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout whose scrolling can be switched off.
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so a new manager scrolls just as a plain LinearLayoutManager does.
     */
    private boolean isScrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold: turning the flag on never lets a horizontal manager scroll vertically,
        // and turning it off blocks vertical scrolling whatever the base class says.
        return isScrollEnabled && super.canScrollVertically();
    }
}
