/*
 * Shows a movie-specific list in a grid, with an optional banner row placed ahead of the
 * presenter's items. initData reads the movie id from the arguments and starts the banner request,
 * while the list load goes through onLoadData and reloadData to the presenter, which answers
 * through onSetAdapter. Banner and list arrive independently, so onSetAdapter puts in front
 * whatever banner is held at that moment, and a banner that lands after rows are already shown
 * triggers one more list load. A pull to refresh runs the base refresh and then fetches the banner
 * again.
 */
package com.melvifen.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melvifen.video.R;
import com.melvifen.video.bean.Bunners;
import com.melvifen.video.module.base.BaseListFragment;
import com.melvifen.video.util.CustomGridLayoutManager;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.MovieApi;
import unnamed.MovieContract;
import unnamed.MoviePresenter;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class MovieViewFragment extends BaseListFragment<MovieContract.Presenter> implements MovieContract.IView, SwipeRefreshLayout.OnRefreshListener {

    private CustomGridLayoutManager layoutManager;
    private String movieId;
    /**
     * Null until a banner response with at least one entry arrives. Once set, onSetAdapter adds it
     * as the first row, and a later empty or failed response leaves the earlier banner in place.
     */
    public Bunners banner;

    /**
     * The id is stored under the literal key "MovieViewFragment", which initData reads back with
     * the same literal.
     */
    public static MovieViewFragment newInstance(String movieId) {
        Bundle bundle = new Bundle();
        bundle.putString("MovieViewFragment",movieId);
        MovieViewFragment fragment = new MovieViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list2;
    }

    @Override
    protected void initData() {
        movieId = getArguments().getString("MovieViewFragment");
        // Banner fetch starts here, independently of the list load; rows that arrived first are
        // loaded again once the banner is there.
        loadBanner();
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter(oldItems);
        AdapterUtils.registerMovieItem(adapter);
        layoutManager = new CustomGridLayoutManager(context);
        layoutManager.setScrollEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                }
            }
        });
    }

    public void loadBanner() {
        ApiClient.getRetrofit()
                .create(MovieApi.class)
                .getBanners(movieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.bindUntilDestroy())
                .subscribe(response -> {
                    // Only code 0 with a non-empty list builds a banner. Other codes and empty
                    // lists are ignored, and stream errors go to ErrorHandler.
                    if (response.code == 0) {
                        if (response.obj != null && response.obj.size() != 0) {
                            banner = new Bunners();
                            banner.bunners = response.obj;
                            // Rows already on screen were built without this banner, so the list
                            // is requested again to rebuild them with the banner in front. With no
                            // rows yet, the next onSetAdapter picks the banner up on its own.
                            if (!oldItems.isEmpty()) reloadData();
                        }
                    }

                }, e -> ErrorHandler.handle(e));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadBanner();  // 请求首页banner
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        reloadData();
    }

    public void reloadData() {
        onShowLoading();
        presenter.doLoadData(movieId,"");
    }

    @Override
    public void onSetAdapter(List<?> list) {
        Items items = new Items();
        if (banner != null) {  // 添加banner
            items.add(banner);
        }
        items.addAll(list);  //添加视频列表
        // The diff runs against oldItems before it is refilled. oldItems is the list handed to the
        // adapter in initView, so it is cleared and refilled in place rather than replaced.
        DiffCallback.dispatchUpdates(oldItems, items, adapter);
        oldItems.clear();
        oldItems.addAll(items);
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recyclerView.stopScroll();
    }

    @Override
    public void onShowNoMore() {
        canLoadMore = true;
    }

    @Override
    public void setPresenter(MovieContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new MoviePresenter(this);
        }
    }

}
