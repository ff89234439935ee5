/*
 * Binds a MovieListBean to a titled section containing a three-column grid of movies and an
 * optional "more" button. onCreateViewHolder inflates item_movie and caches the title, grid and
 * button; newHolder also keeps the inflater, which bindMovieList later hands to the grid's
 * RecyclerViewAdapter. Each bind sets the title, gives the grid a fresh GridLayoutManager and
 * adapter over item.movieList, wires a throttled click on the more button, and shows or hides that
 * button according to item.isMore.
 */
package com.melvifen.video.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.MovieListActivity;
import com.melvifen.video.adapter.RecyclerViewAdapter;
import com.melvifen.video.bean.MovieListBean;

import java.util.concurrent.TimeUnit;

import unnamed.ChannelManager;
import io.reactivex.functions.Consumer;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class MovieViewBinder extends ItemViewBinder {
    /**
     * Holds the adapter created by the most recent bind; each bind replaces it with a new one.
     */
    private RecyclerViewAdapter adapter;

    /**
     * Stored by newHolder and used by bindMovieList, so binding relies on a holder having been
     * created first.
     */
    private LayoutInflater inflater;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMovieList((ViewHolder) holder, (MovieListBean) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        this.inflater = inflater;
        View itemView = inflater.inflate(R.layout.item_movie, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindMovieList(@NonNull ViewHolder holder, @NonNull final MovieListBean item) {
        Context context = holder.itemView.getContext();
        // 数据处理
        holder.title.setText(item.name);
        // Three spans per row: for example, a list of 7 movies fills rows of 3, 3 and 1.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 3);
        holder.recommendList.setLayoutManager(mGridLayoutManager);
        adapter = new RecyclerViewAdapter(context, inflater, item.movieList, 0);
        holder.recommendList.setAdapter(adapter);

        // 跳转不频繁
        RxView.clicks(holder.moreButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ChannelManager.getInstance().logEvent("19", item.id, "5");
                MovieListActivity.start(item.type, item.name, item.params);
            }
        });
        if (item.isMore) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }

    }

    /**
     * Public view references for the section title, inner grid and more button, found once at
     * creation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 标题
         */
        public TextView title;

        /**
         * 内容列表
         */
        public RecyclerView recommendList;
        /**
         * 推荐按钮
         */
        public RelativeLayout moreButton;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            moreButton = itemView.findViewById(R.id.rl_more);
            recommendList = itemView.findViewById(R.id.recommend_watch_list);
        }
    }
}
