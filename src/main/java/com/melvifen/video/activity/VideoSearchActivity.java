/*
 * Searches videos by keyword and pages through the results in a list. Pressing the keyboard's
 * search action resets the page to 1 and clears the shown items; search then sends the keyword,
 * page number and current user id to SearchApi. Each non-empty page is appended to videoContents,
 * which showResults copies into the adapter's list, while an empty page adds an end marker
 * instead. The canLoadMore flag gates paging: it is set after a page is shown or a request fails,
 * and cleared by the scroll listener before it asks for the next page, so scrolling cannot start a
 * second page request while one is pending.
 */
package com.melvifen.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AdapterUtils;
import unnamed.ApiClient;
import unnamed.ErrorHandler;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ThemeManager;
import unnamed.UserSession;

import io.reactivex.Observable;
import unnamed.SearchApi;

/**
 * 搜索页面
 */

public class VideoSearchActivity extends BaseActivity {

    /**
     * Starts from the application context rather than an Activity, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start() {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, VideoSearchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * All results fetched for the current keyword, accumulated across pages; null until the first
     * non-empty page arrives and reset to null on each new search.
     */
    private List<VideoContent> videoContents;
    private Items items = new Items();
    private int page = 1; // 分页 起始页为 1

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        initViews();
    }


    private void search() {
        // Every space is removed, not just the ends, so "a b" is sent as "ab" and a keyword made
        // only of spaces counts as empty.
        String keyWord = searchInput.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(keyWord)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            // Sent as an empty string when no user is signed in.
            String userId = "";
            if (UserSession.getInstance().getUser() != null) {
                userId = UserSession.getInstance().getUser().id;
            }
            // The request runs on the io scheduler; switchMap flattens the page's list into single
            // items and toList gathers them back into one list, delivered on the main thread.
            ApiClient.getRetrofit().create(SearchApi.class).search(keyWord, page + "", userId)
                    .subscribeOn(Schedulers.io())
                    .switchMap(response -> {
                        List<VideoContent> videoContents = new ArrayList<>();
                        for (VideoContent videoContent : response.getObj().getList()) {
                            videoContents.add(videoContent);
                        }
                        return Observable.fromIterable(videoContents);
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(videoContentList -> {
                // An empty page leaves canLoadMore false after showLoadEnd, so further scrolling
                // requests no more pages.
                if (videoContentList != null && videoContentList.size() > 0) {
                    if (videoContents == null) {
                        videoContents = new ArrayList<>();
                    }
                    // Page 2's results are added after page 1's, so showResults receives the whole
                    // list for this keyword.
                    videoContents.addAll(videoContentList);
                    showResults(videoContents);
                } else {
                    showLoadEnd();
                }
            }, throwable -> {
                ErrorHandler.handle(throwable);
                // The page that failed is asked for again at the next scroll.
                page--;
                canLoadMore = true;
            });
        }

    }


    private void initViews() {
        searchInput = findViewById(R.id.enter_video);
        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerItemTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reset before searching so the new keyword starts at page 1 with an empty
                    // list, which the adapter is told of at once.
                    page = 1;
                    videoContents = null;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    search();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Cleared before the request so further scroll callbacks do nothing until the
                    // page loads or fails; with page at 1, this requests page 2.
                    canLoadMore = false;
                    page++;
                    search();
                }
            }
        });
    }

    public void showResults(List<?> responses) {
        // newItems is built from the full accumulated list, so it replaces rather than extends the
        // current items.
        Items newItems = new Items(responses);
        DiffCallback.dispatchUpdates(items, newItems, adapter);
        // items is the list the adapter was built with, so changing it in place changes what the
        // adapter shows.
        items.clear();
        items.addAll(newItems);
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        // Halts any scroll still in progress once the list has been updated.
        recyclerView.stopScroll();
    }

    public void showLoadEnd() {
        // The marker goes after the results already in items rather than replacing them.
        items.add(new LoadingEndBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }


}
