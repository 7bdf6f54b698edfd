/*
 * Feeds Google Places autocomplete suggestions into a filterable dropdown list. Text typed by the
 * user reaches the Filter's performFiltering. Input longer than two characters after trimming
 * starts an asynchronous findAutocompletePredictions request, limited to the country codes "et",
 * "so" and "ke" and sharing one session token. When a response arrives, the success listener
 * replaces the shared predictions list and notifies the list. getCount, getItem and getView all
 * read that same list. The request does not finish inside performFiltering, so each filter pass
 * hands back the suggestions left by the previous response.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.faras.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.elrotia.user.components.MyFontTextView;

import app.util.AppLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearbyPlacesAutocompleteAdapter extends BaseAdapter implements Filterable {
    private List<Place.Field> placeFields;
    private CharacterStyle boldStyle;
    /**
     * This single field is overwritten on every getView call, so it always refers to the holder of
     * the row bound most recently.
     */
    private PlaceViewHolder holder;
    private Context context;
    private LayoutInflater inflater;
    PlacesClient placesClient;
    private ArrayList<AutocompletePrediction> predictions;
    private AutocompleteSessionToken sessionToken;
    private Typeface typeface;


    public NearbyPlacesAutocompleteAdapter(Context context) {
        boldStyle = new StyleSpan(Typeface.BOLD);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Light.ttf");
        // Places must be initialized with the API key before createClient below can return a
        // client.
        Places.initialize(context, context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placesClient = Places.createClient(context);
        // One token is created per adapter, and every request built in fetchPredictions reuses it.
        sessionToken = AutocompleteSessionToken.newInstance();
        predictions = new ArrayList<>();

        placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
    }

    private RectangularBounds locationBias;


    /**
     * Builds the request and returns at once. Results come back later through the listeners, not
     * through a return value.
     */
    private void fetchPredictions(final CharSequence constraint) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(locationBias)
                .setCountries("et","so","ke")
                .setSessionToken(sessionToken)
                .setQuery(constraint.toString())
                .build();
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse response) {
                // The list is cleared and then refilled, so it holds exactly the latest response.
                // notifyDataSetChanged then redraws the dropdown from it.
                predictions.clear();
                predictions.addAll(response.getAutocompletePredictions());
                notifyDataSetChanged();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // A failed request is only logged. The previous predictions stay in the list and
                // stay on screen.
                AppLogger.logException("AutoComplete", exception);
            }
        });

    }

    //Implementation of BaseAdapter's methods
    @Override
    public AutocompletePrediction getItem(int position) {
        // The position must be below getCount(). Otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return predictions.get(position);
    }


    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            public CharSequence convertResultToString(Object object) {
                if (object instanceof AutocompletePrediction) {
                    // Picking a suggestion puts its full text, without styling, into the input
                    // field. Other objects fall back to the default conversion.
                    return ((AutocompletePrediction) object).getFullText(null);
                }
                return super.convertResultToString(object);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The trimmed input must be longer than 2 characters. " ab " trims to 2, so no
                // request is sent and the results stay empty (count 0). "abc" starts a request.
                if (constraint != null && constraint.toString().trim().length() > 2) {
                    // The request is asynchronous, so the lines below see the list as it stood
                    // before this query's answer arrives.
                    fetchPredictions(constraint);
                    if (predictions != null) {
                        // The live predictions list object is handed over, not a snapshot of it.
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any count above zero redraws the list. A short query gets count 0 and
                // invalidates it, which clears the dropdown.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated and its holder is stored as the tag. A recycled row gets its
        // holder back from the tag, so the findViewById lookups run once per row view.
        if (row == null) {
            row = inflater.inflate(R.layout.item_nearbyplace_autocomplete_list, parent, false);
            holder = new PlaceViewHolder();
            holder.placeName = (MyFontTextView) row.findViewById(R.id.tvPlaceName);
            holder.placeAddress = (MyFontTextView) row.findViewById(R.id.tvPlaceAddress);
            row.setTag(holder);
        } else {
            holder = (PlaceViewHolder) row.getTag();
        }

        AutocompletePrediction prediction = getItem(position);
        // The bold style is applied to the parts of the text that match the query. The primary
        // text goes to the name view and the secondary text to the address view.
        holder.placeName.setText(prediction.getPrimaryText(boldStyle));
        holder.placeAddress.setText(prediction.getSecondaryText(boldStyle));
        return row;
    }

    private class PlaceViewHolder {
        MyFontTextView placeName, placeAddress;
    }

}
