/*
 * Shows a scrolling list of language names taken from the language_name string-array resource. The
 * constructor copies every name into a plain String array and then recycles both TypedArrays.
 * Binding and the item count read only that array.
 */
package adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private TypedArray languageNames, languageCodes;
    private Context context;
    private String[] languageNameStrings;

    public LanguageAdapter(Context context) {
        this.context = context;
        languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
        // The names are copied out because a TypedArray must not be read after recycle(). The
        // length of this array fixes getItemCount for the adapter's whole life.
        languageNameStrings = new String[languageNames.length()];
        for (int i = 0; i < languageNameStrings.length; i++) {
            languageNameStrings[i] = languageNames.getString(i);
        }
        // From here on, languageNames and languageCodes must not be read. Only languageNameStrings
        // holds usable data.
        languageNames.recycle();
        languageCodes.recycle();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        // The position indexes the copied array directly, so position 0 shows the first entry of
        // language_name.
        holder.text.setText(languageNameStrings[position]);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city_name, viewGroup, false);
        LanguageViewHolder vh = new LanguageViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return languageNameStrings.length;
    }

    protected class LanguageViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView text;

        public LanguageViewHolder(View view) {
            super(view);

            text = view.findViewById(R.id.tvItemCityName);

        }
    }
}
