/*
 * Shows the user's saved videos in a single list. onCreate inflates the layout, wires the views,
 * then reads the favorites held by CollectManager once, with no network request or paging. A
 * non-empty result replaces the adapter's items. A null or empty result swaps in a separate list
 * holding only an end-of-list marker. The swipe-to-refresh view is themed but disabled.
 */
package com.melvifen.video.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoHistory;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.CollectManager;
import me.drakeet.multitype.Items;
import unnamed.ThemeManager;

/**
 * 视频收藏页面
 */

public class VideoFavoriteActivity extends BaseActivity {
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;
    private RecyclerView recyclerView;
    /**
     * Holds the end-of-list marker shown when there are no favorites; it is kept apart from items,
     * the list the adapter was built with.
     */
    private Items endItems = new Items();
    private SwipeRefreshLayout refreshLayout;
    private Items items = new Items();

    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_history);
        // initViews must run before loadFavorites, since loadFavorites writes to titleView and
        // adapter, which stay null until initViews sets them.
        initViews();
        loadFavorites();
    }

    private void loadFavorites() {
        titleView.setText("我的收藏");
        VideoHistory videoHistory = CollectManager.getInstance().getFavorites();
        // Each null check guards the next call, so a missing record, a missing list and an empty
        // list all fall through to showLoadEnd.
        if (videoHistory != null && videoHistory.getVideoContents() != null && videoHistory.getVideoContents().size() > 0) {
            // A fresh Items list is handed to the adapter, leaving the items list it was built
            // with untouched.
            Items itemList = new Items();
            itemList.addAll(videoHistory.getVideoContents());
            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();

        } else {
            showLoadEnd();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.textHeadTitle);
        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerItemTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // Disabled, so the pull gesture is off; the listener below only turns the spinner on and
        // starts no reload.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackPageEvent("25", "12");
                finish();
            }
        });

    }

    public void showLoadEnd() {
        // Wrapped in runOnUiThread so the adapter is updated on the main thread whatever thread
        // calls this; each call adds one more marker to endItems.
        runOnUiThread(() -> {
            endItems.add(new LoadingEndBean());
            adapter.setItems(endItems);
            adapter.notifyDataSetChanged();
        });
    }

}
