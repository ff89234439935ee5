/*
 * Shows one video comment in detail, with its author, its text and its praise count, lists the
 * replies beneath it and lets the user post a reply. launch packs the comment and a praise flag
 * into the intent. onCreate runs initViews, which sets up the adapter and views, before bindData
 * reads the intent, fills those views and starts loadComments. Writing a reply passes through
 * showCommentDialog, setupDialogView and sendComment, and a successful post calls loadComments
 * again. Network calls run on the io scheduler, deliver on the main thread and are tied to the
 * activity lifecycle through bindToLifecycle.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;
import com.melvifen.video.bean.LoadingEndBean;
import com.melvifen.video.bean.VideoCommentBean;
import com.melvifen.video.util.BottomDialog;
import com.melvifen.video.widget.IdentityImageView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.CommentApi;
import unnamed.CommentPostApi;
import unnamed.ChannelManager;
import unnamed.ImageLoader;
import unnamed.PraiseManager;
import unnamed.ApiClient;
import unnamed.ThemeManager;
import unnamed.NumberFormatter;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import unnamed.ErrorHandler;
import unnamed.AdapterUtils;

public class CommitActivity extends BaseActivity implements View.OnClickListener {

    private IdentityImageView avatarView;
    private TextView tvUsername;
    private LinearLayout landLayout;
    private ImageView landImage;
    private TextView landSizeText;
    private TextView commentText;
    private TextView contentText;
    /**
     * The comment this screen is about, read from the intent in bindData; its id and video id
     * drive every request here.
     */
    private VideoCommentBean.VideoCommentList.VideoCommentContent comment;

    /**
     * Replaced on each showCommentDialog call; editText and commentBtn then point at the views of
     * the latest dialog.
     */
    private BottomDialog commentDialog;
    private EditText editText;
    private TextView commentBtn;

    protected MultiTypeAdapter adapter;
    /**
     * The list first given to the adapter; loadComments swaps in a fresh Items on success, while
     * showLoadingEnd appends to this one.
     */
    private Items items = new Items();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView commentsRecycler;

    protected boolean loaded = false;

    public Context context;

    private Button btnBack;
    private TextView textHeadTitle;

    /**
     * Reports an event for the comment id, then starts this screen from the application context,
     * which needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity. The praise value
     * is stored under type, and bindData treats "1" as already praised.
     */
    public static void launch(VideoCommentBean.VideoCommentList.VideoCommentContent item, String praise) {
        ChannelManager.getInstance().reportEvent("02", "16",
                "0", "" + item.getId(), "1");
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, CommitActivity.class)
                .putExtra("commit", item).putExtra("type", praise).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_commit);
        context = this;
        initViews();
        bindData();
    }

    private void initViews() {

        btnBack = findViewById(R.id.btnBack);
        textHeadTitle = findViewById(R.id.textHeadTitle);
        avatarView = findViewById(R.id.iv_avatar);
        tvUsername = findViewById(R.id.tv_username);
        landImage = findViewById(R.id.iv_land);
        landSizeText = findViewById(R.id.tv_land_size);
        contentText = findViewById(R.id.tv_text);
        commentText = findViewById(R.id.tv_comment);
        landLayout = findViewById(R.id.ll_land);
        commentsRecycler = findViewById(R.id.recycler_view_comments_d);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        AdapterUtils.setupCommentStyle(adapter);
        commentsRecycler.setAdapter(adapter);
        // With nested scrolling off, the list does not dispatch nested scroll events to its
        // parents.
        commentsRecycler.setNestedScrollingEnabled(false);
        refreshLayout = findViewById(R.id.refresh_layout);
        //颜色
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getThemeColor());
        // 禁止拉动刷新
        refreshLayout.setEnabled(false);
        // Pulling cannot start a refresh while the layout is disabled; this listener only shows
        // the spinner and loads nothing.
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

        btnBack.setOnClickListener(this);
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing an empty name leaves the input without an @-hint.
                showCommentDialog("");
            }
        });
    }

    /**
     * Builds and shows a new bottom dialog on each call, and the bind callback wires its views
     * once the layout is inflated. Touches outside the dialog do not close it.
     */
    public void showCommentDialog(String strComm) {
        commentDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_comment_view)
                .setViewBindCallback(new BottomDialog.ViewBindCallback() {
                    @Override
                    public void bindView(View view) {
                        setupDialogView(view, strComm);
                    }
                })
                .setDimAmount(0.6f)
                .setCancelOutside(false)
                .setTag("comment")
                .show();
    }

    private void setupDialogView(View view, String strComm) {
        editText = view.findViewById(R.id.edit_text);
        // A non-empty strComm becomes a hint, for example "@user:" for strComm "user".
        if (!TextUtils.isEmpty(strComm)) {
            editText.setHint("@" + strComm + ":");
        }
        commentBtn = view.findViewById(R.id.comment_btn);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the field holds text, and emptying it
                // disables the button again; text made only of spaces still counts as text here.
                if (TextUtils.isEmpty(s.toString())) {
                    commentBtn.setBackgroundResource(R.drawable.dialog_send_btn);
                    commentBtn.setEnabled(false);
                } else {
                    commentBtn.setBackgroundResource(R.drawable.dialog_send_btn_pressed);
                    commentBtn.setEnabled(true);
                }
            }
        });

        // Posted so the keyboard request runs after the dialog's views are attached, when the
        // field can take input.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracks the send before posting it; the dialog is dismissed right away, without
                // waiting for the server's reply.
                trackPageEvent("08", "13");
                sendComment(editText.getText().toString());
                commentDialog.dismiss();
            }
        });
    }

    /**
     * 发表评论
     */
    private void sendComment(String strComm) {
        // With no logged-in user, no request is made and the login screen opens instead.
        if (UserSession.getInstance().getUser() == null) {
            LoginActivity.start();
        } else {
            // Posts the reply under the current user's id and nickname, with this comment's video
            // id and its id; the result arrives on the main thread.
            ApiClient.getInstance().create(CommentPostApi.class)
                    .postComment(UserSession.getInstance().getUser().id, "" + comment.getVideoId(),
                            strComm, "5", UserSession.getInstance().getUser().nickname, "" + comment.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindToLifecycle())
                    .subscribe(response -> {
                        // Code 0 reloads the replies so the new one appears; any other code shows
                        // the server's message in a toast.
                        if (response.code == 0) {
                            loadComments();
                        } else {
                            Toast.makeText(this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }, e -> ErrorHandler.handle(e));
        }
    }


    private void bindData() {
        Intent intent = getIntent();
        // launch stores the comment under "commit", and every later step assumes it is set.
        comment = (VideoCommentBean.VideoCommentList.VideoCommentContent) intent.getSerializableExtra("commit");
        String praise = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(comment.getUserAvatar())) {
            ImageLoader.loadCircle(context, comment.getUserAvatar(), avatarView.getBigCircleImageView());
        }
        tvUsername.setText(comment.getUserName());
        contentText.setText(comment.getContent());
        // For type "1" the count shown is one above the stored count and the icon is selected: a
        // stored 41 is formatted and shown as 42.
        if (praise.equals("1")) {
            landSizeText.setText(NumberFormatter.formatCount(comment.getPraiseCounts() + 1));
            landImage.setSelected(true);
        } else {
            landSizeText.setText(NumberFormatter.formatCount(comment.getPraiseCounts()));
            landImage.setSelected(false);
        }
        loadComments();

        //点赞
        landLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelManager.getInstance().reportEvent("08", "01",
                        "0", "" + comment.getId(), "0");
                // The praise manager receives the image and count views along with the stored
                // count, so it can update them itself.
                PraiseManager.getInstance().praiseComment(context, landImage, landSizeText, comment.getPraiseCounts(), comment.getVideoId(), "" + comment.getId());
            }
        });
    }

    private void loadComments() {
        // A guest is sent with an empty id.
        String uId = UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().id : "";
        ApiClient.getInstance().create(CommentApi.class)
                .getComments("" + comment.getVideoId(), "" + comment.getId(), uId, 1, 20)
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    List<VideoCommentBean.VideoCommentList.VideoCommentContent> list = new ArrayList<>();
                    for (VideoCommentBean.VideoCommentList.VideoCommentContent content : response.getObj().getList()) {
                        list.add(content);
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindToLifecycle())
                .subscribe(commentList -> {
                    // A non-empty result replaces the adapter's items with a fresh Items; an empty
                    // one keeps the current list and adds the end marker instead.
                    if (commentList != null && commentList.size() > 0) {
                        Items itemList = new Items();
                        itemList.addAll(commentList);
                        adapter.setItems(itemList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showLoadingEnd();
                    }
                }, e -> ErrorHandler.handle(e));
    }

    /**
     * Appends a LoadingEndBean to the original items list and refreshes the adapter, adding
     * another marker on each call; runOnUiThread lets it be called from any thread.
     */
    public void showLoadingEnd() {
        runOnUiThread(() -> {
            items.add(new LoadingEndBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnBack: {
                trackPageEvent("08", "12");
                finish();
                break;
            }
        }
    }
}
