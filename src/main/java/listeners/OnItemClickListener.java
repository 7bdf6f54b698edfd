package listeners;

import android.view.View;

/**
 * Taps on a RecyclerView row, reported by RecyclerItemClickListener with the row's view and its
 * adapter position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
