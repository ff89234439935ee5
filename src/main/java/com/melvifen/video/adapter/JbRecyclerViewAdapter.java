/*
 * Lists report reasons by name and forwards each tap to a single listener. Each row view is tagged
 * with its position at bind time, so the listener, which receives only the view, can read the tag
 * to find the matching ReportBean in the public reports list.
 */
package com.melvifen.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.bean.ReportBean;

import java.util.List;

public class JbRecyclerViewAdapter extends RecyclerView.Adapter<JbRecyclerViewAdapter.RecyclerViewHolder> {
    public List<ReportBean> reports;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; taps are ignored while it is null.
     */
    private ReportItemClickListener itemClickListener;

    public void setOnItemClickListener(final ReportItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public interface ReportItemClickListener {
        void onItemClick(View view);
    }

    public JbRecyclerViewAdapter(final Context context, final LayoutInflater inflater, final List<ReportBean> reports) {
        this.context = context;
        this.inflater = inflater;
        this.reports = reports;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = inflater.inflate(R.layout.list_item_report, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // The tag is rewritten on every bind, so a recycled view always carries the position it
        // currently shows.
        holder.itemView.setTag(position);
        holder.reasonText.setText(reports.get(position).name);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null)
                itemClickListener.onItemClick(view);
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return reports == null || reports.size() == 0 ? 0 : reports.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView reasonText;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            reasonText = itemView.findViewById(R.id.tv_witch_source);
        }
    }
}
