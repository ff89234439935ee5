/*
 * Binds a MovieBean to a compact recommendation cell inflated from list_item_watch, showing
 * poster, score, one-line description, name and a paid or VIP tag. onCreateViewHolder builds a
 * ViewHolder that caches these views, and onBindViewHolder casts the item and hands it to
 * bindMovie. Each bind sets or clears the poster, fills the texts, attaches a throttled click that
 * opens MovieActivity for that movie, and then picks the tag state.
 */
package com.melvifen.video.binder;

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
import com.melvifen.video.activity.MovieActivity;
import com.melvifen.video.bean.MovieBean;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import unnamed.ImageLoader;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class MovieBeanViewBinder extends ItemViewBinder {

    private LayoutInflater inflater;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMovie((ViewHolder) holder, (MovieBean) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater is kept from the most recent holder creation; nothing reads it.
        this.inflater = inflater;
        View itemView = inflater.inflate(R.layout.list_item_watch, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindMovie(@NonNull ViewHolder holder, final @NonNull MovieBean item) {
        Context context = holder.itemView.getContext();
        String iconUrl = item.iconUrl;
        // An empty icon URL clears the previous poster of a recycled view.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(context, iconUrl, holder.poster);
        } else {
            ImageLoader.clear(context, holder.poster);
        }
        // Score and description are set exactly as given, with no label added, unlike the search
        // row.
        holder.score.setText(item.score);
        holder.description.setText(item.aword);
        holder.name.setText(item.name);

        // 跳转不频繁
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                MovieActivity.start(item.id);
            }
        });
        // 视频付费和视频vip共存，则只显示视频付费
        if (item.isfee) {
            holder.vipTag.setVisibility(View.VISIBLE);
            holder.vipTag.setText("付费");
        } else if (item.isvip) {
            holder.vipTag.setText("VIP");
            holder.vipTag.setVisibility(View.VISIBLE);
        } else {
            holder.vipTag.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the poster, score, name, description and tag views once, when the cell is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView vipTag;
        /**
         * 海报
         */
        private ImageView poster;
        /**
         * 积分
         */
        private TextView score;
        /**
         * 描述
         */
        private TextView description;
        /**
         * 名字
         */
        private TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_video_image);
            score = itemView.findViewById(R.id.movie_recommend_score);
            name = itemView.findViewById(R.id.rec_watch_name);
            description = itemView.findViewById(R.id.rec_watch_des);
            vipTag = itemView.findViewById(R.id.iv_vip);
        }
    }
}
