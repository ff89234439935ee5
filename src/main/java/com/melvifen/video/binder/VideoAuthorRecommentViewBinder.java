/*
 * Binds a VideoContent to a recommended-video row with cover, title and play count. bindVideo
 * fills these views and sets a click that reports an event, opens VideoContentActivity for the
 * video, and then finishes the current activity, so the new video replaces the screen instead of
 * stacking on top of it.
 */
package com.melvifen.video.binder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.VideoContent;

import unnamed.ChannelManager;
import unnamed.ImageLoader;
import unnamed.NumberFormatter;
import me.drakeet.multitype.ItemViewBinder;

public class VideoAuthorRecommentViewBinder extends ItemViewBinder {

    /**
     * Taken from the row's context on each bind and read by the click handler to finish that
     * screen.
     */
    private Activity activity;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindVideo((ViewHolder) holder, (VideoContent) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_video_recomment, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindVideo(@NonNull ViewHolder holder, final @NonNull VideoContent item) {
        Context context = holder.itemView.getContext();
        // The cast requires the list to be hosted directly in an Activity; a context of any other
        // type throws ClassCastException here.
        activity = (Activity) holder.itemView.getContext();
        String title = item.getTitle();
        String iconUrl = item.getIconUrl();
        // An empty cover URL clears the image left by a recycled row.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(context, iconUrl, holder.cover);
        } else {
            ImageLoader.clear(context, holder.cover);
        }
        holder.title.setText(title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelManager.getInstance().reportEvent("04", "10", "0", "" + item.getId(), "1");
                VideoContentActivity.start(item.getId() + "", "0");
                // Finishing after start closes the current video screen, so going back skips the
                // video just left.
                activity.finish();
            }
        });

        // The raw count is passed through NumberFormatter.formatCount and then appended to the
        // fixed label.
        holder.playCount.setText("视频浏览次数  " + NumberFormatter.formatCount(item.getPlayCount()));

    }

    /**
     * Caches the cover, time, title and play-count views of item_video_recomment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 封面
         */
        private ImageView cover;
        /**
         * 时间
         */
        private TextView time;
        /**
         * 标题
         */
        private TextView title;
        /**
         * 浏览次数
         */
        private TextView playCount;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_video_image);
            time = itemView.findViewById(R.id.tv_video_time);
            title = itemView.findViewById(R.id.tv_video_title);
            playCount = itemView.findViewById(R.id.tv_look_time);
        }
    }
}
