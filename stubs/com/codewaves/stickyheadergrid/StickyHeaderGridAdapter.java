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

    /**
     * Adapter position of each section's header, with the item count as the last entry; worked out
     * once when the data changes, so position look-ups call nothing back into the subclass.
     */
    private int[] headerPositions;

    protected StickyHeaderGridAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                computeSections();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                computeSections();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                computeSections();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                computeSections();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                computeSections();
            }
        });
    }

    private void computeSections() {
        int sections = getSectionCount();
        int[] positions = new int[sections + 1];
        for (int section = 0; section < sections; section++) {
            positions[section + 1] = positions[section] + 1 + getSectionItemCount(section);
        }
        headerPositions = positions;
    }

    private int[] sections() {
        if (headerPositions == null) computeSections();
        return headerPositions;
    }

    @Override
    public int getItemCount() {
        int[] positions = sections();
        return positions[positions.length - 1];
    }

    /** The section holding this adapter position (its header or one of its items), or -1. */
    public int getAdapterPositionSection(int position) {
        int[] positions = sections();
        if (position < 0) return -1;
        for (int section = 0; section < positions.length - 1; section++) {
            if (position < positions[section + 1]) return section;
        }
        return -1;
    }

    /** The item's index within its section: 0 for the first item after the header, -1 for the header. */
    public int getItemSectionOffset(int section, int position) {
        return position - sections()[section] - 1;
    }

    boolean isHeaderPosition(int position) {
        int section = getAdapterPositionSection(position);
        return section >= 0 && sections()[section] == position;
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
