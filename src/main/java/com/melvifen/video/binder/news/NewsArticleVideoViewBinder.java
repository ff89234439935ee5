/*
 * Binds one video entry of a multi-type list to a row that holds two alternative players: a Youku
 * player view when the item's source is "youku", and a JZ-based player for every other source.
 * Binding shows one player container and hides the other, and loads the thumbnail and avatar. It
 * fills in the title, author, comment count and duration. It also wires a share menu, a throttled
 * row click that opens VideoContentActivity, and a click on iv_video_image that starts Youku
 * playback. Youku playback goes through the YoukuCurPlayView singleton, which all rows share.
 * Starting a JZ video releases the Youku view and records the row position there, while starting
 * Youku playback first releases all JZ videos. When the device is off Wi-Fi, a confirm dialog
 * comes before playback until JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED is set.
 */
package com.melvifen.video.binder.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;
import com.melvifen.video.ErrorAction;
import com.melvifen.video.IntentAction;
import com.melvifen.video.MainActivity;
import com.melvifen.video.R;
import com.melvifen.video.bean.VideoContentBean;
import com.melvifen.video.module.video.content.VideoContentActivity;
import com.melvifen.video.util.ImageLoader;
import com.melvifen.video.util.SettingUtil;
import com.melvifen.video.util.YoukuCurPlayView;
import com.melvifen.video.widget.CircleImageView;
import com.melvifen.video.widget.helper.MyJZVideoPlayerStandard;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class NewsArticleVideoViewBinder extends ItemViewBinder<VideoContentBean.VideoContentList.VideoContent, NewsArticleVideoViewBinder.ViewHolder> {
  private static final String TAG = "NewsArticleHasVideoView";
  /**
   * Overwritten on every bind with the row's context, and read later by the full-screen listener
   * to check orientation, so it holds whichever activity bound last.
   */
  private Activity activity;

  /**
   * Hands the holder, URL and list position to the shared YoukuCurPlayView singleton, which does
   * the actual playback.
   */
  private void play(ViewHolder holder, String playUrl, int currentPosition) {
    YoukuCurPlayView.getInstance()
        .playYoukuView(holder, playUrl, currentPosition);
  }

  @Override protected void onBindViewHolder(
      @NonNull final NewsArticleVideoViewBinder.ViewHolder holder,
      @NonNull final VideoContentBean.VideoContentList.VideoContent item) {
    final Context context = holder.itemView.getContext();
    // Captured at bind time and closed over by the listeners below, unlike
    // holder.getAdapterPosition(), which is read at click time.
    final int position = getPosition(holder);
    // The cast assumes the row's view context is an Activity; a ClassCastException here is caught
    // by the outer handler.
    activity = (Activity) context;

    // Any exception during binding goes to ErrorAction.print, leaving the row partly bound instead
    // of crashing the list.
    try {

      // A null source throws here and falls to the catch block; any value other than "youku"
      // selects the JZ player.
      if (item.getSource().equals("youku")) {
        holder.rl_yk.setVisibility(View.VISIBLE);
        holder.rl_jc.setVisibility(View.GONE);
        // The Youku view gets its host activity attached before any play call reaches it.
        holder.yk_video.attachActivity((Activity) context);
        holder.yk_video.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        holder.yk_video.setShowBackBtn(false);

        String duration = item.getPlayDuration();
        holder.tv_video_time.setText(duration);
        ImageLoader.loadCenterCrop(context, item.getIconUrl(), holder.iv_video_image,
            R.color.viewBackground);
      } else {
        holder.rl_jc.setVisibility(View.VISIBLE);
        holder.rl_yk.setVisibility(View.GONE);

        // Prepares the JZ player with the item's URL and title; its thumbnail is loaded into the
        // player's own thumbImageView below.
        holder.jcVideo.setUp(item.getPlayUrl(), 0,
            item.getTitle());
        String duration = item.getPlayDuration();
        holder.tv_jv_video_time.setText(duration);
        //jz的全屏和小屏切换
        ImageLoader.loadCenterCrop(context, item.getIconUrl(), holder.jcVideo.thumbImageView,
            R.color.viewBackground);
        // Registered through a static setter, so each bind replaces the previous row's listener
        // and uses the context of the row bound last. It requests landscape only while in
        // portrait, so a tap in landscape changes nothing here.
        MyJZVideoPlayerStandard.setOnClickFullScreenListener(new MyJZVideoPlayerStandard.onClickFullScreenListener() {
          @Override public void onClickFullScreen() {

            if (activity.getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
              JZUtils.getAppCompActivity(context)
                  .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
          }
        });
        // Also registered statically, so the last bound row's position wins; when a JZ video
        // starts, the Youku view is released and that position recorded.
        MyJZVideoPlayerStandard.setOnClickPlayScreenListener(new MyJZVideoPlayerStandard.onClickPlayScreenListener(){

          @Override public void onClickPlayScreen() {
            Log.e("curposin",position+"lya"+holder.getLayoutPosition()+"old"+holder.getOldPosition());

            YoukuCurPlayView.getInstance().releaseYoukuView();
            YoukuCurPlayView.getInstance().setCurrentPosition(position);

          }
        });



      }

      String userAvatar = item.getUserAvatar();
      // A null or empty avatar clears whatever Glide loaded into this recycled view, so the
      // previous row's avatar does not linger.
      if (!TextUtils.isEmpty(userAvatar)) {
        ImageLoader.loadCenterCrop(context, userAvatar, holder.iv_media,
            R.color.viewBackground);
      } else {
        Glide.with(context).clear(holder.iv_media);
      }

      String titlee = item.getTitle();
      String commitCount = item.getCommentCount();
      String userName = item.getUserName();
      String duration = item.getPlayDuration();

      // Text size is read from settings on every bind, so a change applies as rows are rebound.
      holder.tv_title.setTextSize(SettingUtil.getInstance().getTextSize());
      holder.tv_title.setText(titlee);
      holder.tv_commit_size.setText("  " + commitCount);
      holder.tv_perName.setText(userName);
      // Written after the source branch, so tv_video_time is set even for JZ rows.
      holder.tv_video_time.setText(duration);


      holder.iv_dots.setOnClickListener(v -> {
        // A new menu is built on each click; only the share item acts, sending the title and play
        // URL joined by a newline, and returning false leaves the click unconsumed.
        PopupMenu menu = new PopupMenu(context, holder.iv_dots, Gravity.END, 0, R.style.MyPopupMenu);
        menu.inflate(R.menu.menu_share);
        menu.setOnMenuItemClickListener(item1 -> {
          if (item1.getItemId() == R.id.action_share) {
            IntentAction.send(context,
                item.getTitle() + "\n" + item.getPlayUrl());
          }
          return false;
        });
        menu.show();
      });
      holder.iv_video_image.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Log.e("curposin",position+"lya"+holder.getLayoutPosition()+"old"+holder.getOldPosition());

          // All JZ playback stops before Youku starts. Off Wi-Fi with the tip not yet confirmed,
          // the dialog decides and receives the bind-time position; otherwise playback starts with
          // the position read at click time.
          MyJZVideoPlayerStandard.releaseAllVideos();
          if (!JZUtils.isWifiConnected(MainActivity.mContext)
              && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
            NewsArticleVideoViewBinder.this.showWifiDialog(holder,item.getPlayUrl(),position);
          } else {
            NewsArticleVideoViewBinder.this.play(holder, item.getPlayUrl(), holder.getAdapterPosition());
          }
        }
      });
      // throttleFirst keeps only the first click in each one-second window, so a double tap
      // launches VideoContentActivity once.
      RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(
          o -> VideoContentActivity.launch(item));

    } catch (Exception e) {
      ErrorAction.print(e);
    }

  }

  @NonNull @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false because the RecyclerView adds the row itself.
    View root = inflater.inflate(R.layout.item_news_article_video_layout, parent, false);
    return new ViewHolder(root);
  }

  /**
   * Non-static inner class, so each holder keeps a reference to its enclosing binder.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_video_image;
    public YoukuPlayerView yk_video;
    public TextView tv_video_time;
    private TextView tv_title, short_intro, tv_perName, tv_commit_size, tv_jv_video_time;
    private CircleImageView iv_media;
    private MyJZVideoPlayerStandard jcVideo;
    public RelativeLayout rl_yk;
    private RelativeLayout rl_jc;
    private ImageView iv_dots;

    ViewHolder(View itemView) {
      super(itemView);
      iv_media = (CircleImageView) itemView.findViewById(R.id.iv_media);
      iv_video_image = (ImageView) itemView.findViewById(R.id.iv_video_image);
      tv_title = (TextView) itemView.findViewById(R.id.tv_title);
      jcVideo = (MyJZVideoPlayerStandard) itemView.findViewById(R.id.jc_video);
      yk_video = (YoukuPlayerView) itemView.findViewById(R.id.yk_video);
      tv_video_time = (TextView) itemView.findViewById(R.id.tv_video_time);
      tv_jv_video_time = (TextView) itemView.findViewById(R.id.tv_jv_video_time);
      iv_dots = (ImageView) itemView.findViewById(R.id.iv_dots);
      tv_perName = (TextView) itemView.findViewById(R.id.tv_perName);
      short_intro = (TextView) itemView.findViewById(R.id.short_intro);
      tv_commit_size = (TextView) itemView.findViewById(R.id.tv_commit_size);
      rl_yk = (RelativeLayout) itemView.findViewById(R.id.rl_yk);
      rl_jc = (RelativeLayout) itemView.findViewById(R.id.rl_jc);
    }
  }

  /**
   * Builds the dialog on MainActivity.mContext, not the row's context. Confirming dismisses it,
   * sets the global WIFI_TIP_DIALOG_SHOWED flag so later taps skip the prompt, then plays at the
   * given position. The cancel button or the back key only dismisses it, leaving the flag unset so
   * the next tap asks again.
   */
  public void showWifiDialog( final ViewHolder viewHolder,final String playUrl,final int currentPosition) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mContext);
    builder.setMessage(MainActivity.mContext.getResources().getString(R.string.tips_not_wifi));
    builder.setPositiveButton(
        MainActivity.mContext.getResources().getString(R.string.tips_not_wifi_confirm),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
           NewsArticleVideoViewBinder.this.play(viewHolder, playUrl, currentPosition);

          }
        });
    builder.setNegativeButton(
        MainActivity.mContext.getResources().getString(R.string.tips_not_wifi_cancel),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }
}
