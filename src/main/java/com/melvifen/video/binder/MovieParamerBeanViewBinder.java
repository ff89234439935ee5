/*
 * Binds a MovieCategory to a filter row that holds three horizontal lists: country, year and
 * category. newHolder stores the inflater it receives, and bindCategory passes that stored
 * inflater to each CategoryRecyclerViewAdapter, so a holder has to be created before any bind,
 * which RecyclerView does. Each bind builds new layout managers and adapters for the three lists,
 * and each adapter gets its slice of the item and its own fixed type number.
 */
package com.melvifen.video.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvifen.video.R;
import com.melvifen.video.adapter.CategoryRecyclerViewAdapter;
import com.melvifen.video.bean.MovieCategory;

import me.drakeet.multitype.ItemViewBinder;

public class MovieParamerBeanViewBinder extends ItemViewBinder {

    /**
     * Set by newHolder and read by bindCategory; it is null until the first holder has been
     * created.
     */
    private LayoutInflater inflater;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindCategory((ViewHolder) holder, (MovieCategory) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        this.inflater = inflater;
        View itemView = inflater.inflate(R.layout.category_list, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindCategory(@NonNull ViewHolder holder, @NonNull MovieCategory item) {
        Context context = holder.itemView.getContext();
        // Each list needs its own manager, because one LayoutManager instance cannot be attached
        // to two RecyclerViews at once.
        holder.countryList.setLayoutManager(createLayoutManager(context));
        holder.yearList.setLayoutManager(createLayoutManager(context));
        holder.categoryList.setLayoutManager(createLayoutManager(context));

        // The last argument differs per list (country 2, year 3, category 1) and is passed
        // unchanged to the adapter, which is how the three adapters are told apart.
        CategoryRecyclerViewAdapter countryRecyclerViewAdapter = new CategoryRecyclerViewAdapter(context, inflater, item.country, 2);
        holder.countryList.setAdapter(countryRecyclerViewAdapter);
        CategoryRecyclerViewAdapter yearRecyclerViewAdapter = new CategoryRecyclerViewAdapter(context, inflater, item.year, 3);
        holder.yearList.setAdapter(yearRecyclerViewAdapter);
        CategoryRecyclerViewAdapter recyclerViewAdapter = new CategoryRecyclerViewAdapter(context, inflater, item.categoryid, 1);
        holder.categoryList.setAdapter(recyclerViewAdapter);
    }

    /**
     * Returns a new horizontal linear manager on each call, so the three lists scroll sideways
     * independently of one another.
     */
    private LinearLayoutManager createLayoutManager(Context context) {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return mLinearLayoutManager;
    }

    /**
     * Holds the three inner lists of the row, found by id once at creation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 内容列表
         */
        private RecyclerView countryList;
        private RecyclerView yearList;
        private RecyclerView categoryList;

        ViewHolder(View itemView) {
            super(itemView);
            countryList = itemView.findViewById(R.id.recycler_view_country);
            yearList = itemView.findViewById(R.id.recycler_view_year);
            categoryList = itemView.findViewById(R.id.recycler_view_categoryid);
        }
    }
}
