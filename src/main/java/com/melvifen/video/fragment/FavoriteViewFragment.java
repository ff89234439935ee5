/*
 * List of the signed-in user's favourites, where the type argument chooses between video
 * favourites and another category sent to the movie favourites endpoint. Exactly one request, for
 * page 1, is made when initData runs, with no paging and pull-to-refresh turned off. Results on
 * the main thread replace the adapter's items with a new list; an empty list or a non-zero code
 * appends an end marker.
 */
package com.melvifen.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.MovieContentListBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.module.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.ErrorHandler;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import com.melvifen.video.module.base.IBasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.UserSession;

public class FavoriteViewFragment extends BaseListFragment<IBasePresenter> {
    /**
     * Compared with "video" ignoring case; any other value is passed unchanged as the movie
     * favourite type.
     */
    private String favoriteType;


    public static FavoriteViewFragment newInstance(String type) {
        Bundle args = new Bundle();
        // Stored under "HistoryViewFragment", which is the key initData reads back.
        args.putString("HistoryViewFragment", type);
        FavoriteViewFragment fragment = new FavoriteViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Needs arguments set through newInstance; a fragment created without them gets null from
        // getArguments().
        favoriteType = getArguments().getString("HistoryViewFragment");
        loadFavorites();
    }

    private void loadFavorites() {
        // "Video" and "VIDEO" also take this branch; a null type throws NullPointerException here.
        if (favoriteType.equalsIgnoreCase("video")) {
            // The user id comes from the current session, and page 1 is fixed, so only the first
            // page of favourites is shown.
            ApiClient.getRetrofit().create(ApiService.class).getFavoriteVideos(UserSession.getInstance().getUser().id, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(videoContentListBeanBaseBean -> {
                        if (videoContentListBeanBaseBean.code == 0) {
                            List<VideoContent> videoList = videoContentListBeanBaseBean.getObj().getList();
                            if (videoList != null && videoList.size() > 0) {
                                // A new Items list replaces the adapter's items, leaving oldItems
                                // as it was.
                                Items items = new Items();
                                items.addAll(videoList);
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            } else {
                                showLoadingEnd();
                            }
                        } else {
                            showLoadingEnd();
                        }
                    }, throwable -> ErrorHandler.handle(throwable));

        } else {
            // favoriteType is sent as the category, together with the user id and page 1.
            ApiClient.getRetrofit().create(ApiService.class).getFavoriteMovies(UserSession.getInstance().getUser().id, favoriteType, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(movieContentListBeanBaseBean -> {
                        if (movieContentListBeanBaseBean.code == 0) {
                            List<MovieContentListBean.MovieContentList> movieList = movieContentListBeanBaseBean.getObj().getList();
                            if (movieList != null && movieList.size() > 0) {
                                List<Object> movies = new ArrayList<>();
                                // Each entry is unwrapped to its movie field, so three entries
                                // give the adapter three movie objects.
                                for (int i = 0; i < movieList.size(); i++) {
                                    movies.add(movieList.get(i).movie);
                                }
                                Items items = new Items();
                                items.addAll(movies);
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            } else {
                                showLoadingEnd();
                            }
                        } else {
                            showLoadingEnd();
                        }
                    }, throwable -> ErrorHandler.handle(throwable));
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        adapter = new MultiTypeAdapter(oldItems);
        // setupAdapter registers the item types this list can show.
        AdapterUtils.setupAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off because nothing here reloads the favourites.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Left empty because loadFavorites sets the adapter items directly.
     */
    @Override
    public void onSetAdapter(List<?> list) {

    }

    /**
     * Appends an end marker to oldItems and makes oldItems the adapter list; after an empty first
     * load, the list holds just that marker.
     */
    public void showLoadingEnd() {
        oldItems.add(new LoadingEndBean());
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(IBasePresenter presenter) {

    }


}
