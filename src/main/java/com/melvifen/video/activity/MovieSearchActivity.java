/*
 * Searches movies by the text typed in the input field and shows the results a page at a time in a
 * RecyclerView backed by a MultiTypeAdapter. Pressing the keyboard's search action resets paging
 * and calls searchMovies. Scrolling near the end calls it again with the next page while
 * canLoadMore is set. Each successful page is appended to movies, and updateList copies that whole
 * accumulated list into items, the list the adapter was built on. An empty page or a non-zero
 * response code makes showLoadEnd append an end marker row instead.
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
import com.melvifen.video.bean.MovieBean;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.MovieApi;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

/********************************************************************************
 * @文件描述：电影搜索
 *********************************************************************************/

public class MovieSearchActivity extends BaseActivity {

    private EditText searchInput;
    protected MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Gate for the scroll listener. It starts false, so no page is fetched before a first search.
     * updateList sets it true, and the scroll handler clears it before each request, so scrolling
     * sends only one page request at a time.
     */
    protected boolean canLoadMore = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared with the adapter, which is constructed on this same instance; updateList and
     * showLoadEnd change its contents in place rather than replacing it.
     */
    private Items items = new Items();
    private int page = 1;
    /**
     * All results fetched for the current query, in page order; each successful page is added
     * here, and the whole list is redrawn from it.
     */
    private List<MovieBean> movies=new ArrayList<>();
    private int pageSize = 10;

    public static void start() {
        // Started from the application context, which is not an activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to launch it.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, MovieSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        initViews();
    }

    private void searchMovies() {
        // Removes every space, not just those at the ends, so "a b" is sent as "ab", and input
        // made only of spaces counts as empty.
        String search = searchInput.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(MovieSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String userId = "";
        if (UserSession.getInstance().getUser() != null) {
            userId = UserSession.getInstance().getUser().id;
        }
        // Sends the current page and pageSize; for example, the second scroll-triggered request
        // after a search asks for page 3 with 10 rows. The call runs on the io scheduler, the
        // result is handled on the main thread, and bindToLifecycle ties the subscription to this
        // activity.
        ApiClient.getRetrofit().create(MovieApi.class).search(search, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    // The refresh layout is disabled for pulling, so this only clears any spinner.
                    // It runs before the code check, so it happens on every successful response.
                    refreshLayout.setRefreshing(false);
                    if (response.code == 0) {
                        List<MovieBean> resultList =response.obj;
                        // On an empty page the end marker is added and canLoadMore stays false,
                        // because the scroll handler cleared it before this request, so scrolling
                        // stops asking for pages.
                        if (resultList == null || resultList.size() <= 0) {
                            showLoadEnd();
                            return;
                        }else {
                            movies.addAll(resultList);
                            updateList(movies);
                        }
                    } else {
                        showLoadEnd();
                    }
                }, e -> {
                    // The page that failed is asked for again at the next scroll.
                    ErrorHandler.handle(e);
                    page--;
                    canLoadMore = true;
                });
    }

    private void initViews() {
        searchInput = findViewById(R.id.enter_video);
        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(MovieSearchActivity.this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerMovieSearchTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        refreshLayout.setEnabled(false);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search resets the page and both lists first, so rows from the previous
                    // query are not mixed in. The adapter is told at once.
                    page = 1;
                    movies.clear();
                    items.clear();
                    adapter.notifyDataSetChanged();
                    searchMovies();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    page++;
                    searchMovies();
                }
            }
        });
    }

    public void updateList(List<?> list) {
        // Copies the accumulated list into a new Items and hands old and new lists to DiffCallback
        // with the adapter. It then swaps the contents of items in place, so the adapter, which
        // holds that instance, sees the new rows.
        Items newItems = new Items(list);
        DiffCallback.dispatchUpdates(items, newItems, adapter);
        items.clear();
        items.addAll(newItems);
        // Re-arms loading only after a page has been shown, so the next scroll near the end
        // fetches page + 1.
        canLoadMore = true;
        adapter.notifyDataSetChanged();
        recyclerView.stopScroll();
    }

    public void showLoadEnd() {
        // Appends a LoadingEndBean row after the last result; setItems passes the same items
        // instance back to the adapter before the full redraw.
        items.add(new LoadingEndBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
