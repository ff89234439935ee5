/*
 * Binds each video item of a RecyclerView list to a row view. It fills the title, thumbnail,
 * counts and icons, then wires throttled click streams for play, praise, follow, detail, comments,
 * the more-menu and the author page. The more-menu popup offers sharing, collect, like and report.
 * Reporting goes through a reason-list bottom dialog, and the reason with type 99 opens a second
 * dialog for free text. The binder instance keeps state for all rows it binds: the id of the last
 * video started, which is checked when a row is recycled, and the dialogs that their own listeners
 * later dismiss.
 */
package com.melvifen.video.binder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvifen.video.MainActivity;
import com.melvifen.video.R;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.VideoAttentionAuthorListActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.adapter.JbRecyclerViewAdapter;
import com.melvifen.video.bean.Author;
import com.melvifen.video.bean.ReportBean;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.util.BottomDialog;
import com.melvifen.video.widget.IdentityImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ChannelManager;
import cn.jzvd.JZUtils;
import unnamed.FollowCallback;
import unnamed.FollowManager;
import unnamed.PlaybackController;
import unnamed.VideoSourceRouter;
import unnamed.ImageLoader;
import unnamed.PraiseManager;
import unnamed.CollectManager;
import unnamed.ReportManager;
import unnamed.NumberFormatter;
import unnamed.UserSession;
import io.reactivex.functions.Consumer;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class VideoViewBinder extends ItemViewBinder {

    /**
     * Send button of the free-text report dialog. It is reassigned each time bindReportView runs,
     * so it always refers to the most recently shown dialog.
     */
    private TextView commentButton;
    /**
     * Text field of the free-text report dialog. Like commentButton, it is replaced on each bind
     * and read when that dialog's send button is pressed.
     */
    private EditText commentEditText;
    /**
     * Free-text report dialog, held in a field so the send button's listener can dismiss it.
     */
    private BottomDialog reportDialog;
    /**
     * Id of the video most recently started through this binder. One value is shared by every row,
     * and it starts at 0 before any playback. onViewRecycled compares each recycled row's tag
     * against it.
     */
    private int playingVideoId;
    /**
     * Reason-selection dialog, kept so the reason list's item and cancel listeners can dismiss it
     * after it has been shown.
     */
    BottomDialog  reportSelectDialog;

    /**
     * Casts to this binder's own ViewHolder and forwards to the typed overload near the end of the
     * class, which decides whether to release the player.
     */
    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        onViewRecycled((ViewHolder) holder);
    }

    /**
     * Items routed to this binder must be VideoContent instances, because the cast fails for any
     * other type.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindContent((ViewHolder) viewHolder, (VideoContent) item);
    }

    /**
     * Delegates to createViewHolder so that creation logic sits in one typed method.
     */
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(inflater, viewGroup);
    }

    @NonNull
    protected VideoViewBinder.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Passing false with the parent lets the list attach the view itself while still using the
        // parent's layout params.
        View viewVideo = inflater.inflate(R.layout.item_video_show, viewGroup, false);
        return new ViewHolder(viewVideo);
    }

    protected void bindContent(@NonNull ViewHolder holder, @NonNull final VideoContent content) {
        // Follow state is read once per bind and used only for the initial label. The follow click
        // handler queries FollowManager again instead of reusing this value.
        boolean isFollowed = FollowManager.getInstance().isFollowed(content.getUserId());  //关注标示
        final Context context = holder.itemView.getContext();
        // The video id is stored as the row's tag. onViewRecycled reads it back with an int cast,
        // so it must be set on every bind.
        holder.itemView.setTag(content.getId());
        ImageLoader.load(context, content.getIconUrl(), holder.thumbnail, R.color.viewBackground);
        holder.titleText.setText(content.getTitle());
        // 为各个控件设置视频数据
        {
            // The praise icon's selected state mirrors content.island at bind time. The praise
            // handlers later decide the toggle direction from this icon state, not from the field.
            if (content.island) {
                holder.landIcon.setSelected(true);
            } else {
                holder.landIcon.setSelected(false);
            }

            // The duration is hidden when it is missing or exactly "0". Any other string, such as
            // "03:21", is shown as is.
            if (content.getPlayDuration() != null && !content.getPlayDuration().equals("0")) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(content.getPlayDuration());
            } else {
                holder.durationText.setVisibility(View.GONE);
            }
            final String publisherHeadIcon = content.getUserAvatar();
            // Both branches touch the big avatar image, so a reused holder never skips the avatar
            // step for the new row.
            if (!TextUtils.isEmpty(publisherHeadIcon)) {
                ImageLoader.loadCircle(context, publisherHeadIcon, holder.avatarView.getBigCircleImageView());
            } else {
                ImageLoader.clear(context, holder.avatarView.getBigCircleImageView());
            }
            // A non-VIP row clears the small badge image. Without that, a holder reused from a VIP
            // row would keep showing the badge.
            if (content.isVip) {
                holder.avatarView.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
            } else {
                holder.avatarView.getSmallCircleImageView().setImageDrawable(null);
            }
            holder.authorNameText.setText(content.getUserName());
            holder.authorNameText.setMaxEms(6);

            // A zero comment count shows the label "评论" instead of a number. For example, 12 is
            // shown as "12".
            holder.commentCountText.setText(content.getCommentCount() != 0 ? ("" + content.getCommentCount()) : "评论");
            // likeCountText shows the favor count, which the collect toggle in the more-menu
            // adjusts. landCountText, set below, shows the praise count instead.
            holder.likeCountText.setText(NumberFormatter.formatCount(content.getFavorCount()));
            if (CollectManager.getInstance().isCollected(content)) {
                holder.collectIcon.setImageResource(R.drawable.icon_star_active);
            } else {
                holder.collectIcon.setImageResource(R.drawable.icon_star_empty);
            }
            holder.landCountText.setText(NumberFormatter.formatCount(content.getPraiseCount()));

            if (isFollowed) {
                holder.attentionText.setSelected(true);
                holder.attentionText.setText("已关注");
                holder.attentionText.setTextColor(Color.parseColor("#f75100"));
            } else {
                holder.attentionText.setSelected(false);
                holder.attentionText.setText("关 注");
                holder.attentionText.setTextColor(Color.parseColor("#616161"));
            }

            // throttleFirst lets only the first tap in each one-second window through, so a quick
            // double tap starts playback once.
            RxView.clicks(holder.playView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(ignored -> {
                                logAction("06", content) ;
                                // Plays straight away on Wi-Fi, or when JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED is true.
                                // The positive button in playWithWifiWarning sets that same flag
                                // before it plays, so while it stays true, later taps on any row
                                // skip the warning.
                                if (JZUtils.isWifiConnected(MainActivity.activityContext) || JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                                    // The id is recorded only after playback is requested, so
                                    // recycling this row later releases the player.
                                    VideoSourceRouter.getInstance().playVideo(context, holder.playView, content);
                                    playingVideoId = content.getId();
                                } else {
                                    playWithWifiWarning(context, holder, content);
                                }
                            }
                    );


            // Praise toggle. With no logged-in user it only opens login. Otherwise it updates the
            // field, icon and count on screen before sending the request. Counts are derived from
            // the bind-time praise count: for example, with 10 praises and the row unpraised, a
            // tap shows 11 and a second tap shows 10 again.
            RxView.clicks(holder.landLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(ignored -> {
                        logAction("01",content ) ;
                        if (UserSession.getInstance().getUser() == null) {
                            LoginActivity.start();
                        } else if (holder.landIcon.isSelected()) {
                            content.island = false;
                            holder.landIcon.setSelected(false);
                            holder.landCountText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
                            PraiseManager.getInstance().cancelPraise(context, "" + content.getId(), UserSession.getInstance().getUser().id);
                        } else {
                            content.island = true;
                            holder.landIcon.setSelected(true);
                            holder.landCountText.setText(NumberFormatter.formatCount(content.getPraiseCount() + 1));
                            PraiseManager.getInstance().praise(context, "" + content.getId(), UserSession.getInstance().getUser().id);
                        }
                    });

            // Follow toggle. The label and colour change at once, and the request follows with an
            // empty completion callback, so the UI does not wait for the server. The branch is
            // chosen by FollowManager's current state, so repeated taps alternate.
            RxView.clicks(holder.attentionLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(ignored -> {
                        logAction("04", content) ;
                        if (UserSession.getInstance().getUser() == null) {
                            LoginActivity.start();
                        } else if (!FollowManager.getInstance().isFollowed(content.getUserId())) {
                            holder.attentionText.setSelected(true);
                            holder.attentionText.setText("已关注");
                            holder.attentionText.setTextColor(Color.parseColor("#f75100"));
                            FollowManager.getInstance().follow(context, content.getUserId(), UserSession.getInstance().getUser().id, new FollowCallback() {
                                @Override
                                public void onComplete() {

                                }
                            });
                        } else {
                            holder.attentionText.setSelected(false);
                            holder.attentionText.setText("关 注");
                            holder.attentionText.setTextColor(Color.parseColor("#616161"));
                            FollowManager.getInstance().unfollow(context, content.getUserId(), UserSession.getInstance().getUser().id, new FollowCallback() {
                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });
            // A tap anywhere else on the row opens the detail screen with "0" as its second
            // argument. The current praise state is handed over through a static field on that
            // activity.
            RxView.clicks(holder.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object o) throws Exception {
                                       logAction("10", content) ;

                                       VideoContentActivity.start(("" + content.getId()), "0");
                                       VideoContentActivity.praised = content.island;
                                   }
                               }
                    );


            // Same as a row tap, but it passes "1" as the second argument, so the detail screen
            // can tell it was opened from the comment area.
            RxView.clicks(holder.commentLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object ignored) throws Exception {
                                       logAction("05", content) ;

                                       VideoContentActivity.start(("" + content.getId()), "1");
                                       VideoContentActivity.praised = content.island;
                                   }
                               }
                    );
            // The item view's context must be an Activity for this cast. The report path in the
            // menu needs it to be an AppCompatActivity as well.
            RxView.clicks(holder.moreLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(ignored -> {

                        logAction("08", content) ;
                                showMoreMenu((Activity) context, content, holder);
                            }
                    );


            // Builds an Author from the row's publisher fields. hasUpload is 1 for VIP publishers
            // and 0 otherwise, and the result opens the author's list screen.
            RxView.clicks(holder.authorLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(ignored -> {
                        logAction("11", content) ;

                        Author item = new Author();
                        item.setAuthorId(content.getUserId());
                        item.setAuthorName(content.getUserName());
                        item.setAuthorAvatar(content.getUserAvatar());
                        item.hasUpload = content.isVip ? 1 : 0;
                        VideoAttentionAuthorListActivity.start(item);
                    });
        }
    }

    /**
     * Logs a click event with the action code, the video id as a string and a constant "1". Codes
     * used here: 01 row praise, 02 menu like, 03 share, 04 follow, 05 comment, 06 play, 08 more,
     * 10 row open, 11 author.
     */
    private void logAction(String id, VideoContent content) {
        ChannelManager.getInstance().logEvent(id,"" + content.getId(),"1") ;
    }

    /**
     * 更多菜单条目
     *
     * @param activity 上下文
     * @param content  视频bean
     */
    private void showMoreMenu(Activity activity, VideoContent content, ViewHolder holder) {
        // The popup view is inflated with no parent, and its size is set explicitly when the
        // PopupWindow is created.
        View view = View.inflate(activity, R.layout.view_share_and_more_popmenu, null);
        TextView weixin_container = view.findViewById(R.id.weixin_container);
        TextView timeline_container = view.findViewById(R.id.timeline_container);
        TextView qq_container_pop = view.findViewById(R.id.qq_container);
        RelativeLayout share_bg_part = view.findViewById(R.id.share_bg_part);
        TextView qzone_container_pop = view.findViewById(R.id.qzone_container);
        TextView sina_container_pop = view.findViewById(R.id.sina_container);
        RelativeLayout like_container = view.findViewById(R.id.like_container);
        RelativeLayout collect_container = view.findViewById(R.id.collect_container);
        TextView share_pop_cancel = view.findViewById(R.id.share_pop_cancel);
        TextView report_container = view.findViewById(R.id.report_container);

        ImageView like_icon = view.findViewById(R.id.like_icon);
        ImageView collect_icon = view.findViewById(R.id.collect_icon);

        // The popup spans the full screen width and half the height. For example, a 1080×1920
        // display gives a 1080×960 popup anchored to the bottom.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels / 2;

        //2,定义浮层
        final PopupWindow pop = new PopupWindow(view, width, height);
        pop.setFocusable(true);//获得焦点
        pop.setOutsideTouchable(true); //点击外部消失
        //监听窗口消失事件
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //窗口关闭，背景还原
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;//1f为不透明
                activity.getWindow().setAttributes(params);
            }
        });

        //修改透明度
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        //3,显示浮层

        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // The popup's collect and like icons show the state as of opening. The click handlers
        // below keep them in step afterwards.
        boolean isCollected = CollectManager.getInstance().isCollected(content);//收藏状态标志
        if (isCollected) {
            collect_icon.setImageResource(R.drawable.more_already_collect_icon);
        } else {
            collect_icon.setImageResource(R.drawable.more_collect_icon);
        }

        if (content.island) {
            like_icon.setImageResource(R.drawable.more_already_favour_icon);
        } else {
            like_icon.setImageResource(R.drawable.more_favour_icon);
        }


        // Each share row passes its platform's NAME constant, so the share goes straight to that
        // platform.
        RxView.clicks(weixin_container) //微信好友
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> shareVideo(activity, content, Wechat.NAME));
        RxView.clicks(timeline_container) //微信朋友圈
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> shareVideo(activity, content, WechatMoments.NAME));
        RxView.clicks(qq_container_pop)  //qq
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> shareVideo(activity, content, QQ.NAME));
        RxView.clicks(qzone_container_pop) //qq空间
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> shareVideo(activity, content, QZone.NAME));
        RxView.clicks(sina_container_pop) //微博空间
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> shareVideo(activity, content, SinaWeibo.NAME));
        // Tapping the background area of the popup view closes it, in the same way as the cancel
        // button.
        RxView.clicks(share_bg_part) //隐藏弹框
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> pop.dismiss());
        // Collect toggle. It needs a logged-in user and is decided by CollectManager's current
        // state. It updates the row's star and count as well as the popup icon. The count is
        // derived from the bind-time favor count: for example, 5 becomes 6 on collect and returns
        // to 5 on removal.
        RxView.clicks(collect_container) //收藏
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> {
                    if (UserSession.getInstance().getUser() == null) {//已经登录后再点收藏
                        LoginActivity.start();
                    } else if (CollectManager.getInstance().isCollected(content)) {
                        int collectCount = content.getFavorCount();
                        holder.likeCountText.setText(NumberFormatter.formatCount(collectCount));
                        holder.collectIcon.setImageResource(R.drawable.icon_star_empty);
                        CollectManager.getInstance().removeCollect(activity, content);
                        collect_icon.setImageResource(R.drawable.more_collect_icon);
                    } else {
                        int collectCount = content.getFavorCount() + 1;
                        holder.likeCountText.setText(NumberFormatter.formatCount(collectCount));
                        holder.collectIcon.setImageResource(R.drawable.icon_star_active);
                        CollectManager.getInstance().addCollect(activity, content);
                        collect_icon.setImageResource(R.drawable.more_already_collect_icon);
                    }
                });
        // This repeats the row's praise toggle, including the count derived from getPraiseCount,
        // and also flips the popup's like icon. Because both read the row's landIcon, the row and
        // the menu stay consistent.
        RxView.clicks(like_container) //点赞
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> {
                    logAction("02", content) ;

                    if (UserSession.getInstance().getUser() == null) {//已经登录后再点赞
                        LoginActivity.start();
                    } else if (holder.landIcon.isSelected()) {
                        content.island = false;
                        holder.landIcon.setSelected(false);
                        holder.landCountText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
                        PraiseManager.getInstance().cancelPraise(activity, "" + content.getId(), UserSession.getInstance().getUser().id);
                        like_icon.setImageResource(R.drawable.more_favour_icon);
                    } else {
                        content.island = true;
                        holder.landIcon.setSelected(true);
                        holder.landCountText.setText(NumberFormatter.formatCount(content.getPraiseCount() + 1));
                        PraiseManager.getInstance().praise(activity, "" + content.getId(), UserSession.getInstance().getUser().id);
                        like_icon.setImageResource(R.drawable.more_already_favour_icon);
                    }
                });
        RxView.clicks(share_pop_cancel) //取消
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> pop.dismiss());
        // The reason dialog is opened before the popup is dismissed, and it requires the Activity
        // to be an AppCompatActivity. Dismissing the popup then restores the window's opacity.
        RxView.clicks(report_container) //举报
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> {
                    showReasonDialog((AppCompatActivity) activity, content);
                    pop.dismiss();
                });
    }

    private void showReasonDialog(AppCompatActivity activity, VideoContent content) {
        // The bind callback fills the reason list once the dialog's view exists. The dialog is
        // stored in a field first so the list's listeners can dismiss it. A tap outside cancels
        // it.
        reportSelectDialog = BottomDialog.create(activity.getSupportFragmentManager())
                                         .setLayoutRes(R.layout.popupwindow_jb_select)
                                         .setViewBindCallback(view -> {
                                             populateReasonList(view, activity, content);
                                         })
                                         .setDimAmount(0.6f)
                                         .setCancelOutside(true)
                                         .setTag("sourceSelect")
                                         .show();
    }

    private void populateReasonList(View root, AppCompatActivity activity, VideoContent content) {
        // Reason types are 1 to 7 plus 99. Type 99 is the one that leads to the free-text dialog
        // instead of an immediate report.
        final List<ReportBean> reasons = new ArrayList<>();
        reasons.add(new ReportBean(1, "低俗色情"));
        reasons.add(new ReportBean(2, "标题夸张"));
        reasons.add(new ReportBean(3, "封面令人反感"));
        reasons.add(new ReportBean(4, "内容质量差"));
        reasons.add(new ReportBean(5, "广告"));
        reasons.add(new ReportBean(6, "播放问题"));
        reasons.add(new ReportBean(7, "侵权"));
        reasons.add(new ReportBean(99, "其他问题我要吐槽"));


        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        Button cancelButton = root.findViewById(R.id.btn_pop_cancel);
        // A vertical linear layout lists the reasons in the order they were added.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        JbRecyclerViewAdapter recyclerViewAdapter = new JbRecyclerViewAdapter(activity, activity.getLayoutInflater(), reasons);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewAdapter.setOnItemClickListener(new JbRecyclerViewAdapter.ReportItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The clicked view's tag must be an Integer list position. For example, position 2
                // selects type 3, which is reported straight away with empty text.
                int position = (int) v.getTag();
                // The selection dialog is dismissed before any follow-up dialog is shown, so the
                // two are never stacked.
                reportSelectDialog.dismiss();
                if (reasons.get(position).type == 99) {
                    showReportDialog(activity, content);
                } else {
                    ReportManager.getInstance().report(content, reasons.get(position).type, "");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSelectDialog.dismiss();
            }
        });
    }

    /**
     * Opens the free-text report dialog. It is stored in reportDialog so its send button can close
     * it. A tap outside does not dismiss it, so text is not lost to a stray touch.
     */
    public void showReportDialog(AppCompatActivity activity, VideoContent videoContent) {
        reportDialog = BottomDialog.create(activity.getSupportFragmentManager())
                                   .setLayoutRes(R.layout.dialog_report_view)
                                   .setViewBindCallback(new BottomDialog.ViewBindCallback() {
                                       @Override
                                       public void bindView(View view) {
                                           bindReportView(view, activity, videoContent);
                                       }
                                   })
                                   .setDimAmount(0.6f)
                                   .setCancelOutside(false)
                                   .setTag("report")
                                   .show();
    }

    private void bindReportView(View view, AppCompatActivity activity, VideoContent videoContent) {
        // These lookups overwrite the binder-wide fields that the watcher and send listener below
        // read.
        commentEditText = view.findViewById(R.id.edit_text);
        commentButton = view.findViewById(R.id.comment_btn);
        // The send button is enabled only while the text is non-empty. Whitespace such as " "
        // counts as non-empty. The button's state before the first edit comes from the layout.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    commentButton.setBackgroundResource(R.drawable.dialog_send_btn);
                    commentButton.setEnabled(false);
                } else {
                    commentButton.setBackgroundResource(R.drawable.dialog_send_btn_pressed);
                    commentButton.setEnabled(true);
                }
            }
        });


        // The keyboard request is posted to the view's message queue, so it runs after the
        // dialog's view has been attached.
        commentEditText.post(new Runnable() {
            @Override
            public void run() {
                //弹出键盘
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEditText, 0);
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free text is sent with type 99, matching the "其他" reason that led here.
                ReportManager.getInstance().report(videoContent, 99, commentEditText.getText().toString());
                reportDialog.dismiss();
            }
        });
    }

    /**
     * Shares a video through OnekeyShare using its title, share link and thumbnail URL. A null
     * platform name leaves the platform unset, although every caller here passes one.
     */
    private void shareVideo(Context context, VideoContent content, String SharePlatformName) {
        logAction("03", content) ;

        final OnekeyShare oks = new OnekeyShare();
        if (SharePlatformName != null) {
            oks.setPlatform(SharePlatformName);
        }
        oks.disableSSOWhenAuthorize();
        //分享的标题
        oks.setTitle(content.getTitle());
        //分享的链接
        oks.setTitleUrl(content.getShareLink());
        //分享内容的文本
        oks.setText(content.getTitle());
        //分享的缩略图
        oks.setImageUrl(content.getIconUrl());
        //分享的链接
        oks.setUrl(content.getShareLink());
        oks.show(context);
    }

    /**
     * The player is released only when the recycled row's tag equals the last started id. Before
     * any playback that id is 0, so a row whose id is 0 also triggers a release.
     */
    protected void onViewRecycled(@NonNull ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if ((int) viewHolder.itemView.getTag() == playingVideoId) {
            PlaybackController.getInstance().releasePlayer();
        }
    }


    /**
     * An inner class, so each holder keeps a reference to the enclosing binder. All view lookups
     * happen once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;//封面
        private RelativeLayout authorLayout;     //作者布局
        private RelativeLayout attentionLayout; //关注布局
        public ImageView collectIcon;
        public TextView durationText;
        private TextView titleText;
        private IdentityImageView avatarView; //头像
        private TextView authorNameText; //作者名字
        private TextView attentionText; //关注
        private TextView commentCountText; //评论数量
        private TextView likeCountText; //收藏数量
        private View playView;
        private RelativeLayout likeLayout;
        private RelativeLayout landLayout; //点赞布局
        private RelativeLayout commentLayout; //评论布局
        public TextView landCountText;
        public ImageView landIcon;
        private RelativeLayout moreLayout; //更多布局

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_video_image);
            authorLayout = itemView.findViewById(R.id.rl_author);
            attentionLayout = itemView.findViewById(R.id.rl_attention);
            collectIcon = itemView.findViewById(R.id.iv_lick);
            durationText = itemView.findViewById(R.id.tv_video_time);
            titleText = itemView.findViewById(R.id.tv_title);
            avatarView = itemView.findViewById(R.id.iv_media);
            authorNameText = itemView.findViewById(R.id.tv_persion_name);
            attentionText = itemView.findViewById(R.id.tv_attention);
            commentCountText = itemView.findViewById(R.id.tv_comment_size);
            likeCountText = itemView.findViewById(R.id.tv_like_size);
            playView = itemView.findViewById(R.id.view_play);
            likeLayout = itemView.findViewById(R.id.ll_like);
            landLayout = itemView.findViewById(R.id.ll_land);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            landCountText = itemView.findViewById(R.id.tv_land_size);
            landIcon = itemView.findViewById(R.id.iv_land);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }

    /**
     * Asks before playing on a non-Wi-Fi connection. The dialog is built on
     * MainActivity.activityContext, not on the passed context. Only the positive button sets the
     * global flag, starts playback and records playingVideoId. The negative button and cancel just
     * close the dialog, so nothing plays.
     */
    public void playWithWifiWarning(final Context context, final ViewHolder holder, final VideoContent content) {
        //当前不是wifi
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activityContext);
        builder.setMessage(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
                VideoSourceRouter.getInstance().playVideo(context, holder.playView, content);
                playingVideoId = content.getId();
            }
        });
        builder.setNegativeButton(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

}
