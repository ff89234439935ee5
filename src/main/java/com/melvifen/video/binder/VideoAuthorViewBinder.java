/*
 * Binds an Author the user follows to a row with avatar, upload badge, name, video count, fan
 * count and an attention button. bindAuthor loads the avatar into the large circle of
 * IdentityImageView and the badge into its small circle, then sets the texts. Two throttled click
 * streams are attached: the attention button reports an event and hands the author to a static
 * listener on VideoAttentionListActivity, and the row itself reports an event and opens
 * VideoAttentionAuthorListActivity for that author.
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
import com.melvifen.video.activity.VideoAttentionAuthorListActivity;
import com.melvifen.video.activity.VideoAttentionListActivity;
import com.melvifen.video.bean.Author;
import com.melvifen.video.widget.IdentityImageView;

import java.util.concurrent.TimeUnit;

import unnamed.ChannelManager;
import unnamed.ImageLoader;
import io.reactivex.functions.Consumer;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class VideoAuthorViewBinder extends ItemViewBinder {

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
        View itemView = inflater.inflate(R.layout.item_video_author, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindAuthor(@NonNull ViewHolder holder, final @NonNull Author item) {
        Context context = holder.itemView.getContext();
        String authorName = item.getAuthorName();
        String authorAvatar = item.getAuthorAvatar();
        // The avatar is loaded in circular form into the large circle; an empty URL clears it so a
        // recycled row shows no stale face.
        if (!TextUtils.isEmpty(authorAvatar)) {
            ImageLoader.loadCircle(context, authorAvatar, holder.avatar.getBigCircleImageView());
        } else {
            ImageLoader.clear(context, holder.avatar.getBigCircleImageView());
        }
        // The badge shows only when hasUpload is 1 and is cleared otherwise, so a recycled row
        // cannot keep it.
        if (item.hasUpload == 1) {
            holder.avatar.getSmallCircleImageView().setImageResource(R.drawable.iv_vip);
        } else {
            holder.avatar.getSmallCircleImageView().setImageDrawable(null);
        }
        holder.name.setText(authorName);
        holder.videoCount.setText(item.getVodCount());
        holder.fansCount.setText(item.getFansCount());

        // 跳转不频繁
        RxView.clicks(holder.attentionButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ChannelManager.getInstance().reportEvent("28", "04", "0", "" + item.getId(), "1");
                if (VideoAttentionListActivity.authorRemovedListener != null) {
                    VideoAttentionListActivity.authorRemovedListener.onRemove(item);
                }
            }
        });

        // 跳转不频繁
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ChannelManager.getInstance().reportEvent("28", "11", "0", "" + item.getId(), "1");
                VideoAttentionAuthorListActivity.start(item);
            }
        });
    }


    /**
     * Caches the composite avatar view and the four text views of item_video_author.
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
        private TextView fansCount;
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
