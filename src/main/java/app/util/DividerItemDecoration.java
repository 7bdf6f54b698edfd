package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin divider under every row of a RecyclerView except header rows and the row right
 * above a header (a section ends with its header's successor, not with a line). The adapter tells
 * headers apart by implementing ItemTypeCheck; for other adapters every row gets a divider.
 * Header answers are cached per view type; reset() drops the cache after the data changed.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Implemented by sectioned adapters to mark their header view types.
     */
    public interface ItemTypeCheck {
        boolean viewTypeIsHeader(int viewType);
    }

    private final Paint paint = new Paint();
    private final SparseBooleanArray headerTypes = new SparseBooleanArray();
    private int dividerHeight = 1;

    public DividerItemDecoration() {
        paint.setColor(0x1F000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public void reset() {
        headerTypes.clear();
    }

    private boolean isHeader(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (!(adapter instanceof ItemTypeCheck) || position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        int viewType = adapter.getItemViewType(position);
        int cached = headerTypes.indexOfKey(viewType);
        if (cached >= 0) {
            return headerTypes.valueAt(cached);
        }
        boolean header = ((ItemTypeCheck) adapter).viewTypeIsHeader(viewType);
        headerTypes.put(viewType, header);
        return header;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        boolean last = position == adapter.getItemCount() - 1;
        return !isHeader(parent, position) && !last && !isHeader(parent, position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        dividerHeight = Math.max(1, Math.round(parent.getResources().getDisplayMetrics().density));
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, hasDivider(parent, position) ? dividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                canvas.drawRect(left, top, right, top + dividerHeight, paint);
            }
        }
    }
}
