/*
 * Shows the signed-in user's fans in one list, loaded once when the page opens. loadFans asks for
 * page 1 with the current user's id, so a user must be signed in; a successful non-empty reply
 * replaces the adapter's items and puts the count in the title. An empty reply or a non-zero code
 * appends an end marker to the fans list instead.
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
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.Authors;
import com.melvifen.video.bean.LoadingEndBean;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.ChannelManager;
import unnamed.ErrorHandler;
import unnamed.FollowManager;
import me.drakeet.multitype.Items;
import unnamed.ThemeManager;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的粉丝
 */

public class VideoFansListActivity extends BaseActivity {

    protected MultiTypeAdapter adapter;
    protected boolean loading = false;
    private Context context;
    private TextView titleText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Items fans = new Items();

    private Authors authors;

    public static void start() {
        InitApp.appContext.startActivity(
                new Intent(InitApp.appContext, VideoFansListActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the title, the list, the refresh layout and the back button used
        // below.
        setContentView(R.layout.activity_video_history);
        context = this;
        initViews();
        loadFans();
    }

    private void loadFans() {
        // Only page 1 is requested and there are no scroll listeners, so any further pages are
        // never loaded.
        ApiClient.getInstance()
                .create(ApiService.class)
                .getFans(UserSession.getInstance().getUser().id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bean) -> {
                    if (bean.code == 0) {
                        List<Author> authorBeans = bean.getObj();
                        if (authorBeans != null && authorBeans.size() > 0) {
                            // The title shows how many rows came back, e.g. three authors give
                            // "我的粉丝(3)".
                            titleText.setText("我的粉丝(" + authorBeans.size() + ")");
                            authors = new Authors(authorBeans);

                            Items newItems = new Items();
                            newItems.addAll(authorBeans);
                            // The adapter gets a new list here, so the fans field stays empty and
                            // keeps no record of these rows.
                            adapter.setItems(newItems);
                            adapter.notifyDataSetChanged();

                        } else {
                            showEndOfList();
                        }
                    } else {
                        showEndOfList();
                    }
                }, (e) -> ErrorHandler.handle(e));
    }

    private void initViews() {
        titleText = findViewById(R.id.textHeadTitle);
        titleText.setText("我的粉丝");

        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(fans);
        AdapterUtils.setupFansStyle(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // Pull-to-refresh is disabled; the listener would only show the spinner and reload
        // nothing.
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
                // Reports a fixed event before closing the page.
                ChannelManager.getInstance().reportEvent("29", "12", "0", "0", "0");
                finish();
            }
        });
    }

    /**
     * Each call appends another marker to the fans list and points the adapter back at that list,
     * replacing any rows loadFans set.
     */
    public void showEndOfList() {
        this.runOnUiThread(() -> {
            fans.add(new LoadingEndBean());
            adapter.setItems(fans);
            adapter.notifyDataSetChanged();
        });
    }


}
