/*
 * Binds a dubbing source row: the cover image, title and play time. A tap, throttled to one per
 * second, opens LoginActivity when no user is signed in. Otherwise it launches CushionActivity
 * with the entry's id. The holder also finds the source and more views, which the bind does not
 * set.
 */
package com.melvifen.video.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.CushionActivity;
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.bean.Dubbing;

import java.util.concurrent.TimeUnit;

import unnamed.ImageLoader;
import unnamed.UserSession;
import me.drakeet.multitype.ItemViewBinder;
import com.jakewharton.rxbinding2.view.RxView;

public class DubbingSouceViewBinder extends ItemViewBinder<Dubbing, DubbingSouceViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_dubbing_souce_show, parent, false);
        return new ViewHolder(root);
}

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final Dubbing dubbing) {

        Context context = holder.itemView.getContext();
        // R.color.viewBackground is passed to ImageLoader along with the image address and the
        // target view.
        ImageLoader.load(context, dubbing.img_url, holder.cover, R.color.viewBackground);
        holder.title.setText(dubbing.title);
        holder.duration.setText(dubbing.play_time);
        RxView.clicks(holder.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        // Sign-in is checked when the tap happens, not when the row is bound, so
                        // signing in after the row appears takes effect without a rebind.
                        if (UserSession.getInstance().getUser() == null) {
                            LoginActivity.start();
                        } else {
                            CushionActivity.launch(dubbing.id);
                        }
                    });
    }

    /**
     * Holds the row's views, found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView title;
        public TextView source;
        public TextView duration;
        public TextView more;

        ViewHolder(View root) {
            super(root);
            cover = root.findViewById(R.id.iv_video_image);
            title = root.findViewById(R.id.tv_title);
            source = root.findViewById(R.id.tv_souce);
            more = root.findViewById(R.id.tv_more);
            duration = root.findViewById(R.id.tv_video_time);
        }
    }
}
