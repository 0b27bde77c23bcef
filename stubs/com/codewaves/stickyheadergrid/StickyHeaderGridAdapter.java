/*
 * Stand-in for the sticky-header-grid library's adapter (com.codewaves.stickyheadergrid): a
 * RecyclerView adapter of sections, each a header row followed by its items. Together with
 * StickyHeaderGridLayoutManager the header spans the full width and the items fill the grid
 * below it (headers scroll with the list rather than stick).
 */
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0, sections = getSectionCount(); section < sections; section++) {
            count += 1 + getSectionItemCount(section);
        }
        return count;
    }

    /** The section holding this adapter position (its header or one of its items), or -1. */
    public int getAdapterPositionSection(int position) {
        if (position < 0) return -1;
        int start = 0;
        for (int section = 0, sections = getSectionCount(); section < sections; section++) {
            start += 1 + getSectionItemCount(section);
            if (position < start) return section;
        }
        return -1;
    }

    /** The item's index within its section: 0 for the first item after the header, -1 for the header. */
    public int getItemSectionOffset(int section, int position) {
        return position - getSectionHeaderPosition(section) - 1;
    }

    boolean isHeaderPosition(int position) {
        int section = getAdapterPositionSection(position);
        return section >= 0 && getSectionHeaderPosition(section) == position;
    }

    private int getSectionHeaderPosition(int section) {
        int position = 0;
        for (int s = 0; s < section; s++) position += 1 + getSectionItemCount(s);
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getItemSectionOffset(section, position));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
