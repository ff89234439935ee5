/*
 * Diffs two item lists for a MultiTypeAdapter: dispatchUpdates runs DiffUtil with this callback
 * and forwards the resulting insert, remove, move and change notifications to the adapter.
 * Identity and content are both judged by equals() on the elements.
 */
package com.melvifen.video.util;

import android.support.v7.util.DiffUtil;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Compares an old and a new item list and sends only the changes to the adapter.
 */
public class DiffCallback extends DiffUtil.Callback {

    private final List<?> oldList;
    private final List<?> newList;

    public DiffCallback(List<?> oldList, List<?> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    public static void dispatchUpdates(List<?> oldItems, List<?> newItems, MultiTypeAdapter adapter) {
        // The true argument turns on move detection, which costs extra time on long lists; the
        // notifications describe the change from oldItems to newItems, so the adapter should
        // already hold newItems when they arrive.
        DiffUtil.calculateDiff(new DiffCallback(oldItems, newItems), true).dispatchUpdatesTo(adapter);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Calls equals on the old element, so a null element in oldList throws
        // NullPointerException.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Same test as identity, so a matched pair is never reported as changed; an edited item
        // whose equals fails shows up as a removal plus an insertion instead.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
