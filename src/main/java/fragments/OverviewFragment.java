/*
 * Shows one store's details on the page. onCreateView inflates the layout and keeps references to
 * the text views and the opening-hours list. onViewCreated then takes the store from the hosting
 * ReviewActivity, and showStore fills those views. The optional texts (slogan, address, price tag)
 * are hidden rather than left blank when they are null or empty.
 */
package fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.ReviewActivity;
import com.elrotia.user.mart.models.datamodels.Store;
import com.elrotia.user.mart.models.datamodels.StoreTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapters.StoreTimeAdapter;

/**
 * "Overview" tab of the store page: the store's name, slogan, address, rating, delivery time,
 * price level and opening hours per day. The store is the one ReviewActivity received.
 */
public class OverviewFragment extends Fragment {

    private MyFontTextView nameText;
    private MyFontTextView sloganText;
    private MyFontTextView addressText;
    private MyFontTextView ratingText;
    private MyFontTextView deliveryTimeText;
    private MyFontTextView priceTagText;
    private RecyclerView storeTimeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        nameText = view.findViewById(R.id.tvOverviewStoreName);
        sloganText = view.findViewById(R.id.tvOverviewSlogan);
        addressText = view.findViewById(R.id.tvOverviewAddress);
        ratingText = view.findViewById(R.id.tvOverviewRating);
        deliveryTimeText = view.findViewById(R.id.tvOverviewDeliveryTime);
        priceTagText = view.findViewById(R.id.tvOverviewPriceTag);
        storeTimeList = view.findViewById(R.id.rcvOverviewStoreTime);
        // The vertical list gets one row per StoreTime. Turning nested scrolling off stops the
        // list from passing nested scroll events to a scrolling parent.
        storeTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
        storeTimeList.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ReviewActivity reads its store from the intent after building the tabs, so it is read
        // here, once the views exist, not when the fragment is constructed.
        if (getActivity() instanceof ReviewActivity) {
            // Under any other host activity nothing is filled, and the views keep what the layout
            // gives them.
            showStore(((ReviewActivity) getActivity()).store);
        }
    }

    private void showStore(Store store) {
        // A null store leaves every view as it was inflated.
        if (store == null) {
            return;
        }
        nameText.setText(store.getName());
        setOrHide(sloganText, store.getSlogan());
        setOrHide(addressText, store.getAddress());
        // Shows the rate with one decimal in the default locale, then the count; e.g. rate 4.5 and
        // count 12 give "4.5 (12)".
        ratingText.setText(String.format(Locale.getDefault(), "%.1f (%d)", store.getRate(), store.getRateCount()));
        // A range is shown only when the max is greater than the minimum: e.g. 20 and 35 give "20
        // - 35" plus the minutes unit, while a max of 0 or one equal to the minimum shows "20" and
        // the unit.
        deliveryTimeText.setText(store.getDeliveryTimeMax() > store.getDeliveryTime()
                ? store.getDeliveryTime() + " - " + store.getDeliveryTimeMax() + " " + getString(R.string.unit_mins)
                : store.getDeliveryTime() + " " + getString(R.string.unit_mins));
        setOrHide(priceTagText, store.getPriceRattingAndTag());

        // A missing list becomes an empty one, so the adapter always gets a list and the hours
        // section simply shows no rows.
        List<StoreTime> storeTimes = store.getStoreTime() != null ? store.getStoreTime() : new ArrayList<StoreTime>();
        storeTimeList.setAdapter(new StoreTimeAdapter(storeTimes));
    }

    /**
     * VISIBLE is set again in the non-empty case so that a view hidden earlier comes back once it
     * gets text. GONE also removes the view's space from the layout.
     */
    private static void setOrHide(MyFontTextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
