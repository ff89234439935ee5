/*
 * Shows one article list for a category and tag, paged by scrolling. initData reads both values
 * from the arguments, onLoadData sends them to the presenter, and the presenter answers through
 * onSetAdapter for each page and onShowNoMore at the end. A LoadingBean row is kept at the tail as
 * the footer and swapped for a LoadingEndBean when no more data exists.
 */
package com.melvifen.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.melvifen.video.bean.LoadingBean;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.module.base.BaseListFragment;
import com.melvifen.video.util.CustomGridLayoutManager;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.VideoArticleContract;
import unnamed.VideoArticlePresenter;
import me.drakeet.multitype.Items;
import unnamed.AdapterUtils;

public class VideoArticleViewFragment extends BaseListFragment<VideoArticleContract.Presenter>
        implements VideoArticleContract.IView, SwipeRefreshLayout.OnRefreshListener {

    private String category;
    private String tagId;
    private CustomGridLayoutManager layoutManager;

    /**
     * The two values go under separate literal keys, which must match the ones initData reads
     * back.
     */
    public static VideoArticleViewFragment newInstance(String category, String tagId) {
        Bundle bundle = new Bundle();
        bundle.putString("VideoArticleViewFragment",category);  //分类
        bundle.putString("VideoArticleViewFragmenttagid",tagId);
        VideoArticleViewFragment fragment = new VideoArticleViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        category = getArguments().getString("VideoArticleViewFragment");
        tagId = getArguments().getString("VideoArticleViewFragmenttagid");

    }

    @Override
    protected void initView(View view) {
        // recyclerView is used here without a lookup, so super.initView must bind it before the
        // adapter and layout manager are attached.
        super.initView(view);
        this.adapter =  new MultiTypeAdapter(this.oldItems);
        AdapterUtils.registerVideoArticleItem(this.adapter);
        this.layoutManager = new CustomGridLayoutManager(this.context);
        this.layoutManager.setScrollEnabled(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore blocks repeat requests while one page is loading; onSetAdapter sets
                // it back, onShowNoMore leaves it off.
                if(VideoArticleViewFragment.this.canLoadMore) {
                    VideoArticleViewFragment.this.canLoadMore = false;
                    VideoArticleViewFragment.this.presenter.doLoadMoreData();
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        loadArticles();
    }

    public void loadArticles() {
        onShowLoading();
        presenter.doLoadData(category, tagId);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        // The list passed in becomes the whole content plus a new LoadingBean footer, so earlier
        // rows remain only if they are in it. For example, 10 articles become 11 rows with the
        // footer last.
        Items items = new Items(list);
        items.add(new LoadingBean());
        DiffCallback.dispatchUpdates(oldItems, items, adapter);
        oldItems.clear();
        oldItems.addAll(items);
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recyclerView.stopScroll();
    }

    @Override
    public void onShowNoMore() {
        // Paging stops until a refresh loads the list again (onSetAdapter turns it back on).
        canLoadMore = false;
        // The footer is swapped only while the last row is still a LoadingBean, so a repeat call
        // or an empty list changes nothing.
        if (oldItems.size() > 0 && oldItems.get(oldItems.size() - 1) instanceof LoadingBean) {
            oldItems.set(oldItems.size() - 1, new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(VideoArticleContract.Presenter presenter) {
        if (presenter == null) this.presenter = new VideoArticlePresenter(this);
    }

}
