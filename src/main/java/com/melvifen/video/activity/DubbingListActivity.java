/*
 * Shows a paged list of the signed-in user's dubbing videos in a RecyclerView and adds each
 * further page as the user scrolls. onCreate reads the user id, builds the views and requests page
 * 1. The scroll listener and onActivityResult adjust page and call loadVideos again. loadVideos
 * fetches one page from DubbingApi on an IO thread, flattens it into a list, and on the main
 * thread either appends it to videos and re-renders through refreshItems or marks the end with
 * showLoadingEnd. The canLoadMore flag is shared by these paths and blocks scroll-triggered
 * requests while one is pending.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.DubbingApi;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.UserSession;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class DubbingListActivity extends BaseActivity {

    private Context context;
    private RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Gate for the scroll listener: cleared when a page request starts or an empty page arrives,
     * and set again after a page loads or a request fails.
     */
    protected boolean canLoadMore = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The list object handed to the adapter; refreshItems replaces its contents in place rather
     * than swapping the object.
     */
    private Items items = new Items();
    /**
     * page is 1-based and moves by one per request; pageSize is sent unchanged with every request.
     */
    private int pageSize = 15, page = 1;
    /**
     * Every video loaded so far across all pages; each new page is appended and the whole list is
     * rendered again.
     */
    private List<VideoContent> videos = new ArrayList<>();
    private String userId;

    public static void start() {
        Intent intent = new Intent(InitApp.appContext, DubbingListActivity.class);
        InitApp.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_list);
        context = this;
        // getUser() is dereferenced here, so the screen needs a signed-in user; the id is reused
        // for every page request.
        userId = UserSession.getInstance().getUser().id;
        initViews();
        loadVideos();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerUpdateListTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // The refresh gesture is disabled, so new data only arrives through scrolling or
        // onActivityResult.
        refreshLayout.setEnabled(false);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing the flag before the request makes further scroll callbacks do nothing
                // until loadVideos sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    page++;
                    loadVideos();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for request code 1 restarts the list; page goes back to 1 and videos
        // is emptied first, so page 1 is not appended after stale rows.
        if (resultCode == 2 && requestCode == 1) {
            page = 1;
            videos.clear();
            loadVideos();
        }
    }

    private void loadVideos() {
        ApiClient.getInstance()
                .create(DubbingApi.class)
                .getDubbingList(userId, "14", pageSize, page)
                .subscribeOn(Schedulers.io())
                .switchMap(bean -> {
                    List<VideoContent> result = new ArrayList<>();
                    for (VideoContent videoContent : bean.getObj()) {
                        result.add(videoContent);
                    }
                    return Observable.fromIterable(result);
                }).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(list -> {
                    // An empty or null page ends paging: loading stays off and an end-marker row
                    // is added below the videos.
                    if (list != null && list.size() > 0) {
                        canLoadMore = true;
                        videos.addAll(list);
                        refreshItems(videos);
                    } else {
                        canLoadMore = false;
                        showLoadingEnd();
                    }
                }, e -> {
                    ErrorHandler.handle(e);
                    // The page that failed is asked for again at the next scroll.
                    page--;
                    canLoadMore = true;
                });
    }

    /**
     * Dispatches the diff between the current items and the new list to the adapter, then refills
     * items in place and refreshes the whole adapter. It also sets canLoadMore again and halts any
     * scroll still in progress.
     */
    public void refreshItems(List<?> list) {
        Items newItems = new Items(list);

        DiffCallback.dispatchUpdates(items, newItems, adapter);

        items.clear();
        items.addAll(newItems);

        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recyclerView.stopScroll();
    }

    /**
     * Appends a LoadingEndBean row on the UI thread; each call adds one more marker row.
     */
    public void showLoadingEnd(){
        runOnUiThread(()->{
            items.add(new LoadingEndBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }
}
