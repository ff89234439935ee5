/*
 * Lists a stored history in a single-column list, with no network request and no presenter.
 * initData reads the type given to newInstance, and loadHistory asks HistoryManager for it. The
 * type "video", in any case, picks the video history, and any other value is passed on as the key
 * for a movie history. A non-empty history replaces the adapter's items, while an absent or empty
 * one shows only an end marker. Pull-to-refresh is turned off, so the list changes only when
 * loadHistory runs.
 */
package com.melvifen.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.MovieListHistory;
import com.melvifen.video.bean.VideoHistory;
import com.melvifen.video.module.base.BaseListFragment;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.HistoryManager;
import me.drakeet.multitype.Items;
import com.melvifen.video.module.base.IBasePresenter;

public class HistoryViewFragment extends BaseListFragment<IBasePresenter> {

    /**
     * Type from the arguments; picks video or movie history in loadHistory.
     */
    private String historyType;

    public static HistoryViewFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(HistoryViewFragment.class.getSimpleName(), type);
        HistoryViewFragment historyViewFragment = new HistoryViewFragment();
        historyViewFragment.setArguments(bundle);
        return historyViewFragment;
    }

    @Override
    protected void initData() {
        historyType = getArguments().getString(HistoryViewFragment.class.getSimpleName());
        loadHistory();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter starts on the inherited oldItems list, which addLoadingEnd later appends to.
        adapter = new MultiTypeAdapter(oldItems);

        AdapterUtils.setupAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Turned off, since nothing in this fragment reloads the history on a pull.
        swipeRefreshLayout.setEnabled(false);
    }


    private void loadHistory() {

        // Throws if the arguments held no type, as historyType is then null.
        if (historyType.equalsIgnoreCase("video")) {
            VideoHistory videoHistory = HistoryManager.getInstance().getVideoHistory();
            if (videoHistory == null || videoHistory.getVideoContents() == null || videoHistory.getVideoContents().size() <= 0) {
                addLoadingEnd();
            } else {
                Items historyItems = new Items();
                // Replaces the adapter's list with a new one, so the oldItems field stays unused for
                // this path.
                historyItems.addAll(videoHistory.getVideoContents());
                adapter.setItems(historyItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            // 影片历史
            MovieListHistory movieListHistory = HistoryManager.getInstance().getMovieHistory(historyType);
            // An absent history or an empty list both fall back to the end marker alone.
            if (movieListHistory == null || movieListHistory.movieBeans.size() <= 0) {
                addLoadingEnd();
            } else {
                Items historyItems = new Items();
                historyItems.addAll(movieListHistory.movieBeans);
                adapter.setItems(historyItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void addLoadingEnd() {
        // Appends to oldItems each time it is called, so repeated calls stack more end markers.
        oldItems.add(new LoadingEndBean());
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty: rows come straight from HistoryManager, so no presenter is kept.
     */
    @Override
    public void setPresenter(IBasePresenter presenter) {

    }

    @Override
    public void onSetAdapter(List<?> list) {

    }
}
