/*
 * Shows movies with cover, score, name, a one-line description and a paid or VIP badge, and opens
 * MovieActivity for the tapped movie. Each tap is reported through ChannelManager before the movie
 * opens. With type 1, the hosting activity finishes after opening, so the context must then be an
 * Activity.
 */
package com.melvifen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.MovieActivity;
import com.melvifen.video.bean.MovieBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ChannelManager;
import unnamed.ImageLoader;
import com.jakewharton.rxbinding2.view.RxView;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {
    private List<MovieBean> movies = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * 1 closes the hosting activity after a tap; any other value keeps it open.
     */
    private int type;

    public RecyclerViewAdapter(final Context context, final LayoutInflater inflater, final List<MovieBean> movies, final int type) {
        this.context = context;
        this.inflater = inflater;
        this.movies = movies;
        this.type = type;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View view = inflater.inflate(R.layout.list_item_watch, viewGroup, false);
        return new RecyclerViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        String url = movies.get(position).iconUrl;
        // Clearing on an empty URL stops a recycled row from showing the previous movie's cover.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(context, url, holder.coverImage);
        } else {
            ImageLoader.clear(context, holder.coverImage);
        }
        holder.scoreText.setText(movies.get(position).score);
        holder.nameText.setText(movies.get(position).name);
        holder.descText.setText(movies.get(position).aword);
        // isfee is checked first, so a movie flagged both paid and VIP shows "付费".
        if (movies.get(position).isfee) {
            holder.vipText.setVisibility(View.VISIBLE);
            holder.vipText.setText("付费");
        } else if (movies.get(position).isvip) {
            holder.vipText.setText("VIP");
            holder.vipText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the badge takes no space.
            holder.vipText.setVisibility(View.GONE);
        }
        // Only the first click in each second counts, so a double tap opens the movie once.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
            ChannelManager.getInstance().reportEvent("06", "17", "", movies.get(position).id, "2");
            MovieActivity.start(movies.get(position).id);
            // This cast requires an Activity context whenever type is 1.
            if (type == 1)
                ((Activity) context).finish();
        });
    }

    @Override
    public int getItemCount() {
        return movies == null || movies.size() == 0 ? 0 : movies.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView scoreText;
        private TextView nameText;
        private TextView descText;
        private ImageView coverImage;
        private TextView vipText;
        private TextView playCountText;

        public RecyclerViewHolder(final View itemView, final int viewType) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_video_image);
            vipText = itemView.findViewById(R.id.iv_vip);
            scoreText = itemView.findViewById(R.id.movie_recommend_score);
            playCountText = itemView.findViewById(R.id.movie_recommend_play_count);
            descText = itemView.findViewById(R.id.rec_watch_des);
            nameText = itemView.findViewById(R.id.rec_watch_name);
        }
    }
}
