/*
 * Backs a ListView of countries with a search filter and an A–Z fast-scroll index. The constructor
 * keeps the caller's list as the visible list and copies it into a master list. filterCountries
 * rebuilds the visible list from the master by a case-insensitive substring match on the name and
 * then notifies observers. getView reuses recycled rows through a holder stored in the view tag,
 * and getPositionForSection maps an index letter to the first visible row whose name starts with
 * it. Because the visible list is the caller's own object, filtering also changes that list for
 * the caller.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.faras.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.model.Country;
import app.util.StringUtils;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * These 26 letters are both the labels returned by getSections and the letters matched in
     * getPositionForSection.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Activity activity;
    private ArrayList<Country> allCountries;
    ArrayList<Country> countries;
    int layoutRes;

    static class CountryViewHolder {
        public ImageView flagView;
        public TextView codeView;
        public TextView nameView;

        CountryViewHolder() {
        }
    }

    public CountryAdapter(Activity activity, int layoutRes, ArrayList<Country> data) {
        this.layoutRes = layoutRes;
        this.activity = activity;
        this.countries = data;
        this.allCountries = new ArrayList<>();
        // With null data the master list stays empty while the visible list stays null, so
        // getCount and filterCountries expect a non-null list.
        if (data != null) {
            this.allCountries.addAll(this.countries);
        }
    }

    public void filterCountries(String query) {
        // Both the query and each name are lowercased with the default locale, so "ind" matches
        // "India" and "Indonesia".
        query = query.toLowerCase(Locale.getDefault());
        this.countries.clear();
        // An empty query restores every country from the master list in its original order.
        if (query.length() == 0) {
            this.countries.addAll(this.allCountries);
        } else {
            Iterator<Country> it = this.allCountries.iterator();
            while (it.hasNext()) {
                Country country = it.next();
                if (country.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    this.countries.add(country);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Country getItem(int pos) {
        return this.countries.get(pos);
    }

    @Override
    public int getCount() {
        return this.countries.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int section = sectionIndex;
        // Walk back from the requested section to the nearest one with an entry; section 0 also matches leading digits
        while (section >= 0) {
            // At section 0 only a leading digit 0–9 is compared, not the letter A. Example: for
            // section 3 ('D') with no D names, the loop falls back to section 2 ('C') and returns
            // the first C row; if nothing matches down to 0, position 0 is returned.
            for (int posAtive = 0; posAtive < getCount(); posAtive++) {
                if (section == 0) {
                    for (int i = 0; i <= 9; i++) {
                        // charAt(0) needs every visible name to be non-empty.
                        if (StringUtils.equalsIgnoreCase(String.valueOf(getItem(posAtive).getName().charAt(0)), String.valueOf(i))) {
                            return posAtive;
                        }
                    }
                } else if (StringUtils.equalsIgnoreCase(String.valueOf(getItem(posAtive).getName().charAt(0)), String.valueOf(this.alphabet.charAt(section)))) {
                    return posAtive;
                }
            }
            section--;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[this.alphabet.length()];
        for (int i = 0; i < this.alphabet.length(); i++) {
            sections[i] = String.valueOf(this.alphabet.charAt(i));
        }
        return sections;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CountryViewHolder holder;
        // Rows are inflated with no parent, and the holder kept in the tag spares findViewById
        // calls when a row is recycled.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(this.layoutRes, null);
            holder = new CountryViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_country_name);
            holder.codeView = (TextView) view.findViewById(R.id.tvCountryCode);
            holder.flagView = (ImageView) view.findViewById(R.id.iv_flag);
            view.setTag(holder);
        } else {
            holder = (CountryViewHolder) view.getTag();
        }
        // Any exception while binding, such as a missing flag resource, is printed, and the row
        // keeps whatever the recycled view last showed.
        try {
            Country country = getItem(position);
            holder.nameView.setText(country.getName());
            holder.codeView.setText(country.getCode());
            holder.flagView.setImageResource(country.getFlagResId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
