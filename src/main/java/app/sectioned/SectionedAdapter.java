package app.sectioned;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows are grouped into sections: each section is one header row
 * followed by its item rows. Subclasses give the number of sections and of items per section,
 * bind headers and items, and create holders for the two view types VIEW_TYPE_HEADER (-2) and
 * VIEW_TYPE_ITEM (-1).
 */
public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    /**
     * relativePosition is the item's index inside its section, absolutePosition its adapter
     * position.
     */
    public abstract void onBindItemViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getSectionItemCount(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder(holder, place[0]);
        } else {
            onBindItemViewHolder(holder, place[0], place[1], position);
        }
    }

    /**
     * {section, index in section} for an adapter position; the index is -1 for the header.
     */
    private int[] locate(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int size = 1 + getSectionItemCount(s);
            if (position < start + size) {
                return new int[]{s, position - start - 1};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
