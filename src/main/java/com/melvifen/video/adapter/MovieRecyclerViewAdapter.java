/*
 * Shows a movie's episode numbers and plays the tapped one. The highlighted episode is
 * movieBean.playMovieBean, or the first row when none is set. A tap stores the episode in the
 * movie and saves it to history. It then plays through VideoSourceRouter when a playUrl exists, or
 * opens the H5 page in WebVideoActivity, and rebinds every row so the highlight moves.
 */
package com.melvifen.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.WebVideoActivity;
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.bean.PlayMovieBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.HistoryManager;
import unnamed.VideoSourceRouter;
import com.jakewharton.rxbinding2.view.RxView;

public class MovieRecyclerViewAdapter extends RecyclerView.Adapter<MovieRecyclerViewAdapter.RecyclerViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<PlayMovieBean> movies = new ArrayList<>();
    private String movieId;
    private MovieBean movieBean;
    /**
     * The view handed to VideoSourceRouter when an episode plays.
     */
    private View view;

    public MovieRecyclerViewAdapter(final Context context, final LayoutInflater inflater, final MovieBean movieBean, final List<PlayMovieBean> movies, final String movieId, final View view) {
        this.context = context;
        this.inflater = inflater;
        this.movies = movies;
        this.movieId = movieId;
        this.movieBean = movieBean;
        this.view = view;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = inflater.inflate(R.layout.list_item_count, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        if (movieBean.playMovieBean != null) {
            // Episodes are matched by num, so every entry with the stored num is highlighted.
            if (movieBean.playMovieBean.num == movies.get(position).num) {
                holder.countText.setSelected(true);
            } else {
                holder.countText.setSelected(false);
            }
        } else {
            if (position == 0)
                holder.countText.setSelected(true);
            else
                holder.countText.setSelected(false);
        }
        // Prefixing "" turns the int into text; a bare int would be read as a string resource id.
        holder.countText.setText("" + movies.get(position).num);
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // starts playback once.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
            // playUrl wins over playH5Url; with both empty, the tap does nothing and nothing is
            // saved.
            if (!TextUtils.isEmpty(movies.get(position).playUrl)) {
                // Set before saving so the history entry records the chosen episode.
                movieBean.playMovieBean = movies.get(position);
                HistoryManager.getInstance().save(movieBean);
                VideoSourceRouter.getInstance().playUrl(context, view, movies.get(position).playUrl);
                // Rebinding moves the highlight to the episode just stored in movieBean.
                notifyDataSetChanged();
            } else if(!TextUtils.isEmpty(movies.get(position).playH5Url)) {
                movieBean.playMovieBean = movies.get(position);
                HistoryManager.getInstance().save(movieBean);
                WebVideoActivity.start(movies.get(position).name, movies.get(position).playH5Url, movieId, movies.get(position).playid);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return movies == null || movies.size() == 0 ? 0 : movies.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView countText;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tv_witch_count);
        }
    }
}
