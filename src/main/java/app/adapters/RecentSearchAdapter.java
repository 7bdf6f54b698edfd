/*
 * Shows at most five recent search keywords, each with a delete control. Tapping a row starts
 * SearchAllctivity with the row's displayed text as the "search_word" extra. Tapping delete passes
 * the entry's id, as a string, to the owning activity's deleteRecentSearch. Listeners are replaced
 * on every bind, so a reused row always acts on its current entry.
 */
package app.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.SearchAllctivity;
import com.elrotia.user.mart.Searchctivity;

import model.RecentSearch;

import java.util.ArrayList;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.SearchViewHolder> {
    private ArrayList<RecentSearch> recentSearches;
    private Searchctivity activity;

    public RecentSearchAdapter(ArrayList<RecentSearch> oList, Searchctivity activity) {
        recentSearches = oList;
        this.activity = activity;
    }

    private void openSearch(String focusedItem) {
        Intent intent = new Intent(activity, SearchAllctivity.class);
        intent.putExtra("search_word", focusedItem.toString());
        activity.startActivity(intent);

    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {

        final RecentSearch item = recentSearches.get(position);
        holder.nameText.setText(item.getKeyword());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text shown in the row rather than item, and skips empty text so a
                // blank keyword opens nothing.
                if (!TextUtils.isEmpty(holder.nameText.getText().toString())) {
                    openSearch(holder.nameText.getText().toString());
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is turned into a String by concatenation, e.g. id 42 becomes "42".
                activity.deleteRecentSearch(item.getId() + "");
            }
        });
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recentaly_searches, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Only the first five entries get rows; e.g. 8 saved searches give 5 rows, while 3 give 3.
        return recentSearches.size() > 5 ? 5 : recentSearches.size();
    }


    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private MyFontTextView nameText;
        private ImageView deleteButton;

        public SearchViewHolder(View itemView) {
            super(itemView);
            nameText = (MyFontTextView) itemView.findViewById(R.id.txtname);
            deleteButton = (ImageView) itemView.findViewById(R.id.deletex);
        }
    }
}
