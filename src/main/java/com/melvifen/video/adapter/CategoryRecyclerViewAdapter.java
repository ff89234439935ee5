/*
 * Shows one row of filter choices as selectable text items and reports a new choice to the static
 * listener on MovieListActivity. At bind time, the highlight comes from each Category's isSelected
 * flag. Clicks change only the views, and the adapter remembers the last selected holder and
 * position. Item 0 acts as the "all" entry: its label becomes the row's heading when it is chosen
 * and goes back to "全部" when another item is chosen.
 */
package com.melvifen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.video.R;
import com.melvifen.video.activity.MovieListActivity;
import com.melvifen.video.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.RecyclerViewHolder> {
    private List<Category> categories = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Picks the heading for item 0 (1 category, 2 region, 3 year) and is passed back with each
     * change.
     */
    private int type;
    /**
     * Holder and position currently shown as selected; set both at bind from the data and on
     * click.
     */
    private RecyclerViewHolder selectedHolder;
    private int selectedPosition;

    public CategoryRecyclerViewAdapter(final Context context, final LayoutInflater inflater, final List<Category> categories, final int type) {
        this.context = context;
        this.inflater = inflater;
        this.categories = categories;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        View view = inflater.inflate(R.layout.list_item_category, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        holder.categoryText.setText(categories.get(position).name);
        // Rebinding goes by the data, so a click-made highlight on a recycled row is replaced by
        // the row's isSelected flag.
        if (categories.get(position).isSelected) {
            selectedHolder = holder;
            selectedPosition = position;
            holder.categoryText.setSelected(true);
            holder.categoryText.setTextColor(Color.parseColor("#f75100"));
        } else {
            holder.categoryText.setSelected(false);
            holder.categoryText.setTextColor(Color.BLACK);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A tap on the item already selected does nothing, and so does any tap while no
                // listener is set.
                if (MovieListActivity.filterListener != null && !holder.categoryText.isSelected()) {
                    holder.categoryText.setSelected(true);
                    holder.categoryText.setTextColor(Color.parseColor("#f75100"));
                    // The holder last selected is reset only while it still shows that row; once
                    // recycled, the row is rebound from its data instead.
                    boolean selectedShown = selectedHolder.getAdapterPosition() == selectedPosition;
                    // For example, if item 3 was selected and its holder is now bound to item 10,
                    // getAdapterPosition gives 10, not 3, so that holder's look is left alone.
                    if (selectedShown) {
                        selectedHolder.categoryText.setSelected(false);
                        selectedHolder.categoryText.setTextColor(Color.BLACK);
                    }
                    if (position == 0) {
                        if (type == 1)
                            holder.categoryText.setText("分类");
                        else if (type == 2)
                            holder.categoryText.setText("地区");
                        else if (type == 3)
                            holder.categoryText.setText("年份");
                    }
                    // The "全部" label is restored only when the old holder still shows item 0.
                    if (selectedShown && selectedPosition == 0) {
                        selectedHolder.categoryText.setText("全部");
                    }
                    selectedHolder = holder;
                    selectedPosition = position;
                    // The Category flags are not updated, so a later rebind highlights whatever
                    // the data still marks as selected.
                    MovieListActivity.filterListener.onPositionChanged(type, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return categories == null || categories.size() == 0 ? 0 : categories.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.tv_category);
        }
    }
}
