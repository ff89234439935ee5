/*
 * Lists the authors the signed-in user follows and lets an author be removed from that list.
 * onCreate builds the list, fetches the first page of follows for the current user, and publishes
 * a static callback that other code can call to remove an author. A successful response replaces
 * the shown list, puts the count in the title and hands the Authors wrapper to FollowManager; an
 * empty or failed response shows an end marker instead. Removal drops the author locally, sends an
 * unfollow, and redraws the list and title.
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

import unnamed.ApiService;
import unnamed.FollowManager;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class VideoAttentionListActivity extends BaseActivity {

    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Authors authors;
    protected boolean loadingMore = false;
    private Items items = new Items();

    /**
     * Static, assigned in onCreate and cleared in onDestroy, so it points at the most recently
     * created instance. Calls made before that or after it is gone find it null.
     */
    public static OnAuthorRemovedListener authorRemovedListener;

    /**
     * Callback through which a row passes the Author to remove. The implementation used is the one
     * assigned in onCreate.
     */
    public interface OnAuthorRemovedListener{
        void onRemove(Author author);
    }

    public static void start() {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, VideoAttentionListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_history);
        context = this;
        initViews();
        loadAttentions();
        authorRemovedListener = author -> {
            // remove matches by equals. When nothing matches, the list stays the same, but the
            // unfollow request is still sent.
            authors.getAuthors().remove(author);
            FollowManager.getInstance().unfollow(activityContext, author.getAuthorId(), UserSession.getInstance().getUser().id, null);
            // The title count is recomputed from the remaining list; for example, 5 followed
            // authors become 4 after one removal.
            titleView.setText("我的关注(" + authors.getAuthors().size() + ")");
            Items newAuthors = new Items();
            newAuthors.addAll(authors.getAuthors());
            adapter.setItems(newAuthors);
            adapter.notifyDataSetChanged();
        };
    }

    private void loadAttentions(){
        // Requests page 1 of the current user's follows. A signed-in user is required, since the
        // user's id is read directly.
        ApiClient.getRetrofit().create(ApiService.class).getAttentionList(UserSession.getInstance().getUser().id,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        List<Author> authorsNew = response.getObj();
                        // A null or empty list is handled like a non-zero code: the title keeps
                        // its plain text and only the end marker is added.
                        if (authorsNew == null || authorsNew.size()<=0){
                            showLoadEnd();
                            return;
                        }
                        titleView.setText("我的关注(" + authorsNew.size() + ")");
                        authors = new Authors(authorsNew);
                        // FollowManager receives the same Authors instance that the removal
                        // callback later edits through getAuthors().
                        FollowManager.getInstance().setAuthors(authors);
                        Items newAuthors = new Items();
                        newAuthors.addAll(authorsNew);
                        // A fresh Items object is given to the adapter, so from here on the
                        // adapter no longer works on the items field.
                        adapter.setItems(newAuthors);
                        adapter.notifyDataSetChanged();

                    } else {
                        showLoadEnd();
                    }
                }, throwable -> ErrorHandler.handle(throwable));
    }

    private void initViews() {
        titleView = findViewById(R.id.textHeadTitle);
        titleView.setText("我的关注");
        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerAuthorTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // Swipe is disabled here, so the listener below does not fire from a user swipe.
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
            public void onClick(View v) {
                trackPageEvent("28", "12");
                finish();
            }
        });
    }

    public void showLoadEnd() {
        runOnUiThread(() -> {
            items.add(new LoadingEndBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }
    @Override
    protected void onDestroy() {
        // Clearing the static field keeps it from holding on to this destroyed activity and its
        // views.
        authorRemovedListener = null;
        super.onDestroy();
    }
}
