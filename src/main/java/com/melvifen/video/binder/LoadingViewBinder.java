/*
 * Draws a footer row whose layout is fixed when the binder is built, so one class serves both the
 * loading row and the end-of-list row. It accepts any item type and has nothing to bind.
 */
package com.melvifen.video.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Footer row: R.layout.item_loading while the next page loads, R.layout.item_loading_end at the end of the list.
 */
public class LoadingViewBinder extends ItemViewBinder<Object, LoadingViewBinder.ViewHolder> {
    private final int layout;

    public LoadingViewBinder(int layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself, while passing the
        // parent still gives the view correct layout params.
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Object item) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
