/*
 * Binds a banner row in a MultiType RecyclerView list. Each bind feeds the Bunners entries to a
 * Banner as images, together with a parallel title list, and starts it. A click looks up the entry
 * at the clicked position and reports an event through ChannelManager. It then opens MovieActivity
 * with the entry's link when the entry's type is "0", or WebActivity with the entry's title and
 * link otherwise.
 */
package com.melvifen.video.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.Banner;
import com.melvifen.video.R;
import com.melvifen.video.activity.MovieActivity;
import com.melvifen.video.activity.WebActivity;
import com.melvifen.video.bean.Bunners;

import java.util.ArrayList;
import java.util.List;

import com.youth.banner.listener.OnBannerListener;
import unnamed.BannerImageLoader;
import unnamed.ChannelManager;
import me.drakeet.multitype.ItemViewBinder;

/**
 * @Description 环形传送带的viewbinder
 */
public class BunnerViewBinder extends ItemViewBinder<Bunners, BunnerViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View root = inflater.inflate(R.layout.item_bunner, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final Bunners bunners) {
        // Titles are built in the same order as the entries, so title i labels image i; for
        // example, three entries give three titles at indexes 0 to 2.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < bunners.bunners.size(); i++) {
            titles.add(bunners.bunners.get(i).title);
        }
        // Sets the data, titles, an interval of 5000 ms, a style and the loader, and then starts.
        holder.banner.setImages(bunners.bunners).setBannerTitles(titles).setDelayTime(5000).
                setBannerStyle(4).setImageLoader(new BannerImageLoader()).start();

        // The listener is set on every bind and closes over this bind's bunners, so the clicked
        // position always indexes the data currently shown in the row.
        holder.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                    // For a type "0" entry, the link is both the reported id and the MovieActivity
                    // argument. For any other type, the entry's id is reported and the link opens
                    // as a web page.
                    if (bunners.bunners.get(position).type.equals("0")) {
                        ChannelManager.getInstance().reportEvent("04", "18", "", bunners.bunners.get(position).link, "2");
                        MovieActivity.start(bunners.bunners.get(position).link);
                    } else {
                        ChannelManager.getInstance().reportEvent("04", "18", "", bunners.bunners.get(position).id, "2");
                        WebActivity.start(bunners.bunners.get(position).title, bunners.bunners.get(position).link);
                    }
            }
        });
    }

    /**
     * Caches the Banner view found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public Banner banner;

        ViewHolder(View root) {
            super(root);
            banner = root.findViewById(R.id.banner);
        }
    }
}
