/*
 * Binds VideoContent items into read-only rows inflated from item_video_recomment, following the
 * same create, cast and bind path as the history binder. Each row shows the image, title and
 * formatted play count. Clicking a row starts VideoContentActivity with the item id and finishes
 * the hosting activity, with no event reporting and no praise control.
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

import me.drakeet.multitype.ItemViewBinder;
import unnamed.NumberFormatter;
import unnamed.ImageLoader;

public class VideoRecommentAutViewBinder extends ItemViewBinder {

    /**
     * Overwritten on each bind with the row's context and used only by the row click listener to
     * finish the screen.
     */
    private Activity activity;
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        // The casts fail with ClassCastException unless only VideoContent items and holders from
        // createViewHolder reach this binder.
        bindContent((ViewHolder) viewHolder, (VideoContent) item);
    }

    @NonNull
    protected VideoRecommentAutViewBinder.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_video_recomment, parent, false);
        return new ViewHolder(view);
    }

    protected void bindContent(@NonNull final ViewHolder holder, @NonNull final VideoContent content) {
        final Context context = holder.itemView.getContext();
        // The row's context must be an Activity, or this cast throws.
        activity = (Activity)holder.itemView.getContext();
        String title = content.getTitle();
        String iconUrl = content.getIconUrl();
        // An empty URL clears any earlier image in a recycled view.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(context, iconUrl, holder.videoImage);
        } else {
            ImageLoader.clear(context, holder.videoImage);
        }
        holder.titleText.setText(title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is sent as a string, along with the same fixed second argument that the
                // history row uses.
                VideoContentActivity.start(""+content.getId(), "0");
                activity.finish();
            }
        });
        // The play count goes through NumberFormatter and is appended after a fixed label.
        holder.lookTimeText.setText("视频浏览次数  " + NumberFormatter.formatCount(content.getPlayCount()));
    }

    /**
     * Caches the row's child views at inflation; any id missing from item_video_recomment leaves
     * its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView            videoImage;
        private TextView             timeText;
        private TextView             titleText;
        private TextView             lookTimeText;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.iv_video_image);
            timeText = itemView.findViewById(R.id.tv_video_time);
            titleText = itemView.findViewById(R.id.tv_video_title);
            lookTimeText = itemView.findViewById(R.id.tv_look_time);
        }
    }
}
