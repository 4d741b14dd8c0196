// A stand-in for SectioningAdapter of org.zakariya.stickyheaders, which is not served here.
// Written from its callers: a RecyclerView adapter laid out as sections, each an optional header
// followed by its items. notifyAllSectionsDataSetChanged() redraws everything and
// notifySectionItemChanged(section, position) redraws one item.
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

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

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int section) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int section) {
        return false;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    public void notifySectionItemChanged(int section, int position) {
        notifyItemChanged(adapterPosition(section) + (doesSectionHaveHeader(section) ? 1 : 0) + position);
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return null;
    }

    public void onBindItemViewHolder(ItemViewHolder holder, int section, int position) {
    }

    /**
     * Adapter position of the first row (header or item) of the section.
     */
    private int adapterPosition(int section) {
        int start = 0;
        for (int s = 0; s < section; s++) {
            start += (doesSectionHaveHeader(s) ? 1 : 0) + getNumberOfItemsInSection(s);
        }
        return start;
    }

    @Override
    public int getItemCount() {
        return adapterPosition(getNumberOfSections());
    }

    /**
     * The section of an adapter position and the item's position in it, -1 for the header; null
     * past the last section.
     */
    private int[] locate(int position) {
        for (int s = 0; s < getNumberOfSections(); s++) {
            if (doesSectionHaveHeader(s)) {
                if (position == 0) {
                    return new int[]{s, -1};
                }
                position--;
            }
            if (position < getNumberOfItemsInSection(s)) {
                return new int[]{s, position};
            }
            position -= getNumberOfItemsInSection(s);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place != null && place[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent) : onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place == null) {
            return;
        }
        if (place[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, place[0]);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, place[0], place[1]);
        }
    }
}
