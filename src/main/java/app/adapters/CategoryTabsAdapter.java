/*
 * Lists categories as tabs and marks the one whose id equals the selected category id stored in
 * the session. The selection is read from SessionManager on every bind, so the adapter must be
 * notified after the session value changes for the highlight to move.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.CategoryLists;

import java.util.ArrayList;

import app.util.SessionManager;

public class CategoryTabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final int itemViewType = 1;
    private final int loadingViewType = 2;
    public SessionManager session;
    int maxWidth = 900;
    int offset = 0;
    private Context context;
    private ArrayList<CategoryLists> categories;
    private int mode = 0;

    public CategoryTabsAdapter(ArrayList<CategoryLists> categories, Context context) {
        this.context = context;
        this.categories = categories;
        this.session = SessionManager.getInstance(context);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryTabHolder tabHolder = (CategoryTabHolder) holder;
        CategoryLists category = categories.get(position);

        tabHolder.nameView.setText(category.getCategoryName());


        // The session id is the receiver of equals, so it must not be null; a category with a null
        // id simply counts as unselected.
        if (session.getSelectedCategoryId().equals(category.get_id())) {
            // The selected tab gets the green rounded background and a visible indicator. Every
            // other tab gets the gray background with the indicator hidden, which also resets
            // recycled holders.
            tabHolder.nameView.setBackground(context.getResources().getDrawable(R.drawable.suuq_round_circle_green_white));
            tabHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            tabHolder.nameView.setBackground(context.getResources().getDrawable(R.drawable.suuq_round_circle_gray));
            tabHolder.indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catagery_tabs_list, parent, false);
        return new CategoryTabHolder(view);
    }

    protected class CategoryTabHolder extends RecyclerView.ViewHolder {
        MyFontTextView nameView;
        View indicator;


        public CategoryTabHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvDeliveryName);
            indicator = view.findViewById(R.id.tavvv);
        }
    }
}
