/*
 * Binds an Author to a fan row that reuses the item_video_author layout for display only.
 * bindAuthor fills the avatar, badge, name, video count and fan count as the followed-author row
 * does, then hides the attention button. No click handler is set here.
 */
package com.melvifen.video.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.Author;
import com.melvifen.video.widget.IdentityImageView;

import unnamed.ImageLoader;
import me.drakeet.multitype.ItemViewBinder;

public class VideoFansViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindAuthor((ViewHolder) holder, (Author) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This is the same layout VideoAuthorViewBinder uses, so the ids looked up in ViewHolder
        // match that binder's.
        View itemView = inflater.inflate(R.layout.item_video_author, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindAuthor(@NonNull ViewHolder holder, final @NonNull Author item) {
        Context context = holder.itemView.getContext();
        String authorName = item.getAuthorName();
        String authorAvatar = item.getAuthorAvatar();
        if (!TextUtils.isEmpty(authorAvatar)) {
            // An empty avatar URL clears the large circle so a recycled row does not keep another
            // fan's picture.
            ImageLoader.loadCircle(context, authorAvatar, holder.avatar.getBigCircleImageView());
        } else {
            ImageLoader.clear(context, holder.avatar.getBigCircleImageView());
        }
        // As with author rows, the upload badge is cleared for a fan without uploads.
        if (item.hasUpload == 1) {
            holder.avatar.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
        } else {
            holder.avatar.getSmallCircleImageView().setImageDrawable(null);
        }
        holder.name.setText(authorName);
        holder.videoCount.setText(item.getVodCount());
        holder.fansCount.setText(item.getFansCount());
        // GONE rather than INVISIBLE, so the button takes no space in the row and cannot be
        // tapped.
        holder.attentionButton.setVisibility(View.GONE);
    }

    /**
     * Caches the same five views as the followed-author row, including the button that bind hides.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 作者头像
         */
        private IdentityImageView avatar;
        /**
         * 作者名字
         */
        private TextView name;
        /**
         * 视频数
         */
        private TextView videoCount;
        /**
         * 粉丝数
         */
        private TextView fansCount;
        /**
         * 关注
         */
        private TextView attentionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_media);
            name = itemView.findViewById(R.id.tv_name);
            videoCount = itemView.findViewById(R.id.tv_video_size);
            fansCount = itemView.findViewById(R.id.tv_fans_size);
            attentionButton = itemView.findViewById(R.id.tv_attention);
        }
    }
}
