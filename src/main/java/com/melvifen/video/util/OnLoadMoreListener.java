/*
 * Scroll listener that calls the abstract onLoadMore whenever a downward scroll event finds the
 * adapter's last position on screen; subclasses supply the loading itself.
 */
package com.melvifen.video.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolled downwards shows its last row.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // manager throws ClassCastException.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 10 items the test is last visible position >= 9; dy > 0 skips upward and
        // zero-distance events, and every qualifying event calls onLoadMore again.
        if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
