/*
 * Shows a list of VideoContent items as rows through the multitype ItemViewBinder.
 * onCreateViewHolder inflates item_video_history and caches its child views in a ViewHolder, and
 * onBindViewHolder casts the item and passes it to bindContent. bindContent fills in the image,
 * title, play count and praise count. It also sets up two click paths, each of which reports an
 * event through ChannelManager first. Clicking the row opens VideoContentActivity and finishes the
 * hosting activity, while clicking the praise layout toggles a praise through PraiseManager or
 * sends a user with no session to LoginActivity.
 */
package com.melvifen.video.binder;

import android.app.Activity;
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
import com.melvifen.video.activity.LoginActivity;
import com.melvifen.video.activity.VideoContentActivity;
import com.melvifen.video.bean.VideoContent;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.NumberFormatter;
import unnamed.ChannelManager;
import unnamed.ImageLoader;
import unnamed.PraiseManager;
import unnamed.UserSession;
import com.jakewharton.rxbinding2.view.RxView;

public class VideoHostoryViewBinder extends ItemViewBinder {

    /**
     * Reassigned on every bind from the row's context and read by the row click, so it always
     * holds the context of the most recently bound row.
     */
    private Activity activity;
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        // Both casts assume this binder is registered only for VideoContent and that holders come
        // from createViewHolder; any other type throws ClassCastException.
        bindContent((ViewHolder) viewHolder, (VideoContent) item);
    }

    @NonNull
    protected VideoHostoryViewBinder.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_video_history, parent, false);
        return new ViewHolder(view);
    }

    protected void bindContent(@NonNull final ViewHolder holder, @NonNull final VideoContent content) {
        final Context context = holder.itemView.getContext();
        // The cast requires the list to be inflated with an Activity context; an application
        // context would throw ClassCastException here.
        activity = (Activity)holder.itemView.getContext();
        String title = content.getTitle();
        String iconUrl = content.getIconUrl();
        // Without a URL the image view is cleared of whatever a recycled holder last showed.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(context, iconUrl, holder.videoImage);
        } else {
            ImageLoader.clear(context, holder.videoImage);
        }
        holder.titleText.setText(title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is sent before navigating, and the id is turned into a string by
                // concatenation with an empty string.
                ChannelManager.getInstance().reportEvent("25", "10", "0", ""+content.getId(), "1");
                VideoContentActivity.start(""+content.getId(), "0");
                // Finishing the hosting activity after starting the content screen takes this list
                // off the back stack.
                activity.finish();
            }
        });
        holder.lookTimeText.setText("视频浏览次数  " + NumberFormatter.formatCount(content.getPlayCount()));
        holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
        // Setting the state from content.island on each bind stops a recycled holder from keeping
        // the previous item's praise state.
        holder.landIcon.setSelected(content.island);
        // Throttle the praise button to one click per second
        RxView.clicks(holder.landLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
            // The event is reported for every click that passes the throttle, including clicks
            // from users who then get sent to login.
            ChannelManager.getInstance().reportEvent("25", "01", "0", ""+content.getId(), "1");
            // With no user session nothing is toggled, and neither content.island nor the count
            // changes.
            if (UserSession.getInstance().getUser() == null) {
                LoginActivity.start();
                return;
            }else {
                // The selected state of the icon follows content.island, which is kept in step
                // so a rebind shows it; the count shown is the server value, or that value plus
                // one while selected. Example: praise count 9 shows 10 after praising and 9 again
                // after cancelling.
                if (holder.landIcon.isSelected()) {
                    content.island = false;
                    holder.landIcon.setSelected(false);
                    holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount()));
                    PraiseManager.getInstance().cancelPraise(context, ""+content.getId(), UserSession.getInstance().getUser().id);
                }else {
                    content.island = true;
                    holder.landIcon.setSelected(true);
                    holder.landSizeText.setText(NumberFormatter.formatCount(content.getPraiseCount()+1));
                    PraiseManager.getInstance().praise(context, ""+content.getId(), UserSession.getInstance().getUser().id);
                }
            }
        });
    }

    /**
     * Looks up each child view once at inflation so that binds don't repeat findViewById; an id
     * missing from the layout leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView            videoImage;
        private TextView             timeText;
        private TextView             titleText;
        private TextView             lookTimeText;
        private ImageView             landIcon;
        private LinearLayout             landLayout;
        private TextView             landSizeText;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.iv_video_image);
            timeText = itemView.findViewById(R.id.tv_video_time);
            titleText = itemView.findViewById(R.id.tv_video_title);
            lookTimeText = itemView.findViewById(R.id.tv_look_time);
            landIcon = itemView.findViewById(R.id.iv_land);
            landLayout = itemView.findViewById(R.id.ll_land);
            landSizeText = itemView.findViewById(R.id.tv_land_size);
        }
    }
}
