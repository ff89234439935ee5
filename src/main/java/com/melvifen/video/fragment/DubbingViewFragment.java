/*
 * Grid of dubbing items filled by a DubbingPresenter that follows the DubbingContract view
 * interface. The arguments are read in initData, but the first request is made from onLoadData,
 * which passes the tag id and type to the presenter. A scroll to the end asks the presenter for
 * more, gated by canLoadMore. The presenter answers through onSetAdapter and onShowNoMore.
 */
package com.melvifen.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.module.base.BaseListFragment;
import com.melvifen.video.util.CustomGridLayoutManager;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.DubbingContract;
import unnamed.DubbingPresenter;
import me.drakeet.multitype.Items;

public class DubbingViewFragment extends BaseListFragment<DubbingContract.Presenter> implements DubbingContract.IView, SwipeRefreshLayout.OnRefreshListener {
    private String dubbingType;
    private String tagId;
    /**
     * Kept as a field so scrolling can be switched on or off; scrolling is enabled in initView.
     */
    private CustomGridLayoutManager gridLayoutManager;


    public static DubbingViewFragment newInstance(String content, String tagId) {
        Bundle args = new Bundle();
        args.putString("DubbingViewFragment", content);
        args.putString("DubbingViewFragmenttagid", tagId);
        DubbingViewFragment fragment = new DubbingViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Arguments are only read here; loading starts in onLoadData instead.
        dubbingType = getArguments().getString("DubbingViewFragment");
        tagId = getArguments().getString("DubbingViewFragmenttagid");

    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        adapter = new MultiTypeAdapter(oldItems);
        AdapterUtils.registerDubbingItems(adapter);
        // context is the field supplied by BaseListFragment.
        gridLayoutManager = new CustomGridLayoutManager(context);
        gridLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        //添加滚动事件监听.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Clearing the flag first stops repeated scroll events from asking for another
                    // page; onSetAdapter sets it again.
                    canLoadMore = false;
                    presenter.doLoadMore();
                }
            }
        });
    }


    @Override
    public void onLoadData() {
        super.onLoadData();
        loadData();
    }

    public void loadData() {
        // The loading state is shown before the presenter request goes out.
        onShowLoading();
        presenter.doLoadData(tagId, dubbingType);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        // The new list is diffed against oldItems, and oldItems then takes its contents; unlike
        // the source grid, no loading footer is added here.
        Items items = new Items(list);
        DiffCallback.dispatchUpdates(oldItems, items, adapter);
        oldItems.clear();
        oldItems.addAll(items);
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recyclerView.stopScroll();
    }

    @Override
    public void onShowNoMore() {
        // The end marker is appended after the items already shown.
        oldItems.add(new LoadingEndBean());
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(DubbingContract.Presenter presenter) {
        // A DubbingPresenter bound to this view is built only when the argument is null; otherwise
        // this.presenter is left unchanged.
        if (presenter == null) {
            this.presenter = new DubbingPresenter(this);
        }
    }
}
