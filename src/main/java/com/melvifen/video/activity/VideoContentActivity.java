/*
 * Shows one video's detail page: it fetches the video by the id given to start(), then plays it
 * and fills the title, author, counts and the follow, favorite and praise controls, with
 * recommendations and paged comments below. loadVideo fixes the order: the layout may be swapped
 * first, then initViews binds views, bindData fills them and wires throttled click streams, and
 * only then do the recommend and comment requests run. Comment paging shares page, canLoadMore and
 * the comments Items between the two scroll listeners, loadComments, showComments and
 * showCommentsEnd. Player and full-screen listeners are static, so setupPlayer installs them and
 * onPause removes them.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayer;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoCommentBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.util.BottomDialog;
import com.melvifen.video.util.DiffCallback;
import com.melvifen.video.util.OnLoadMoreListener;
import com.melvifen.video.widget.IdentityImageView;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.ApiClient;
import unnamed.AdapterUtils;
import unnamed.ChannelManager;
import unnamed.CollectManager;
import unnamed.CommentApi;
import unnamed.CommentPostApi;
import unnamed.ErrorHandler;
import unnamed.FollowManager;
import unnamed.ImageLoader;
import me.drakeet.multitype.Items;
import unnamed.NumberFormatter;
import unnamed.PlaybackController;
import unnamed.PraiseManager;
import unnamed.RecommendApi;
import unnamed.TextParser;
import unnamed.ThemeManager;
import unnamed.UserSession;
import unnamed.VideoDetailApi;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.view.RxView;

/**
 * 视频播放详情页
 */

public class VideoContentActivity extends BaseActivity {

    /**
     * Static listener told about full-screen changes by setupPlayer's user-action handler.
     * loadVideo sets it to an instance that overrides neither default method, and onDestroy clears
     * it.
     */
    public static FullScreenListener callback;
    /**
     * Static: start() clears it and the feed card sets it from its item right after start(). It
     * also decides whether a tap adds or removes one from the shown count.
     */
    public static boolean praised = false;
    /**
     * Starts false, so neither scroll listener asks for a second page before the first page of
     * comments has been shown.
     */
    protected boolean canLoadMore = false;
    protected MultiTypeAdapter commentAdapter;
    protected MultiTypeAdapter recommendAdapter;
    private NestedScrollView scrollView; // 页面滚动控制
    private ContentLoadingProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ImageView videoImage;
    private View playView;
    private TextView titleText;
    private TextView commentText;
    private IdentityImageView avatarImage;
    private TextView authorNameText;
    private TextView attentionText;
    private TextView favorCountText;
    private TextView playCountText;
    private TextView praiseCountText;
    private TextView shareCountText;
    private ImageView shareIcon;
    private TextView commentCountText;
    private LinearLayout shareLayout;
    private TextView commentLocationText;
    private RecyclerView commentRecyclerView;
    private RecyclerView recommendRecyclerView;
    private LinearLayout praiseLayout;
    private LinearLayout favorLayout;
    private LinearLayout recommendLayout;
    private ImageView praiseIcon;
    private ImageView favorIcon;
    private RelativeLayout commendLayout;
    private ImageView backButton;

    /**
     * Backing list of commentAdapter. showComments refills this same instance in place, so the
     * adapter keeps pointing at it.
     */
    private Items comments = new Items();
    /**
     * Backing list for the recommend adapter; only appendLoadingEnd adds to it.
     */
    private Items recommends = new Items();

    private EditText commentEditText;
    private TextView commentButton;
    private BottomDialog commentDialog;

    /**
     * Null until loadVideo's reply arrives, which is why onResume checks it before calling
     * setupPlayer.
     */
    private VideoContent video;
    private boolean favored;
    /**
     * Praise count shown on screen; starts at the server value in bindData and moves by one on
     * each accepted tap.
     */
    private int praiseCount;
    /**
     * Last full-screen action reported by the player; the full-screen click listeners only change
     * orientation while it equals ON_ENTER_FULLSCREEN.
     */
    private int playerState;
    private int pageSize = 10;
    /**
     * Comment page, 1-based; the scroll listeners raise it before a request and a failed request
     * lowers it again.
     */
    private int page = 1;

