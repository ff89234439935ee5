/*
 * Shows the logged-in user's messages in a paged list. Page 1 loads as soon as the screen is
 * created, and the next page loads whenever the scroll listener fires while canLoadMore is true.
 * Each fetched page is appended to messages, and updateList pushes the whole accumulated list into
 * items, the list the adapter was built on. An empty page or a non-zero response code makes
 * showLoadEnd append an end marker row. A failed request steps page back so paging can resume.
 */
package com.melvifen.video.activity;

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
import com.melvifen.video.bean.MessageBean;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.MessageApi;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class MyMessageListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false;

    private SwipeRefreshLayout refreshLayout;
    private Items items = new Items();
    private int pageSize = 10;
    private int page = 1;
    /**
     * Every message fetched so far, in page order; it only grows, and the adapter is always fed
     * the whole list.
     */
    private List<MessageBean.MassageList.MessageContent> messages = new ArrayList<>();

    public static void start() {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, MyMessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initViews();
        // Called after initViews, because the response handlers use the adapter set up there.
        loadMessages();
    }

    private void loadMessages() {
        // Reads the id from the session's user directly, so a user must be logged in before this
        // screen opens. page and pageSize are sent as strings, for example "2" and "10" for the
        // second page.
        ApiClient.getRetrofit().create(MessageApi.class).getMessages(UserSession.getInstance().getUser().id, page + "", pageSize + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(bean -> {
                    if (bean.code == 0) {
                        List<MessageBean.MassageList.MessageContent> list = bean.getObj().getList();
                        // On an empty page canLoadMore is left false, as the scroll handler
                        // cleared it before asking, so no further page is requested.
                        if (list == null || list.size() <= 0) {
                            showLoadEnd();
                        } else {
                            canLoadMore = true;
                            messages.addAll(list);
                            updateList(messages);
                        }

                    } else {
                        showLoadEnd();
                    }
                }, e -> {
                    ErrorHandler.handle(e);
                    // The page that failed is asked for again at the next scroll.
                    page--;
                    canLoadMore = true;
                });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyMessageListActivity.this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerMessageTypes(adapter);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        refreshLayout.setEnabled(false);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports an event with these two codes before the screen closes.
                trackPageEvent("24", "12");
                finish();
            }
        });
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    page++;
                    loadMessages();
                }
            }
        });
    }

    public void updateList(List<?> list) {
        Items newItems = new Items(list);
        // Passes the old and new lists to DiffCallback, then refills items in place, so the
        // adapter, built on this same instance, shows the full accumulated list.
        DiffCallback.dispatchUpdates(items, newItems, adapter);
        items.clear();
        items.addAll(newItems);
        canLoadMore = true;
        adapter.notifyDataSetChanged();
    }

    public void showLoadEnd() {
        // The UI work is posted through runOnUiThread; here it is called from the main-thread
        // subscriber, so it runs straight away on that thread.
        runOnUiThread(() -> {
            items.add(new LoadingEndBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }
}
