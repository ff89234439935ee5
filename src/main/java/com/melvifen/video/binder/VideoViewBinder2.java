/*
 * Binds one video item of a feed list: it fills a row from a VideoContent, then wires the row's
 * taps to playback, praise, follow, the detail screen, an author page and a share-and-more popup.
 * Each tap handler first changes the row's visible state and then calls a singleton manager, and
 * it does not wait for that call. The popup leads on to sharing, collecting, praising and
 * reporting. Reporting goes through a reason-list dialog and, for the free-text reason, a second
 * input dialog. The field lastPlayedId links playback to recycling: it holds the id of the last
 * item sent to fullscreen play, and onViewRecycled releases the player when that item's row is
 * recycled.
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

/**
 * The multitype list adapter calls onCreateViewHolder once for each newly inflated row, and calls
 * onBindViewHolder each time a row is given a VideoContent.
 */
public class VideoViewBinder2 extends ItemViewBinder<VideoContent, VideoViewBinder2.ViewHolder> {

    /**
     * Id of the last item handed to fullscreen playback, written by the play tap and by the
     * confirm button of the non-wifi dialog. onViewRecycled compares it with a recycled row's tag.
     * It is 0 until the first play.
     */
    private int lastPlayedId;

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches rows itself.
     */
    @NonNull
    @Override
    protected VideoViewBinder2.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.item_video_show2, root, false);
        return new ViewHolder(view);
    }

    /**
     * Runs again whenever a holder is reused for another item. Every view state is therefore set
     * on both branches, so nothing from the previous item is left behind. Each click handler
     * captures this call's content and holder.
     */
    @Override
    protected void onBindViewHolder(@NonNull VideoViewBinder2.ViewHolder holder, @NonNull VideoContent content) {

        // Read once, only to draw the initial follow label. The follow tap asks the manager again,
        // so it acts on the state at tap time rather than on this value.
        final boolean isFollowed = FollowManager.getInstance().isFollowed(content.getUserId());
        Context context = holder.itemView.getContext();
        // The content id is boxed into an Integer tag, which onViewRecycled unboxes to tell
        // whether this row holds the playing item.
        holder.itemView.setTag(content.getId());
        ImageLoader.load(context, content.getIconUrl(),holder.coverImage,R.color.viewBackground);
        holder.titleText.setText(content.getTitle());
        // The duration is hidden when it is null or exactly the string "0". Any other string, for
        // example "03:21", is shown as given.
        if (content.getPlayDuration() != null && !content.getPlayDuration().equals("0")) {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(content.getPlayDuration());
        } else {
            holder.durationText.setVisibility(View.GONE);
        }

        String avatarUrl = content.getUserAvatar();
        // A null or empty avatar URL clears the big circle, so a reused row does not keep the
        // previous author's picture.
        if (!TextUtils.isEmpty(avatarUrl)){
            ImageLoader.loadCircle(context, avatarUrl,holder.authorAvatar.getBigCircleImageView());
        } else {
            ImageLoader.clear(context, holder.authorAvatar.getBigCircleImageView());
        }
        // The small circle of the avatar view holds the badge. It is set to null for non-VIP items
        // so a reused row drops an old badge.
        if (content.isVip)
            holder.authorAvatar.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
        else
            holder.authorAvatar.getSmallCircleImageView().setImageDrawable(null);
        holder.authorNameText.setText(content.getUserName());
        holder.authorNameText.setMaxEms(6);

        // Zero comments shows a fixed text label instead of a number. Otherwise the raw number is
        // shown without NumberFormatter: 5 becomes "5", unlike the favor and praise counts below.
        holder.commentCountText.setText(content.getCommentCount() == 0 ? "评论" : content.getCommentCount() + "");
        holder.favorCountText.setText(NumberFormatter.formatCount(content.getFavorCount()));
        // The land views show praise. landSizeText shows the praise count, and landIcon's selected
        // state copies content.island, which the tap handlers later read as whether the user has
        // praised.
        holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
        holder.landIcon.setSelected(content.island);
        // The star comes from a CollectManager lookup and not from a field on the content, so it
        // reflects collects made anywhere the manager is updated.
        if (CollectManager.getInstance().isCollected(content)) {
            holder.likeIcon.setImageResource(R.drawable.icon_star_active);
        } else {
            holder.likeIcon.setImageResource(R.drawable.icon_star_empty);
        }
        // Selected state, text and color are always set together. The follow tap handler repeats
        // the same three calls, so a change to this look must be made in both places.
        if (isFollowed) {
            holder.attentionText.setSelected(true);
            holder.attentionText.setText("已关注");
            holder.attentionText.setTextColor(Color.parseColor("#f75100"));
        } else {
            holder.attentionText.setSelected(false);
            holder.attentionText.setText("关 注");
            holder.attentionText.setTextColor(Color.parseColor("#616161"));
        }

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // quick double tap starts playback only once. Every click stream in this class uses the
        // same window.
        RxView.clicks(holder.playView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    trackEvent("06", content);
                    // Connectivity is checked through the static MainActivity.activityContext
                    // rather than the row's context.
                    boolean isWifi = JZUtils.isWifiConnected(MainActivity.activityContext);
                    // without wifi, ask once before playing
                    if (isWifi || JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        VideoSourceRouter.getInstance().playVideoFullscreen(context, holder.playView, content);

                        // Recorded after playback is started so onViewRecycled can release the
                        // player once this row is recycled.
                        lastPlayedId = content.getId();

                    } else {
                            showNotWifiDialog(context,holder,content);
                    }
                });


        RxView.clicks(holder.landLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    trackEvent("01", content);

                    // With no session user, the login screen opens and no praise state changes.
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // The icon's selected state decides the direction of the toggle. Example
                        // with a praise count of 12: praising sets island true and shows
                        // formatCount(13); tapping again sets it false and shows formatCount(12).
                        // The number is always derived from getPraiseCount(), which these handlers
                        // never change.
                        if (holder.landIcon.isSelected()) {
                            content.island = false;
                            holder.landIcon.setSelected(false);
                            holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
                            // The item id is passed as a string built from the numeric id, along
                            // with the session user's id.
                            PraiseManager.getInstance().cancelPraise(context, content.getId() + "", UserSession.getInstance().getUser().id);
                        } else {
                            content.island = true;
                            holder.landIcon.setSelected(true);
                            holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount() + 1));
                            PraiseManager.getInstance().praise(context, content.getId() + "", UserSession.getInstance().getUser().id);
                        }
                    }
                });

        RxView.clicks(holder.attentionLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    trackEvent("04", content);
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // The label flips before follow or unfollow is called. Both callbacks are
                        // empty, so nothing touches the label after the call.
                        if (!FollowManager.getInstance().isFollowed(content.getUserId())) {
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
                    }
                });

        // A tap on the row body opens the detail screen with "0" as the second argument; the
        // comment area below opens the same screen with "1".
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                VideoViewBinder2.this.trackEvent("10", content);
                VideoContentActivity.start(content.getId() + "","0");
            }
        });

        RxView.clicks(holder.commentLayout)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                VideoViewBinder2.this.trackEvent("05", content);
                VideoContentActivity.start(content.getId() + "","1");
            }
        });

        // The cast requires the row's context to be an Activity, because the popup dims that
        // Activity's window and the report flow casts it further to AppCompatActivity.
        RxView.clicks(holder.moreLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    VideoViewBinder2.this.trackEvent("08", content);
                    showMoreMenu((Activity) context, content, holder);

                });

        // Builds an Author from the item's user id, name and avatar and opens the author list
        // screen with it.
        RxView.clicks(holder.authorLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    trackEvent("11", content);
                    Author author = new Author();
                    author.setAuthorId(content.getUserId());
                    author.setAuthorName(content.getUserName());
                    author.setAuthorAvatar(content.getUserAvatar());
                    VideoAttentionAuthorListActivity.start(author);
                });

    }

    /**
     * Logs an event id together with the item id as a string and a fixed third argument "1". Most
     * handlers call this first, before any login check, so taps without a session user are logged
     * too.
     */
    private void trackEvent(String eventId, VideoContent content) {
        ChannelManager.getInstance().logEvent(eventId, content.getId() + "", "1");
    }

    /**
     * Shows a bottom popup at full screen width, dims the window behind it, and wires share,
     * collect, like, report and close actions. The collect and like actions update both the popup
     * icons and the row passed in as holder.
     */
    private void showMoreMenu(Activity activity, VideoContent content, ViewHolder holder) {

        View contentView = View.inflate(activity, R.layout.view_share_and_more_popmenu, null);

        TextView weixinContainer = contentView.findViewById(R.id.weixin_container);
        TextView timelineContainer = contentView.findViewById(R.id.timeline_container);
        TextView qqContainer = contentView.findViewById(R.id.qq_container);
        RelativeLayout shareBgPart = contentView.findViewById(R.id.share_bg_part);
        TextView qzoneContainer = contentView.findViewById(R.id.qzone_container);
        TextView sinaContainer = contentView.findViewById(R.id.sina_container);
        RelativeLayout likeContainer = contentView.findViewById(R.id.like_container);
        RelativeLayout collectContainer = contentView.findViewById(R.id.collect_container);
        TextView popCancel = contentView.findViewById(R.id.share_pop_cancel);
        TextView reportContainer = contentView.findViewById(R.id.report_container);
        ImageView likeIcon = contentView.findViewById(R.id.like_icon);
        ImageView collectIcon = contentView.findViewById(R.id.collect_icon);
        // The height is half the display height; a display 1920 pixels high gives a popup 960
        // pixels high at full width.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels / 2;

        PopupWindow popupWindow = new PopupWindow(contentView, screenWidth, screenHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the window alpha to 1 on every dismiss path (cancel, background tap,
                // report), undoing the 0.5 set before showing.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        // Dims the whole activity window while the popup is up; the dismiss listener above undoes
        // it.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // The collect icon reflects the manager. The like icon always starts as the plain favour
        // icon, whatever content.island holds; only a like tap in this popup changes it.
        if (CollectManager.getInstance().isCollected(content)) {
            collectIcon.setImageResource(R.drawable.more_already_collect_icon);
        } else {
            collectIcon.setImageResource(R.drawable.more_collect_icon);
        }
        likeIcon.setImageResource(R.drawable.more_favour_icon);


        // Each share button passes its platform's NAME constant to shareContent, which leaves the
        // popup open.
        RxView.clicks(weixinContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            shareContent(activity, content, Wechat.NAME);
        });
        RxView.clicks(timelineContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            shareContent(activity, content, WechatMoments.NAME);
        });
        RxView.clicks(qqContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            shareContent(activity, content, QQ.NAME);
        });
        RxView.clicks(qzoneContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            shareContent(activity, content, QZone.NAME);
        });
        RxView.clicks(sinaContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            shareContent(activity, content, SinaWeibo.NAME);
        });
        // A tap on the popup's background part closes it.
        RxView.clicks(shareBgPart).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            popupWindow.dismiss();
        });

        // Collect toggle. It logs no event and needs a session user. Example with a favor count of
        // 40: collecting shows formatCount(41) and the active star; uncollecting shows
        // formatCount(40) and the empty star. Both the row and the popup icon are updated.
        RxView.clicks(collectContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (UserSession.getInstance().getUser() == null) {
                LoginActivity.start();
            } else {

                if (CollectManager.getInstance().isCollected(content)) {
                    int collectCount = content.getFavorCount();
                    holder.favorCountText.setText(NumberFormatter.formatCount(collectCount));
                    holder.likeIcon.setImageResource(R.drawable.icon_star_empty);
                    CollectManager.getInstance().removeCollect(activity, content);
                    collectIcon.setImageResource(R.drawable.more_collect_icon);
                } else {
                    int collectCount = content.getFavorCount() + 1;
                    holder.favorCountText.setText(NumberFormatter.formatCount(collectCount));
                    holder.likeIcon.setImageResource(R.drawable.icon_star_active);
                    CollectManager.getInstance().addCollect(activity, content);
                    collectIcon.setImageResource(R.drawable.more_already_collect_icon);
                }

            }
        });

        // Same praise toggle as the row's land tap. It reads and writes holder.landIcon and
        // content.island, so the row and the popup stay in step, and it also switches the popup's
        // like icon.
        RxView.clicks(likeContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {

            trackEvent("02", content);
            if (UserSession.getInstance().getUser() == null) {
                LoginActivity.start();
            } else {
                if (holder.landIcon.isSelected()) {
                    content.island = false;
                    holder.landIcon.setSelected(false);
                    holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
                    PraiseManager.getInstance().cancelPraise(activity, content.getId() + "", UserSession.getInstance().getUser().id);
                    likeIcon.setImageResource(R.drawable.more_favour_icon);
                } else {
                    content.island = true;
                    holder.landIcon.setSelected(true);
                    holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount() + 1));
                    PraiseManager.getInstance().praise(activity, content.getId() + "", UserSession.getInstance().getUser().id);
                    likeIcon.setImageResource(R.drawable.more_already_favour_icon);
                }
            }
        });
        RxView.clicks(popCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            popupWindow.dismiss();
        });

        // The reason dialog is shown before the popup is dismissed. The cast needs an
        // AppCompatActivity for its support fragment manager.
        RxView.clicks(reportContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    showReasonDialog((AppCompatActivity) activity, content);
                    popupWindow.dismiss();
                });
    }

    /**
     * The reason-list dialog, kept in a field because the list's click listener and the cancel
     * button dismiss it. Each showReasonDialog call replaces it.
     */
    BottomDialog jbDialog;

    /**
     * The dim is 0.6 and an outside touch cancels the dialog. The bind callback fills the reason
     * list when the dialog's view is created, after the assignment has completed.
     */
    private void showReasonDialog(AppCompatActivity activity, VideoContent content) {

        jbDialog = BottomDialog.create(activity.getSupportFragmentManager()).setLayoutRes(R.layout.popupwindow_jb_select)
                .setViewBindCallback(view -> bindReasonList(view, activity, content)).setDimAmount(0.6f).setCancelOutside(true).setTag("sourceSelect").show();

    }

    private void bindReasonList(View view, AppCompatActivity activity, VideoContent content) {
        // Fixed reason types are 1 to 7 plus 99. The list order gives the positions the click
        // listener indexes into.
        List<ReportBean> reasons = new ArrayList<>();
        reasons.add(new ReportBean(1, "低俗色情"));
        reasons.add(new ReportBean(2, "标题夸张"));
        reasons.add(new ReportBean(3, "封面令人反感"));
        reasons.add(new ReportBean(4, "内容质量差"));
        reasons.add(new ReportBean(5, "广告"));
        reasons.add(new ReportBean(6, "播放问题"));
        reasons.add(new ReportBean(7, "侵权"));
        reasons.add(new ReportBean(99, "其他问题我要吐槽"));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        Button cancel = view.findViewById(R.id.btn_pop_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        JbRecyclerViewAdapter adapter = new JbRecyclerViewAdapter(activity, activity.getLayoutInflater(), reasons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new JbRecyclerViewAdapter.ReportItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The adapter must tag each item view with its position as an Integer; the cast
                // unboxes it for use as a list index.
                int position = (int) view.getTag();

                // The list dialog closes before either path, so the free-text dialog opens on its
                // own.
                jbDialog.dismiss();
                // type 99 lets the user type a custom reason
                if (reasons.get(position).type == 99) {

                    showReportDialog(activity, content);
                } else {

                    // Preset reasons are reported with empty text; only type 99 collects text.
                    ReportManager.getInstance().report(content, reasons.get(position).type, "");

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jbDialog.dismiss();
            }
        });
    }


    /**
     * The free-text report dialog, kept in a field so the send button in bindReportInput can
     * dismiss it.
     */
    private BottomDialog reportDialog;

    /**
     * Unlike the reason list, this dialog uses setCancelOutside(false), so a tap outside does not
     * discard typed text.
     */
    public void showReportDialog(AppCompatActivity activity, VideoContent content) {

        reportDialog = BottomDialog.create(activity.getSupportFragmentManager()).setLayoutRes(R.layout.dialog_report_view)
                .setViewBindCallback(new BottomDialog.ViewBindCallback() {
                    @Override
                    public void bindView(View view) {
                        bindReportInput(view, activity, content);
                    }
                }).setDimAmount(0.6f).setCancelOutside(false).setTag("report").show();

    }

    /**
     * These hold the current report dialog's views. Each bindReportInput call overwrites them, and
     * the watcher, keyboard runnable and send listener read the fields rather than locals.
     */
    private EditText commentEdit;
    private TextView commentButton;

    private void bindReportInput(View view, AppCompatActivity activity, VideoContent content) {
        commentEdit = view.findViewById(R.id.edit_text);
        commentButton = view.findViewById(R.id.comment_btn);
        // The send button is enabled by any text at all. TextUtils.isEmpty checks only length, so
        // a single space enables it, while clearing the field disables it and restores the normal
        // background.
        commentEdit.addTextChangedListener(new TextWatcher() {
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

        // Posting defers the keyboard request until the queued layout work has run and the field
        // is attached in the dialog.
        commentEdit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEdit, 0);
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 99 with the typed text as is, then closes the dialog.
                ReportManager.getInstance().report(content, 99, commentEdit.getText().toString());
                reportDialog.dismiss();
            }
        });
    }


    /**
     * Logs the share event, then fills OnekeyShare: the item title serves as both title and text,
     * the share link as both title URL and URL, and the cover icon URL as the image.
     */
    private void shareContent(Context context, VideoContent content, String platformName) {

        trackEvent("03", content);
        OnekeyShare oks = new OnekeyShare();
        // Only a non-null name pins the share platform; every caller in this class passes a
        // platform constant.
        if (platformName != null) {
            oks.setPlatform(platformName);
        }
//关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(content.getTitle());
        oks.setTitleUrl(content.getShareLink());
        oks.setText(content.getTitle());
        oks.setImageUrl(content.getIconUrl());
        oks.setUrl(content.getShareLink());
        oks.show(context);
    }

    /**
     * Recycling is how a playing item is released once it leaves the list's active rows.
     */
    @Override
    protected void onViewRecycled(@NonNull ViewHolder holder) {

        super.onViewRecycled(holder);

        // release the player when the recycled item is the one that was playing
        if (((Integer) holder.itemView.getTag()) == lastPlayedId) {

            // lastPlayedId is not reset here, so a later row bound to the same item id also
            // triggers a release when it is recycled.
            PlaybackController.getInstance().releasePlayer();

        }

    }


    /**
     * The dialog and its strings use the static MainActivity.activityContext; the passed context
     * is used only for playback. Confirm dismisses the dialog, sets the static flag, plays, and
     * records lastPlayedId, which is the same end state as the wifi path. The negative button and
     * cancel only dismiss, leaving the flag false, so the next play tap asks again.
     */
    public void showNotWifiDialog(Context context,ViewHolder holder, VideoContent content) {
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activityContext);
            builder.setMessage(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi));
            builder.setPositiveButton(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            
                            dialog.dismiss();

                            // Setting this makes the condition in the play handler true for all
                            // later taps in the process.
                            JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;

                            VideoSourceRouter.getInstance().playVideoFullscreen(context, holder.playView, content);

                            lastPlayedId = content.getId();

                        }
                    });
            builder.setNegativeButton(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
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



    /**
     * Non-static inner class, so each holder keeps a reference to its binder. The constructor
     * looks up every child view once per inflated row, and binds then reuse these references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        private RelativeLayout authorLayout;
        private RelativeLayout attentionLayout;
        public ImageView likeIcon;
        public TextView durationText;
        private TextView titleText;
        private IdentityImageView authorAvatar;
        private TextView authorNameText;
        private TextView attentionText;
        private TextView commentCountText;
        private TextView favorCountText;
        private View playView;
        private RelativeLayout likeLayout;
        private RelativeLayout landLayout;
        private RelativeLayout commentLayout;
        public TextView landSizeText;
        public ImageView landIcon;
        private RelativeLayout moreLayout;

        ViewHolder(View itemView) {

            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_video_image);
            authorLayout = itemView.findViewById(R.id.rl_author);
            attentionLayout = itemView.findViewById(R.id.rl_attention);
            likeIcon = itemView.findViewById(R.id.iv_lick);
            durationText = itemView.findViewById(R.id.tv_video_time);
            titleText = itemView.findViewById(R.id.tv_title);
            authorAvatar = itemView.findViewById(R.id.iv_media);
            authorNameText = itemView.findViewById(R.id.tv_persion_name);
            attentionText = itemView.findViewById(R.id.tv_attention);
            commentCountText = itemView.findViewById(R.id.tv_comment_size);
            favorCountText = itemView.findViewById(R.id.tv_like_size);
            playView = itemView.findViewById(R.id.view_play);
            likeLayout = itemView.findViewById(R.id.ll_like);
            landLayout = itemView.findViewById(R.id.ll_land);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            landSizeText = itemView.findViewById(R.id.tv_land_size);
            landIcon = itemView.findViewById(R.id.iv_land);
            moreLayout = itemView.findViewById(R.id.ll_more);

        }

    }

  }
