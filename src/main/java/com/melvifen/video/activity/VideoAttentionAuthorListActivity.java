/*
 * Shows one author's profile header and a paged list of that author's videos, with a follow
 * toggle. The Author arrives serialized in the starting Intent. onCreate wires the views, fills
 * the header from that Author, fetches page 1 of videos, and asks the server for fresh follower,
 * following and video counts. Further pages are requested as the list scrolls; each page is
 * appended to videoContents, and the adapter is then synced with the whole accumulated list.
 * canLoadMore and page are shared between the scroll listener and the request callbacks to keep
 * one request in flight and to retry a failed page.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;
import com.melvifen.video.widget.IdentityImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.ApiService;
import unnamed.VideoApiService;
import unnamed.ChannelManager;
import unnamed.FollowManager;
import unnamed.ImageLoader;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.UserSession;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class VideoAttentionAuthorListActivity extends BaseActivity {

    private Context context;

    private IdentityImageView avatarView;
    private TextView nameView;
    private TextView attentionView;
    private TextView fansCountView;
    private TextView attentionCountView;
    private TextView videoCountView;
    private RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set from the Intent in initAuthor. Every request and click handler afterwards reads its
     * author id, so none of them may run before initAuthor.
     */
    private Author author;
    protected boolean canLoadMore = true;
    private Items items = new Items();
    /**
     * Videos per request, sent together with page to getAuthorVideos.
     */
    private int pageSize = 10;
    /**
     * One-based number of the last requested page. The first request uses 1, and each
     * scroll-triggered request increments it before sending.
     */
    private int page = 1;
    /**
     * Every video received so far across all pages. updateList is given this whole list, not just
     * the newest page.
     */
    private List<VideoContent> videoContents = new ArrayList<>();

    public static void start(Author author) {
        // The Author is passed as a Serializable extra under the class-name key that initAuthor
        // reads back. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
        // application context rather than from an Activity.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, VideoAttentionAuthorListActivity.class).putExtra("VideoAttentionAuthorListActivity", author)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_author);
        context = this;
        // Order matters: initAuthor writes into the views found by initViews, and loadAuthorStats
        // reads the author that initAuthor sets.
        initViews();
        initAuthor();
        loadAuthorStats();
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_media_avatar_url);
        nameView = findViewById(R.id.tv_pername);
        attentionView = findViewById(R.id.tv_attention);
        fansCountView = findViewById(R.id.tv_fans_size);
        attentionCountView = findViewById(R.id.tv_attention_size);
        videoCountView = findViewById(R.id.tv_video_size);

        recyclerView = findViewById(R.id.recycler_view_recomment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.registerVideoContentTypes(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // Swipe-to-refresh is turned off; only its colour scheme is configured.
        refreshLayout.setEnabled(false);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // author is read at click time, by which point initAuthor has assigned it.
                ChannelManager.getInstance().reportEvent("03", "12", "", author.getId() + "", "4");
                finish();
            }
        });

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore blocks a second request while one is in flight. It is set back to
                // true when a page arrives with items or the request fails.
                if (canLoadMore) {
                    canLoadMore = false;
                    page++;
                    loadVideos();
                }
            }
        });
    }

    private void initAuthor() {
        author = (Author) getIntent().getSerializableExtra("VideoAttentionAuthorListActivity");

        // The header first shows the counts carried in the Intent. loadAuthorStats overwrites them
        // later if the server answers with code 0.
        nameView.setText(author.getAuthorName());
        attentionCountView.setText(author.getAttenCount());
        fansCountView.setText(author.getFansCount());
        videoCountView.setText(author.getVodCount());
        if (!TextUtils.isEmpty(author.getAuthorAvatar())) {
            ImageLoader.loadCircle(this, author.getAuthorAvatar(), avatarView.getBigCircleImageView());
        }

        // When hasUpload equals 1, the badge drawable goes in the small circle; any other value
        // leaves that circle unset.
        if (author.hasUpload == 1) {
            avatarView.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
        }

        // The initial button state comes from FollowManager's local record, not from the Author
        // object.
        if (FollowManager.getInstance().isFollowed(author.getAuthorId())) {
            attentionView.setSelected(true);
            attentionView.setText("已关注");
            attentionView.setTextColor(Color.parseColor("#f75100"));
        } else {
            attentionView.setSelected(false);
            attentionView.setText("关 注");
            attentionView.setTextColor(Color.parseColor("#ffffff"));
        }

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap cannot follow and then unfollow at once.
        RxView.clicks(attentionView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    ChannelManager.getInstance().reportEvent("03", "04", "", author.getId() + "", "4");
                    // Without a signed-in user, the tap only opens login and leaves the button
                    // state unchanged.
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // The button is switched before the follow or unfollow call is made. The
                        // next tap reads FollowManager again to decide the direction.
                        if (!FollowManager.getInstance().isFollowed(author.getAuthorId())) {
                            attentionView.setSelected(true);
                            attentionView.setText("已关注");
                            attentionView.setTextColor(Color.parseColor("#f75100"));
                            FollowManager.getInstance().follow(activityContext, author.getAuthorId(), UserSession.getInstance().getUser().id, null);
                        } else {
                            attentionView.setSelected(false);
                            attentionView.setText("关 注");
                            attentionView.setTextColor(Color.parseColor("#ffffff"));
                            FollowManager.getInstance().unfollow(activityContext, author.getAuthorId(), UserSession.getInstance().getUser().id, null);
                        }
                    }
                });
        // The first video page (page 1) is requested here, once author is known.
        loadVideos();
    }

    /**
     * 获取用户统计数据
     */
    private void loadAuthorStats() {
        ApiClient.getRetrofit().create(ApiService.class).getUserInfo(author.getAuthorId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(response -> {
                    // Any non-zero code is ignored, which leaves the Intent's counts on screen.
                    if (response.code == 0) {
                        attentionCountView.setText(response.getObj().attenCount);
                        fansCountView.setText(response.getObj().fansCount);
                        videoCountView.setText(response.getObj().vodCount);
                    }
                }, throwable -> ErrorHandler.handle(throwable));
    }

    /**
     * 请求作者视屏
     */
    private void loadVideos() {
        ApiClient.getRetrofit().create(VideoApiService.class)
                .getAuthorVideos(author.getAuthorId(), pageSize, page)
                .subscribeOn(Schedulers.io())
                .switchMap(videoContentListBean -> {
                    List<VideoContent> videoContents = new ArrayList<>();
                    for (VideoContent videoContent : videoContentListBean.getObj().getList()) {
                        videoContents.add(videoContent);
                    }
                    return Observable.fromIterable(videoContents);
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(videoContents -> {
                    // An empty page marks the end: canLoadMore stays false, so scrolling sends no
                    // more requests, and an end marker is appended.
                    if (videoContents != null && videoContents.size() > 0) {
                        canLoadMore = true;
                        // The lambda parameter shadows the field, so the qualified name is needed
                        // to append to the accumulated list. For example, after pages 1 and 2 of
                        // ten items each, the field holds twenty and all twenty go to updateList.
                        VideoAttentionAuthorListActivity.this.videoContents.addAll(videoContents);
                        updateList(VideoAttentionAuthorListActivity.this.videoContents);
                    } else {
                        canLoadMore = false;
                        showLoadEnd();
                    }
                }, throwable -> {
                    // For example, if page 2 fails, page drops back to 1, and the next scroll
                    // raises it to 2 again.
                    ErrorHandler.handle(throwable);
                    // The page that failed is asked for again at the next scroll.
                    page--;
                    canLoadMore = true;
                });
    }

    public void updateList(List<?> newList) {
        // The old items are passed to DiffCallback before being cleared, so both lists exist side
        // by side when the adapter is updated. items is then refilled in place because the adapter
        // was built on this same Items object.
        Items newItems = new Items();
        newItems.addAll(newList);
        DiffCallback.dispatchUpdates(items, newItems, adapter);
        items.clear();
        items.addAll(newItems);
        canLoadMore = true;
    }

    public void showLoadEnd() {
        runOnUiThread(() -> {
            // The end marker is appended to items, after the videos already listed.
            items.add(new LoadingEndBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }
}
