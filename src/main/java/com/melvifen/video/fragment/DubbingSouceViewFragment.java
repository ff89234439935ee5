/*
 * Paged, two-column grid of dubbing items that makes its own Retrofit requests instead of going
 * through a presenter. Each request runs on the IO scheduler and delivers its result on the main
 * thread. Every non-empty page is appended to dubbings, and the grid is then reset to the whole
 * list. The canLoadMore flag and page counter together keep scroll-triggered loads to one request
 * at a time. Refresh starts again from page 1, and an empty or non-zero response puts an end
 * marker after the loaded items.
 */
package com.melvifen.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.melvifen.video.bean.Dubbing;
import com.melvifen.video.bean.LoadingBean;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.module.base.BaseListFragment;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.ApiClient;
import unnamed.ErrorHandler;
import unnamed.DubbingApi;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import com.melvifen.video.module.base.IBasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DubbingSouceViewFragment extends BaseListFragment<IBasePresenter> {
    private String dubbingType;
    private String tagId;

    /**
     * pageSize is sent with every request, and page is the number of the next page to ask for,
     * counting from 1.
     */
    private int pageSize = 15;//每页个数
    private int page = 1;//第几页
    /**
     * Holds every item loaded since the last refresh, in page order.
     */
    private List<Dubbing> dubbings = new ArrayList<>();

    /**
     * Both arguments are stored as empty strings, and initData reads them back under the same
     * keys.
     */
    public static DubbingSouceViewFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("DubbingViewFragment", "");
        args.putString("DubbingViewFragmenttagid", "");
        DubbingSouceViewFragment fragment = new DubbingSouceViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        dubbingType = getArguments().getString("DubbingViewFragment");
        tagId = getArguments().getString("DubbingViewFragmenttagid");

        // The first request goes out as soon as the arguments are read, for page 1.
        loadData();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter starts out backed by oldItems, and later successful loads replace that list
        // with a new one.
        adapter = new MultiTypeAdapter(oldItems);
        AdapterUtils.registerDubbingSourceItems(adapter);
        // The grid has two columns, so 15 items per page fill seven full rows and one half row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        //添加滚动事件监听.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing the flag before the request stops repeated scroll events from asking
                // for the same page twice; a non-empty response or a failed request sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    // If that page comes back empty, page has still advanced and load-more stays
                    // off.
                    page++;
                    loadData();
                }
            }
        });
    }

    public void loadData() {
        // The request asks for the current page; for example, the first scroll to the end after a
        // refresh makes page 2 and asks for 15 items of page 2.
        ApiClient.getRetrofit().create(DubbingApi.class)
                .getDubbingList(pageSize, page, "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A nonzero code and an empty page both end paging the same way.
                    if (response.code == 0) {
                        List<Dubbing> pageDubbings = response.obj;
                        if (pageDubbings != null && pageDubbings.size() > 0) {
                            canLoadMore = true;
                            dubbings.addAll(pageDubbings);
                            // A new Items list is built from all accumulated dubbings, so after
                            // two full pages the grid shows 30 items.
                            Items items = new Items();
                            items.addAll(dubbings);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            onShowNoMore();
                        }
                    } else {
                        onShowNoMore();
                    }

                }, throwable -> {
                    // The error goes to ErrorHandler before the page counter is rolled back.
                    ErrorHandler.handle(throwable);
                    // The page that failed is asked for again at the next scroll.
                    page--;
                    canLoadMore = true;
                });
    }

    @Override
    public void onRefresh() {
        // dubbings is cleared before the reload so page 1 replaces the old items rather than being
        // appended to them.
        onRefreshStart();
        dubbings.clear();
        page = 1;
        loadData();
    }

    @Override
    public void onSetAdapter(List<?> list) {
        // A LoadingBean footer goes after the given items, the difference from oldItems is
        // dispatched to the adapter, and oldItems then mirrors the new list so the next diff
        // compares against it.
        Items items = new Items(list);
        items.add(new LoadingBean());
        DiffCallback.dispatchUpdates(oldItems, items, adapter);
        oldItems.clear();
        oldItems.addAll(items);
        // Load-more is allowed again once a list has been shown.
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recyclerView.stopScroll();
    }

    @Override
    public void onShowNoMore() {
        // oldItems is rebuilt from the dubbings the grid shows, then ends in the end marker.
        oldItems.clear();
        oldItems.addAll(dubbings);
        oldItems.add(new LoadingEndBean());
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because this fragment loads data itself and uses no presenter.
     */
    @Override
    public void setPresenter(IBasePresenter presenter) {

    }
}
