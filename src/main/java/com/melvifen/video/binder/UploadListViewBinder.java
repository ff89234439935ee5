/*
 * Binds a video the user uploaded to a row with cover, title and review status, and lets the user
 * open or delete it. onCreateViewHolder caches the three views, and bindVideo fills them, attaches
 * a click that opens VideoContentActivity, and attaches a long click that asks for confirmation
 * and then calls the delete endpoint. The delete reply arrives on the main thread and, on success,
 * removes the item from the list the adapter shares, which is why the position is looked up from
 * the item again at that time. The status text and colour follow item.isCheck.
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
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.video.R;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.SimpleResponse;
import com.melvifen.video.bean.VideoContent;

import unnamed.UploadApi;
import unnamed.ChannelManager;
import unnamed.ImageLoader;
import unnamed.ApiClient;
import unnamed.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.ItemViewBinder;
import unnamed.ErrorHandler;

public class UploadListViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindVideo((ViewHolder) holder, (VideoContent) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_uploadlist, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindVideo(@NonNull ViewHolder holder, @NonNull final VideoContent item) {
        // Used for the image loader and again inside the dialog and the reply handler, so it has
        // to stay effectively final.
        Context context = holder.itemView.getContext();

        String title = item.getTitle();
        String iconUrl = item.getIconUrl();
        // An empty cover URL clears the image, so a recycled row does not show another video's
        // cover.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(context, iconUrl, holder.cover);
        } else {
            ImageLoader.clear(context, holder.cover);
        }

        holder.title.setText(title);

        // A plain listener that each bind replaces, so a click always targets the currently bound
        // item. Only a video with isCheck 1 reports the event; every click opens the content
        // screen with the id as text and "0".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isCheck == 1) {
                    ChannelManager.getInstance().reportEvent("27", "10", "0",  item.getId()+"", "1");
                }
                VideoContentActivity.start(item.getId() + "", "0");
            }
        });

        // Returning true consumes the long press, so the ordinary click does not also fire. The
        // cancel button only closes the dialog.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("是否删除该视频").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The request runs on the io scheduler and its reply is observed on the
                        // main thread, where the list and the toast may be touched. It sends the
                        // video id as text, its category id and the current user's id.
                        ApiClient.getRetrofit().create(UploadApi.class)
                                .deleteVideo(item.getId() + "", item.getCategoryId(), UserSession.getInstance().getUser().id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<SimpleResponse>() {
                                    @Override
                                    public void accept(SimpleResponse response) throws Exception {
                                        // Code 0 means the delete succeeded; the row is removed
                                        // from the list only then, and the server message is shown
                                        // either way.
                                        // The position is looked up from the item now, as the
                                        // holder may show another row by then; an item no longer
                                        // listed is left alone.
                                        int position = UploadListViewBinder.this.getAdapter().getItems().indexOf(item);
                                        if (response.code == 0 && position >= 0) {
                                            UploadListViewBinder.this.getAdapter().notifyItemRemoved(position);
                                            UploadListViewBinder.this.getAdapter().getItems().remove(item);
                                        }
                                        Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Network or parse failures go to ErrorHandler and leave
                                        // the list unchanged.
                                        ErrorHandler.handle(throwable);
                                    }
                                });
                        // The dialog closes as soon as the request is issued; the outcome is shown
                        // later by the toast.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                return true;
            }
        });

        // isCheck 1 reads as passed and 2 as rejected; any other value, such as 0, reads as still
        // under review. Each case sets its own text colour, so a recycled row never keeps the
        // previous colour.
        if (item.isCheck == 1) {
            holder.status.setText("审核通过");
            holder.status.setTextColor(Color.parseColor("#ff9800"));
        } else if (item.isCheck == 2) {
            holder.status.setText("审核不通过");
            holder.status.setTextColor(Color.parseColor("#f44336"));
        } else {
            holder.status.setText("审核中");
            holder.status.setTextColor(Color.parseColor("#616161"));
        }
    }

    /**
     * Caches the cover, status and title views of item_uploadlist once per row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 封面
         */
        private ImageView cover;
        /**
         * 审核
         */
        private TextView status;
        /**
         * 标题
         */
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_video_image);
            status = itemView.findViewById(R.id.tv_status);
            title = itemView.findViewById(R.id.tv_video_title);
        }
    }
}