    /**
     * The intent is started from the application context rather than an activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed. The id and type extras are read back in loadVideo.
     */
    public static void start(String id, String type) {
        praised = false;
        InitApp.appContext.startActivity(
                new Intent(InitApp.appContext, VideoContentActivity.class)
                        .putExtra("id", id)
                        .putExtra("type", type)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial layout; loadVideo may replace it before any view is looked up.
        setContentView(R.layout.fragment_video_content_new);
        loadVideo();
    }

    /**
     * Requests the video detail on the io scheduler and handles the reply on the main thread,
     * bound to the activity's lifecycle. A code of 0 with no video shows a toast and closes the
     * page, and any other code closes it silently. A request error only goes to ErrorHandler and
     * leaves the page open with nothing bound.
     */
    public void loadVideo() {
        String id = getIntent().getStringExtra("id");
        String type = getIntent().getStringExtra("type");
        ApiClient.getInstance()
                .create(VideoDetailApi.class)
                .getVideoDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(bean -> {
                    if (bean.getCode() == 0) {
                        video = bean.getObj();
                        if (video == null) {
                            Toast.makeText(this, "该视频不存在", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }

                        // The layout is swapped before initViews, so every findViewById resolves
                        // in the final layout; setupPlayer applies the same ratio test to pick
                        // portrait or landscape.
                        if (TextParser.isAscendingRange(video.ratio))
                            setContentView(R.layout.fragment_video_content_new1);

                        // Order matters: bindData writes to views found here, and the two loads
                        // use adapters created here. The type extra becomes loadComments' scroll
                        // flag, so "1" scrolls to the comments once the first page arrives.
                        initViews();
                        bindData();
                        loadRecommends();
                        loadComments(type);

                        // Neither default method is overridden, so full-screen changes reach this
                        // listener but cause nothing.
                        callback = new FullScreenListener() {
                        };
                    } else {
                        finish();
                    }
                }, (e) -> ErrorHandler.handle(e));
    }

    /**
     * Reports an event with fixed arguments and this video's id. It reads video, so it is only
     * reached from handlers wired after the video has loaded.
     */
    public void recordAction(String actionCode) {
        ChannelManager.getInstance().reportEvent("03", actionCode, "0", video.getId() + "", "1");
    }

    private void bindData() {
        // For the one source string checked here the player is only prepared inline: no "06" event
        // is recorded and setupPlayer is not called. Every other source starts playback and gets
        // the player listeners.
        if (video.getSource().equals("youku")) {
            PlaybackController.getInstance().prepareInline(this, playView, video);
        } else {
            recordAction("06");
            PlaybackController.getInstance().playMovie(this, playView, video);
            setupPlayer();
        }

        authorNameText.setText(video.getUserName());
        titleText.setText(video.getTitle());
        favorCountText.setText(NumberFormatter.formatCount(video.getFavorCount()));
        playCountText.setText(NumberFormatter.formatCount(video.getPlayCount()));

        // A count of zero shows the label text instead of "0".
        String commentStr;
        if (video.getCommentCount() != 0) {
            commentStr = video.getCommentCount() + "";
        } else {
            commentStr = "评论";
        }
        commentCountText.setText(commentStr);
        // The avatar loads only for a non-empty URL; VIP videos also get the badge on the small
        // circle.
        if (!TextUtils.isEmpty(video.getUserAvatar()))
            ImageLoader.loadCircle(this, video.getUserAvatar(), avatarImage.getBigCircleImageView());
        if (video.isVip) avatarImage.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
        // 收藏
        favored = CollectManager.getInstance().isCollected(video);
        // While the video is collected the shown count is the server count plus one, e.g. 10
        // becomes 11. The click handler keeps the same rule: it shows 10 after removing and 11
        // after adding.
        if (favored) {
            favorIcon.setImageResource(R.drawable.icon_star_active);
            favorCountText.setText(NumberFormatter.formatCount(video.getFavorCount() + 1));
        } else {
            favorIcon.setImageResource(R.drawable.icon_star_empty);
        }

        praiseIcon.setSelected(praised);
        // throttleFirst lets the first tap in each one-second window through and drops the rest,
        // so a double tap can't toggle twice.
        RxView.clicks(favorLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    recordAction("01");
                    // Without a signed-in user the tap only opens login, and the icon and count
                    // stay as they are.
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // The collected state is asked of CollectManager on each tap, so it
                        // reflects the add or remove made by the previous tap.
                        if (CollectManager.getInstance().isCollected(video)) {
                            int count = video.getFavorCount();
                            favorCountText.setText(NumberFormatter.formatCount(count));
                            favorIcon.setImageResource(R.drawable.icon_star_empty);
                            CollectManager.getInstance().removeCollect(activityContext, video);
                        } else {
                            int count = video.getFavorCount() + 1;
                            favorCountText.setText(NumberFormatter.formatCount(count));
                            favorIcon.setImageResource(R.drawable.icon_star_active);
                            CollectManager.getInstance().addCollect(activityContext, video);
                        }
                    }
                });
        // 点赞

        praiseCountText.setText(NumberFormatter.formatCount(video.getPraiseCount()));
        // praiseCount starts from the server count and is changed only by the tap handler below.
        praiseCount = video.getPraiseCount();

        RxView.clicks(praiseLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    recordAction("02");
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // The praised flag moves the count, and the icon's selected state picks
                        // which request is sent. Both start equal (the icon was set from praised)
                        // and flip together. Example: count 5, not praised: a tap gives 6 and
                        // sends praise; the next tap gives 5 and sends cancelPraise.
                        if (praised) {
                            praiseCount--;
                            praised = false;
                        } else {
                            praiseCount++;
                            praised = true;
                        }
                        if (praiseIcon.isSelected()) {
                            praiseIcon.setSelected(false);
                            praiseCountText.setText(NumberFormatter.formatCount(praiseCount));
                            PraiseManager.getInstance().cancelPraise(activityContext, video.getId() + "", UserSession.getInstance().getUser().id);
                        } else {
                            praiseIcon.setSelected(true);
                            praiseCountText.setText(NumberFormatter.formatCount(praiseCount));
                            PraiseManager.getInstance().praise(activityContext, video.getId() + "", UserSession.getInstance().getUser().id);
                        }
                    }
                });

        // 分享
        shareCountText.setText(video.getShareCount());
        RxView.clicks(shareLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> share(activityContext, video));

        // Follow state shows as selected text "已关注" in orange, or unselected "关 注" in white; the
        // tap handler switches between the same two looks.
        if (FollowManager.getInstance().isFollowed(video.getUserId())) {
            attentionText.setSelected(true);
            attentionText.setText("已关注");
            attentionText.setTextColor(Color.parseColor("#f75100"));
        } else {
            attentionText.setSelected(false);
            attentionText.setText("关 注");
            attentionText.setTextColor(Color.WHITE);
        }
        RxView.clicks(attentionText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    recordAction("04");
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // Follow state is asked of FollowManager on each tap rather than read from
                        // the view, then the view flips and the matching request is sent.
                        if (FollowManager.getInstance().isFollowed(video.getUserId())) {
                            // 取消关注
                            attentionText.setSelected(false);
                            attentionText.setText("关 注");
                            attentionText.setTextColor(Color.WHITE);
                            FollowManager.getInstance().unfollow(activityContext, video.getUserId(), UserSession.getInstance().getUser().id, null);
                        } else {
                            // 关注
                            attentionText.setSelected(true);
                            attentionText.setText("已关注");
                            attentionText.setTextColor(Color.parseColor("#f75100"));
                            FollowManager.getInstance().follow(activityContext, video.getUserId(), UserSession.getInstance().getUser().id, null);
                        }
                    }
                });

        // Scrolls the page so the top of the comment heading comes into view.
        RxView.clicks(commendLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> scrollView.smoothScrollTo(0, commentLocationText.getTop()));

        // Opens the author's page with an Author built from the video's fields; hasUpload is 1 for
        // VIP videos and 0 otherwise.
        RxView.clicks(authorNameText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    recordAction("11");
                    Author author = new Author();
                    author.setAuthorId(video.getUserId());
                    author.setAuthorName(video.getUserName());
                    author.setAuthorAvatar(video.getUserAvatar());
                    author.hasUpload = video.isVip ? 1 : 0;
                    VideoAttentionAuthorListActivity.start(author);
                });
    }

    /**
     * Builds a one-key share: the video title is both the title and the body text, and the share
     * link is used both as the title link and as the shared URL.
     */
    private void share(Context context, VideoContent video) {
        recordAction("03");
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享标题
        oks.setTitle(video.getTitle());
        // 标题的超链接
        oks.setTitleUrl(video.getShareLink());
        // 分享文本
        oks.setText(video.getTitle());
        // 分享网络图片
        oks.setImageUrl(video.getIconUrl());
        // 分享链接
        oks.setUrl(video.getShareLink());
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Binds every view from whichever layout loadVideo left in place, so it must run after that
     * choice and before bindData.
     */
    private void initViews() {
        videoImage = findViewById(R.id.iv_video_image);
        backButton = findViewById(R.id.btnBack);
        playView = findViewById(R.id.view_play);
        titleText = findViewById(R.id.tv_video_title);
        commentText = findViewById(R.id.tv_comment);
        avatarImage = findViewById(R.id.iv_media_avatar_url);
        authorNameText = findViewById(R.id.tv_pername);
        attentionText = findViewById(R.id.tv_attention);
        favorLayout = findViewById(R.id.ll_like);
        favorIcon = findViewById(R.id.iv_lick);
        favorCountText = findViewById(R.id.tv_like_size);
        playCountText = findViewById(R.id.tv_play_size);
        recommendLayout = findViewById(R.id.ll_recomment);
        praiseIcon = findViewById(R.id.iv_land);
        praiseLayout = findViewById(R.id.ll_land);
        praiseCountText = findViewById(R.id.tv_land_size);
        shareLayout = findViewById(R.id.ll_share);
        shareIcon = findViewById(R.id.iv_share);
        shareCountText = findViewById(R.id.tv_share_size);
        commentCountText = findViewById(R.id.tv_comment_size);
        commentLocationText = findViewById(R.id.tv_comment_location);
        scrollView = findViewById(R.id.scrollView1);
        commendLayout = findViewById(R.id.rl_commend);

        // recommends
        recommendRecyclerView = findViewById(R.id.recycler_view_recomment);
        // Nested scrolling is off for the recommend list too, so it lays out fully and moves with
        // the page's scroll view.
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new MultiTypeAdapter(recommends);
        AdapterUtils.setupRecommendStyle(recommendAdapter);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendRecyclerView.setNestedScrollingEnabled(false);

        // comments
        commentRecyclerView = findViewById(R.id.recycler_view_comments);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new MultiTypeAdapter(comments);
        AdapterUtils.setupCommentStyle(commentAdapter);
        commentRecyclerView.setAdapter(commentAdapter);
        commentRecyclerView.setNestedScrollingEnabled(false);
        commentRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before the request, so further scroll events during a
                // load do not fetch the same page twice. showComments and a failed request set it
                // again, and showCommentsEnd leaves it false so paging stops.
                if (canLoadMore) {
                    canLoadMore = false;
                    page += 1;
                    loadComments("1");
                }
            }
        });
        // The list lies open inside the page's scroll view and never scrolls by itself: the page
        // reaching its bottom is what shows the list's last row.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // Fires only on a downward scroll (y grows) once the page can no longer scroll down,
            // e.g. oldY 800 and y 840 at the bottom, and only while a page is not already loading.
            if (y > oldY && !v.canScrollVertically(1) && canLoadMore) {
                canLoadMore = false;
                page += 1;
                loadComments("1");
            }
        });

        progressBar = findViewById(R.id.pb_progress);
        int themeColor = ThemeManager.getInstance().getThemeColor();
        // MULTIPLY tints the indeterminate spinner with the theme color.
        progressBar.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // Pull-to-refresh is disabled, so this listener can only run if something else enables it;
        // it only shows the spinner and loads nothing.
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

        /* 评论 */
        RxView.clicks(commentText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> showCommentDialog(""));

        /* 返回 */
        RxView.clicks(backButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> {
                    recordAction("12");
                    finish();
                });
    }


    /**
     * Each call builds a new bottom dialog and stores it in commentDialog, which the send button
     * dismisses. Tapping outside doesn't close it, and the backdrop is dimmed to 0.6.
     */
    public void showCommentDialog(String hintWord) {
        commentDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_comment_view)
                .setViewBindCallback(new BottomDialog.ViewBindCallback() {
                    @Override
                    public void bindView(View v) {
                        setupCommentDialog(v, hintWord);
                    }
                })
                .setDimAmount(0.6f)
                .setCancelOutside(false)
                .setTag("comment").show();

    }

    private void setupCommentDialog(View view, String hintWord) {
        commentEditText = view.findViewById(R.id.edit_text);
        // A non-empty hint word such as "abc" becomes the hint "@abc:"; it is only shown and never
        // sent with the comment.
        if (!TextUtils.isEmpty(hintWord)) {
            commentEditText.setHint("@" + hintWord + ":");
        }
        commentButton = view.findViewById(R.id.comment_btn);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: empty text disables the send button and shows its idle
                // background, any text enables it.
                if (TextUtils.isEmpty(s.toString())) {
                    commentButton.setBackgroundResource(R.drawable.dialog_send_btn);
                    commentButton.setEnabled(false);
                } else {
                    commentButton.setBackgroundResource(R.drawable.dialog_send_btn_pressed);
                    commentButton.setEnabled(true);
                }
            }
        });
        // Posted so the keyboard is requested only after the dialog's view has been attached and
        // laid out.
        commentEditText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditText, 0);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordAction("13");
                // The dialog closes as soon as the post starts, whether or not the post later
                // succeeds.
                postComment(commentEditText.getText().toString());
                commentDialog.dismiss();
            }
        });
    }

    /**
     * Without a signed-in user it opens login and the typed text is dropped. On code 0 paging
     * restarts at page 1 and loadComments("1") replaces the list and scrolls to the comments; any
     * other code shows the server's message.
     */
    private void postComment(String content) {
        if (UserSession.getInstance().getUser() == null) {
            LoginActivity.start();
        } else {
            ApiClient.getInstance()
                    .create(CommentPostApi.class)
                    .postComment(UserSession.getInstance().getUser().id, video.getId() + "", content, "5", UserSession.getInstance().getUser().nickname, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindToLifecycle())
                    .subscribe((response) -> {
                        if (response.code == 0) {
                            page = 1;
                            loadComments("1");
                        } else {
                            Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }, (e) -> ErrorHandler.handle(e));
        }
    }

    /**
     * For category "14" the recommend section is hidden and no request is made.
     */
    private void loadRecommends() {
        if (video.getCategoryId().equals("14")) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            ApiClient.getInstance()
                    .create(RecommendApi.class)
                    .getRecommends(video.getId() + "")
                    .subscribeOn(Schedulers.io())
                    .switchMap(response -> {
                        List<VideoContent> videoRecommendList = new ArrayList<>();
                        for (VideoContent videoRecommendContent : response.getObj()) {
                            videoRecommendList.add(videoRecommendContent);
                        }
                        return Observable.fromIterable(videoRecommendList);
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindToLifecycle())
                    .subscribe(videoRecommendContentBean -> {
                        // A non-empty list replaces the adapter's items; an empty one adds an end
                        // marker instead.
                        if (videoRecommendContentBean != null && videoRecommendContentBean.size() > 0) {
                            Items newItems = new Items();
                            newItems.addAll(videoRecommendContentBean);
                            recommendAdapter.setItems(newItems);
                            recommendAdapter.notifyDataSetChanged();
                        } else {
                            appendLoadingEnd();
                        }
                    }, e -> ErrorHandler.handle(e));
        }
    }

    /**
     * Requests the current page of comments, sending an empty user id when nobody is signed in. A
     * non-empty page goes to showComments, and a scroll flag of "1" also brings the comments into
     * view; an empty page goes to showCommentsEnd.
     */
    private void loadComments(String scroll) {
        String userId = "";
        if (UserSession.getInstance().getUser() != null)
            userId = UserSession.getInstance().getUser().id;
        ApiClient.getInstance()
                .create(CommentApi.class)
                .getComments(video.getId() + "", "0", userId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .map(videoCommentBean -> {
                    List<VideoCommentBean.VideoCommentList.VideoCommentContent> videoCommentList = new ArrayList<>();
                    for (VideoCommentBean.VideoCommentList.VideoCommentContent videoCommentBeanList : videoCommentBean.getObj().getList()) {
                        videoCommentList.add(videoCommentBeanList);
                    }
                    return videoCommentList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(videoCommentBean -> {
                    if (videoCommentBean != null && videoCommentBean.size() > 0) {
                        showComments(videoCommentBean);
                        if(!TextUtils.isEmpty(scroll) && scroll.equals("1")) {
                            // Posted: it runs once the new rows are laid out and the page has grown.
                            scrollView.post(() -> scrollView.smoothScrollTo(0, commentLocationText.getTop()));
                        }
                    } else {
                        showCommentsEnd();
                    }
                }, e -> {
                    ErrorHandler.handle(e);
                    // The page that failed is asked for again at the next scroll.
                    page -= 1;
                    canLoadMore = true;
                });
    }


    /**
     * From page 2 on the new rows are added after those already shown, e.g. 10 + 10 gives 20; page
     * 1 replaces the list. canLoadMore becomes true after any non-empty page, even a short one, so
     * only an empty reply stops paging.
     */
    public void showComments(List<?> commentList) {
        Items newItems = new Items();
        if (page > 1)
            newItems.addAll(comments);
        newItems.addAll(commentList);
        // The diff must run while comments still holds the old items, so it comes before clear.
        // Afterwards the list holds the pages loaded so far (page 1 starts it again).
        DiffCallback.dispatchUpdates(comments, newItems, commentAdapter);
        comments.clear();
        comments.addAll(newItems);
        canLoadMore = true;
    }

    /**
     * Ends paging. With more than one row the list is only redrawn; with none an end marker is
     * added; with exactly one row nothing is added. When called from the main-thread subscriber,
     * runOnUiThread runs the block at once.
     */
    public void showCommentsEnd() {
        this.runOnUiThread(() -> {
            if (comments.size() > 1) {
                commentAdapter.setItems(comments);
                commentAdapter.notifyDataSetChanged();
            } else {
                if (comments.size() == 0) {
                    comments.add(new LoadingEndBean());
                    commentAdapter.setItems(comments);
                    commentAdapter.notifyDataSetChanged();
                }
            }
            canLoadMore = false;
        });
    }

    /**
     * Each call appends another end marker to the recommend list.
     */
    public void appendLoadingEnd() {
        this.runOnUiThread(() -> {
            recommends.add(new LoadingEndBean());
            // Points the adapter back at the recommends list, which loadRecommends' success path
            // never fills, so the marker replaces whatever list was shown.
            recommendAdapter.setItems(recommends);
            recommendAdapter.notifyDataSetChanged();
        });
    }

    /**
     * ###############################播放器相关###############################
     */
    public void setupPlayer() {
        if (TextParser.isAscendingRange(video.ratio)) {
            MyJZVideoPlayerStandard.setOnClickFullScreenListener(new MyJZVideoPlayerStandard.FullScreenClickListener() {
                @Override
                public void onTriggered() {
                    // Orientation changes only while the last action was entering full screen;
                    // this ratio case returns to portrait.
                    if (playerState == JZUserAction.ON_ENTER_FULLSCREEN) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        } else {
            MyJZVideoPlayerStandard.setOnClickFullScreenListener(new MyJZVideoPlayerStandard.FullScreenClickListener() {
                @Override
                public void onTriggered() {
                    // Same rule as above, but for other ratios the full-screen tap switches to
                    // landscape.
                    if (playerState == JZUserAction.ON_ENTER_FULLSCREEN) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
        }
        // action 7 hides the system bars, action 8 shows them again
        JZVideoPlayer.setJzUserAction((type, url, screen, objects) -> {
            if (type == JZUserAction.ON_ENTER_FULLSCREEN) {
                playerState = JZUserAction.ON_ENTER_FULLSCREEN;
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat, so older versions just
                // hide the navigation bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                decorView.setSystemUiVisibility(option);
                if (callback != null)
                    callback.onEnterFullScreen();
            }
            if (type == JZUserAction.ON_QUIT_FULLSCREEN) {
                playerState = JZUserAction.ON_QUIT_FULLSCREEN;
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(option);
                if (callback != null)
                    callback.onQuitFullScreen();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player and full-screen listeners are static and capture this activity. Clearing them
        // here stops callbacks into a paused page; onResume installs them again.
        JZVideoPlayer.setJzUserAction(null);
        // Releasing stops playback when the page leaves the foreground; onResume only puts the
        // listeners back and does not start playback again.
        JZVideoPlayer.releaseAllVideos();
        MyJZVideoPlayerStandard.setOnClickFullScreenListener(null);
        MyJZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setStatusBarColor is available only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Before the first reply video is null and bindData installs the listeners; videos
        // prepared only inline never get them.
        if (video != null && !video.getSource().equals("youku")) {
            setupPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static field so the listener set in loadVideo is not kept after this activity
        // is destroyed.
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Both methods default to doing nothing, so an implementer overrides only the events it needs.
     */
    public interface FullScreenListener {
        default void onEnterFullScreen() {}

        default void onQuitFullScreen() {}
    }
}
