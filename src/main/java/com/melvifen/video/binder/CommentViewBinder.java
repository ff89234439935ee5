/*
 * Binds one comment into a comment row: the avatar, user name, text and formatted praise count,
 * plus a throttled praise tap. The reply label is filled from the reply count, but the label and
 * the change icon are then hidden. All of the binding runs inside one try block. If any step
 * throws, the remaining steps for that row are skipped and the exception goes to ErrorHandler.
 */
package com.melvifen.video.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.VideoCommentBean;

import java.util.concurrent.TimeUnit;

import unnamed.ChannelManager;
import unnamed.ImageLoader;
import unnamed.PraiseManager;
import unnamed.NumberFormatter;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ErrorHandler;

/**
 * @Description 回复的详情
 */
public class CommentViewBinder
    extends ItemViewBinder<VideoCommentBean.VideoCommentList.VideoCommentContent, CommentViewBinder.ViewHolder> {

  @Override
  protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false because the RecyclerView attaches the row itself.
    View root = inflater.inflate(R.layout.item_news_comment, parent, false);
    return new ViewHolder(root);
  }

  @Override protected void onBindViewHolder(@NonNull ViewHolder holder,
      @NonNull VideoCommentBean.VideoCommentList.VideoCommentContent content) {
    Context context = holder.itemView.getContext();
    try {
      String avatar = content.getUserAvatar();
      String username = content.getUserName();
      String text = content.getContent();
      // An empty avatar clears the image, which a recycled view may still hold.
      if (!TextUtils.isEmpty(avatar)) {
        ImageLoader.loadCircle(context, avatar, holder.avatar);
      } else {
        ImageLoader.clear(context, holder.avatar);
      }
      holder.username.setText(username);
      holder.contentText.setText(text);
      // A positive count produces the "view all replies" text; for example, 3 gives "查看全部回复 3条 ".
      // Zero or a negative count gives "回复".
      if (content.getCounts() > 0) {
        holder.commentSize.setText("查看全部回复 " + content.getCounts() + "条 ");
      } else {
        holder.commentSize.setText("回复");
      }
      // Both views are hidden on every bind, whatever text was chosen above.
      holder.commentSize.setVisibility(View.GONE);
      holder.changeIcon.setVisibility(View.GONE);
      // The raw praise count is formatted by NumberFormatter before it is shown.
      holder.landSize.setText(NumberFormatter.formatCount(content.getPraiseCounts()));
      // throttleFirst passes the first tap and drops any tap within the next second, so a quick
      // double tap sends one report and one praise call.
      RxView.clicks(holder.landLayout)
          .throttleFirst(1, TimeUnit.SECONDS)
          .subscribe(o -> {
              // The event is reported first. praiseComment then receives the row's icon and count
              // views, the current count, the video id and the comment id as a string.
              ChannelManager.getInstance().reportEvent("08", "13", "0", content.getId() + "", "0");
              PraiseManager.getInstance().praiseComment(context, holder.landIcon, holder.landSize,
                      content.getPraiseCounts(), content.getVideoId(), content.getId() + "");
          });
    } catch (Exception e) {
      ErrorHandler.handle(e);
    }
  }

  /**
   * Holds the row's views, found once when the row is created and reused on every bind.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView commentSize;
    private LinearLayout landLayout;
    private TextView landSize;
    private ImageView changeIcon;
    private TextView contentText;
    private ImageView landIcon;
    private TextView username;
    private ImageView avatar;

    public ViewHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.iv_avatar);
      changeIcon = itemView.findViewById(R.id.iv_change);
      username = itemView.findViewById(R.id.tv_username);
      contentText = itemView.findViewById(R.id.tv_text);
      commentSize = itemView.findViewById(R.id.tv_comment_size);
      landIcon = itemView.findViewById(R.id.iv_land);
      landSize = itemView.findViewById(R.id.tv_land_size);
      landLayout = itemView.findViewById(R.id.ll_land);
    }
  }
}
