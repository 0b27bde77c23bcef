/*
 * Stand-in for the sticky-header-grid library's layout manager (com.codewaves.stickyheadergrid):
 * a vertical grid of spanCount columns in which a StickyHeaderGridAdapter's section headers take
 * the full width (headers scroll with the list rather than stick).
 */
package com.codewaves.stickyheadergrid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {
    private RecyclerView.Adapter<?> adapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        super((Context) null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter instanceof StickyHeaderGridAdapter
                        && ((StickyHeaderGridAdapter) adapter).isHeaderPosition(position) ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        adapter = view.getAdapter();
    }
}
