/*
 * Binds a dubbing video row and starts its playback. Each bind sets the title, duration, cover,
 * uploader avatar with VIP badge, name and follow state, and tags the row with the video id. Taps
 * are throttled to one per second. The play area starts the video through VideoSourceRouter, after
 * a mobile-data warning if needed. The follow area toggles the follow state, the dubbing area
 * opens CushionActivity, and the row itself opens VideoContentActivity. playingId records the last
 * video started, and onViewRecycled compares it with the row's tag to release the player when that
 * row leaves the screen.
 */
package com.melvifen.video.binder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.melvifen.video.MainActivity;
import com.melvifen.video.R;
import com.melvifen.video.activity.CushionActivity;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.widget.IdentityImageView;

import java.util.concurrent.TimeUnit;

import cn.jzvd.JZUtils;
import unnamed.FollowCallback;
import unnamed.FollowManager;
import unnamed.PlaybackController;
import unnamed.VideoSourceRouter;
import unnamed.ImageLoader;
import unnamed.UserSession;
import io.reactivex.functions.Consumer;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class DubbingViewBinder extends ItemViewBinder<VideoContent, DubbingViewBinder.ViewHolder> {
    /**
     * Holds the id of the video most recently started from this binder, shared by all rows. It is
     * 0 until the first play starts.
     */
    private int playingId;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_dubbing_show, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VideoContent video) {
        Context context = holder.itemView.getContext();
        holder.title.setText(video.getTitle());
        // The tag is rewritten on every bind, so onViewRecycled always reads the id of the video
        // this holder last showed.
        holder.itemView.setTag(video.getId());
        // The duration is hidden when it is empty or "0"; for example, "0" hides the view and
        // "01:05" shows it. Visibility is set in both branches because a recycled row may carry
        // the other state.
        if (TextUtils.isEmpty(video.getPlayDuration()) || video.getPlayDuration().equals("0")) {
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(video.getPlayDuration());
        }
        ImageLoader.load(context, video.getIconUrl(),holder.cover, R.color.viewBackground);
        String avatar = video.getUserAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadCircle(context, avatar, holder.avatar.getBigCircleImageView());
        } else {
            ImageLoader.clear(context, holder.avatar.getBigCircleImageView());
        }
        // The VIP badge is cleared for a non-VIP user, as a recycled row may hold one from an
        // earlier item.
        if (video.isVip) {
            holder.avatar.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
        } else {
            holder.avatar.getSmallCircleImageView().setImageDrawable(null);
        }
        holder.userName.setText(video.getUserName());
        // Limits the name view's width to about six ems.
        holder.userName.setMaxEms(6);
        // The follow label is read from FollowManager on every bind. Both branches set the
        // selected state, text and colour, so a recycled row never keeps an earlier user's state.
        if (FollowManager.getInstance().isFollowed(video.getUserId())) {
            holder.attentionText.setSelected(true);
            holder.attentionText.setText("已关注");
            holder.attentionText.setTextColor(Color.parseColor("#f75100"));
        } else {
            holder.attentionText.setSelected(false);
            holder.attentionText.setText("关 注");
            holder.attentionText.setTextColor(Color.parseColor("#616161"));
        }

        // Off wifi, ask before playing unless the user already allowed it
        RxView.clicks(holder.playView)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(o -> {
                // The warning appears only when the device is off wifi and
                // JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED is still false. On mobile data, the first
                // tap shows the dialog. After the user confirms, the flag is true, and later taps
                // play at once. Because the flag is a static field, it is shared with the player
                // library and with every row.
                if (!JZUtils.isWifiConnected(MainActivity.activityContext) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                    playWithWarning(context, holder, video);
                } else {
                    VideoSourceRouter.getInstance().playVideo(context, holder.playView, video);
                    // The id is recorded after playback starts, so onViewRecycled can tell which
                    // row owns the player.
                    playingId = video.getId();
                }
            });

        RxView.clicks(holder.attentionLayout)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(o -> {
                // Tapping follow while signed out opens login and changes nothing in the row.
                if (UserSession.getInstance().getUser() == null) {
                    LoginActivity.start();
                } else {
                    // The label flips at once, before follow or unfollow is sent. The callbacks
                    // are empty, so the row keeps the new look until a later bind reads
                    // FollowManager again.
                    if (!FollowManager.getInstance().isFollowed(video.getUserId())) {
                        holder.attentionText.setSelected(true);
                        holder.attentionText.setText("已关注");
                        holder.attentionText.setTextColor(Color.parseColor("#f75100"));
                        FollowManager.getInstance().follow(context, video.getUserId(),
                                UserSession.getInstance().getUser().id, new FollowCallback() {
                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        holder.attentionText.setSelected(false);
                        holder.attentionText.setText("关 注");
                        holder.attentionText.setTextColor(Color.parseColor("#616161"));
                        FollowManager.getInstance().unfollow(context, video.getUserId(),
                                UserSession.getInstance().getUser().id, new FollowCallback() {
                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }
            });
        RxView.clicks(holder.dubbingLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (UserSession.getInstance().getUser() == null) {
                        LoginActivity.start();
                    } else {
                        // CushionActivity gets the video's source id, not its own id.
                        CushionActivity.launch(video.getSourceId());
                    }
                });
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The id is passed as a string, with "0" as the second argument.
                        VideoContentActivity.start(video.getId() + "", "0");
                    }
                });
    }


    /**
     * Shows the mobile-data warning using MainActivity.activityContext, not the row's context.
     * Confirming sets the shared flag, starts playback and records playingId, just like a direct
     * play. Cancelling, or closing the dialog with back or an outside tap, dismisses it without
     * playing anything.
     */
    public void playWithWarning(final Context context, final ViewHolder holder, final VideoContent video){

        AlertDialog.Builder item_builder = new AlertDialog.Builder(MainActivity.activityContext);
        item_builder.setMessage(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi));
        item_builder.setPositiveButton(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is set before playback, so any later tap on any row skips the
                        // dialog.
                        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
                        VideoSourceRouter.getInstance().playVideo(context, holder.playView, video);
                        playingId = video.getId();
                    }
                });
        item_builder.setNegativeButton(MainActivity.activityContext.getResources().getString(R.string.tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Covers dismissal by back or outside tap, which neither button listener handles.
        item_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        item_builder.create().show();
        }

    @Override
    protected void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Release the player when the recycled item is the one playing
        if ((Integer) holder.itemView.getTag() == playingId) {
            PlaybackController.getInstance().releasePlayer();
        }
    }

    /**
     * Holds the row's views, found once when the row is created. The IdentityImageView provides
     * both the large avatar image and the small badge image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView userName;
        public TextView attentionText;
        private IdentityImageView avatar;

        public ImageView landIcon;
        public TextView landSize;
        private View playView;

        public ImageView cover;
        public TextView duration;
        private RelativeLayout dubbingLayout;
        private RelativeLayout attentionLayout;

        public ImageView likeIcon;

        ViewHolder(View root) {
            super(root);
            cover = root.findViewById(R.id.iv_video_image);
            likeIcon = root.findViewById(R.id.iv_lick);
            duration = root.findViewById(R.id.tv_video_time);
            avatar = root.findViewById(R.id.iv_media);
            title = root.findViewById(R.id.tv_title);
            attentionText = root.findViewById(R.id.tv_attention);
            userName = root.findViewById(R.id.tv_persion_name);
            dubbingLayout = root.findViewById(R.id.ll_dubbing);
            landSize = root.findViewById(R.id.tv_land_size);
            attentionLayout = root.findViewById(R.id.rl_attention);
            landIcon = root.findViewById(R.id.iv_land);
            playView = root.findViewById(R.id.view_play);
        }
    }
}
