/*
 * Shows video categories as toggles. Tapping a row flips its isSelected flag on the shared
 * VideoCategory object and rebinds every row. Selected rows are redrawn in orange and the rest in
 * black. Because the selection lives in the data, several rows can be selected at once, and
 * anything holding the same objects sees the change.
 */
package com.melvifen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.VideoCategoryBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class VideoUpdateRecyclerViewAdapter extends RecyclerView.Adapter<VideoUpdateRecyclerViewAdapter.RecyclerViewHolder> {
    private List<VideoCategoryBean.VideoCategory> categories;
    private Context context;
    private LayoutInflater inflater;

    public VideoUpdateRecyclerViewAdapter(final Context context, final LayoutInflater inflater, final List<VideoCategoryBean.VideoCategory> categories) {
        this.context = context;
        this.inflater = inflater;
        this.categories = categories;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = inflater.inflate(R.layout.list_item_videoupdate, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        holder.titleText.setText(categories.get(position).name);
        // The look comes only from the flag, so a recycled row always matches its category.
        if (categories.get(position).isSelected) {
            holder.titleText.setSelected(true);
            holder.titleText.setTextColor(Color.parseColor("#f75100"));
        } else {
            holder.titleText.setSelected(false);
            holder.titleText.setTextColor(Color.BLACK);
        }
        // Only the first click in each second counts, so a double tap does not flip the flag back.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
            if (!categories.get(position).isSelected)
                categories.get(position).isSelected = true;
            else
                categories.get(position).isSelected = false;
            // All rows are rebound because only the data changed, not the views.
            notifyDataSetChanged();
        });
    }

    /**
     * Replaces the list and redraws everything; a null list shows no rows, since getItemCount
     * returns 0.
     */
    public void setCategories(List<VideoCategoryBean.VideoCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories == null || categories.size() == 0 ? 0 : categories.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_video_update);
        }
    }
}
