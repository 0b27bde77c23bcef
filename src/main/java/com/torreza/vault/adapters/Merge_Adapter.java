/*
 * Shows the rows of several list adapters as one list. Each merged position is mapped by walking
 * the adapters in the order they were added and subtracting each one's count. View types are
 * shifted by the type counts of the adapters before it. Data changes in any part are passed on to
 * the merged list's own observers.
 */
package com.torreza.vault.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * One list of the rows of several adapters, in the order they were added.
 */
public class Merge_Adapter extends BaseAdapter {

    private final ArrayList<ListAdapter> adapters = new ArrayList<>();

    public void add_Adapter(ListAdapter adapter) {
        adapters.add(adapter);
        // Each part's change or invalidation is forwarded, so the merged list refreshes when any
        // single adapter changes.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    /** The adapter holding position; position is turned into its own. */
    private ListAdapter adapterAt(int[] position) {
        // The one-element array lets the caller get back the position inside the adapter found;
        // with counts 3 and 5, position 4 lands in the second adapter as 1. Null comes back when
        // the position is past the total.
        for (ListAdapter adapter : adapters) {
            if (position[0] < adapter.getCount()) {
                return adapter;
            }
            position[0] -= adapter.getCount();
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] local = {position};
        return adapterAt(local).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the merged positions, not the ids of the inner adapters.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // ListView needs at least one view type, even with no adapters.
        return Math.max(1, count);
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = {position};
        int offset = 0;
        for (ListAdapter adapter : adapters) {
            if (local[0] < adapter.getCount()) {
                int type = adapter.getItemViewType(local[0]);
                // With a first adapter of 2 types, type 0 of the second becomes 2, so recycled
                // views never cross adapters; IGNORE_ITEM_VIEW_TYPE passes through unshifted.
                return type == IGNORE_ITEM_VIEW_TYPE ? type : offset + type;
            }
            local[0] -= adapter.getCount();
            offset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, and that call is passed down
        // to the owning adapter.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = {position};
        return adapterAt(local).isEnabled(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = {position};
        return adapterAt(local).getView(local[0], convertView, parent);
    }
}
