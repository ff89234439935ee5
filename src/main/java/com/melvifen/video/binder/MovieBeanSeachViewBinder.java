/*
 * Binds a MovieBean to a search-result row inflated from list_item_search_watch, showing poster,
 * name, category, cast, region, release line and a paid or VIP tag. The multitype adapter calls
 * onCreateViewHolder, which looks up the row's views once in ViewHolder, then calls
 * onBindViewHolder for each item, which casts the holder and item and delegates to bindMovie.
 * Because rows are recycled, each bind either sets or clears every field that may be absent. A
 * click on the row, throttled to one per second, reports an event and opens MovieActivity with the
 * movie id.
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

import unnamed.ChannelManager;
import io.reactivex.functions.Consumer;
import unnamed.ImageLoader;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class MovieBeanSeachViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume the adapter registered this binder for MovieBean items only; any other
        // item type throws ClassCastException here.
        bindMovie((ViewHolder) holder, (MovieBean) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_item_search_watch, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindMovie(@NonNull ViewHolder holder, @NonNull final MovieBean movieBean) {
        Context context = holder.itemView.getContext();
        String iconUrl = movieBean.iconUrl;
        // An empty icon URL clears the poster, which a recycled view may still hold.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(context, iconUrl, holder.poster);
        } else {
            ImageLoader.clear(context, holder.poster);
        }

        holder.name.setText(movieBean.name);
        holder.category.setText(movieBean.type);
        // With no actor the performers line is cleared, so it cannot show the cast of an earlier
        // row.
        if (!TextUtils.isEmpty(movieBean.actor)) {
            holder.performers.setText("主演: " + movieBean.actor);
        } else {
            holder.performers.setText("");
        }
        // The labels are always prefixed, so a null region or release time appears as the label
        // followed by "null" through string concatenation.
        holder.region.setText("地区: " + movieBean.country);
        holder.time.setText("首映: " + movieBean.releaseTime);
        
      // 视频付费和视频vip共存，则只显示视频付费
        if (movieBean.isfee){
        	holder.vipTag.setVisibility(View.VISIBLE);
        }else{
        	holder.vipTag.setVisibility(View.GONE);
        }
        // Worked cases: isfee=true shows the paid text whatever isvip is; isfee=false with
        // isvip=true shows "VIP"; both false hides the tag, so a recycled row never keeps an old
        // label.
        if (movieBean.isfee) {
            holder.vipTag.setVisibility(View.VISIBLE);
            holder.vipTag.setText("付费");
        } else if (movieBean.isvip) {
            holder.vipTag.setText("VIP");
            holder.vipTag.setVisibility(View.VISIBLE);
        } else {
            holder.vipTag.setVisibility(View.GONE);
        }
        // 跳转不频繁
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                // The event carries fixed codes plus the movie id, and it is reported before the
                // screen opens.
                ChannelManager.getInstance().reportEvent("24", "17", "", movieBean.id, "2");
                MovieActivity.start(movieBean.id);
            }
        });

    }

    /**
     * Caches each view of the row once at creation, so a bind only sets content and does no view
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows the paid or VIP label, or is hidden when neither flag is set.
         */
        private TextView vipTag;
        /**
         * 海报
         */
        private ImageView poster;
        /**
         * 影视分类
         */
        private TextView category;
        /**
         * 影视名
         */
        private TextView name;
        /**
         * 影视地区
         */
        private TextView region;
        /**
         * 影视时间
         */
        private TextView time;
        /**
         * 影视演员
         */
        private TextView performers;

        ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_video_image);
            vipTag = itemView.findViewById(R.id.iv_vip);
            category = itemView.findViewById(R.id.tv_category);
            name = itemView.findViewById(R.id.tv_name);
            region = itemView.findViewById(R.id.tv_region);
            performers = itemView.findViewById(R.id.tv_performers);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
