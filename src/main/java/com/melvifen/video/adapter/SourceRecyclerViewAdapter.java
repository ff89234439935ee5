/*
 * Lists play sources by name, with a tick on the one at selectedIndex, which is fixed at
 * construction. Only unselected rows get a click handler, which passes the tapped view to the
 * listener; the row's position is in the view's tag. Nothing here changes selectedIndex, so
 * showing a new choice needs a new adapter.
 */
package com.melvifen.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.playSource;

import java.util.List;

public class SourceRecyclerViewAdapter extends RecyclerView.Adapter<SourceRecyclerViewAdapter.RecyclerViewHolder> {
    public List<playSource> sources;
    private Context context;
    private LayoutInflater inflater;
    private SourceItemClickListener itemClickListener;
    /**
     * Index into sources of the source currently in use.
     */
    private int selectedIndex;

    public void setOnItemClickListener(final SourceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public interface SourceItemClickListener {
        void onItemClick(View view);
    }

    public SourceRecyclerViewAdapter(final Context context, final LayoutInflater inflater, final List<playSource> sources, final int selectedIndex) {
        this.context = context;
        this.inflater = inflater;
        this.sources = sources;
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = inflater.inflate(R.layout.list_item_souce, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Rewritten on every bind, so a recycled view carries its current position.
        holder.itemView.setTag(position);
        holder.sourceNameText.setText(sources.get(position).sourceName);
        if (position == selectedIndex) {
            holder.selectedIcon.setSelected(true);
        } else {
            holder.selectedIcon.setSelected(false);
        }
        // Branches on the state just set, so the current source's row ignores taps. The listener
        // is cleared explicitly because a recycled view may still hold one from an earlier row.
        if (!holder.selectedIcon.isSelected()) {
            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view);
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return sources == null || sources.size() == 0 ? 0 : sources.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView sourceNameText;
        private ImageView selectedIcon;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            sourceNameText = itemView.findViewById(R.id.tv_witch_source);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }
}
