/*
 * Offers Google Places autocomplete suggestions to a filterable dropdown and also acts as an
 * ApiCallback for string responses. Text typed by the user goes through the Filter. Queries longer
 * than two characters after trimming start an asynchronous findAutocompletePredictions request,
 * limited to the country codes "et", "so" and "ke", using one session token and the bias last
 * passed to setLocationBias2. The success listener replaces the shared predictions list and
 * notifies the list, and getCount, getItem and getView read from that list. onTaskCompleted logs
 * responses that carry identifier 12000 and checks that they parse as JSON.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import callbacks.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutocompleteAdapter extends BaseAdapter implements Filterable, ApiCallback {
    private List<Place.Field> placeFields;
    private CharacterStyle boldStyle;
    /**
     * This one field is reassigned on each getView call and refers to the holder of the row bound
     * last.
     */
    private PlaceViewHolder holder;
    private Context context;
    private LayoutInflater inflater;
    PlacesClient placesClient;
    private ArrayList<AutocompletePrediction> predictions;
    private AutocompleteSessionToken sessionToken;
    private  String locale;

    public PlacesAutocompleteAdapter(Context context) {
        boldStyle = new StyleSpan(Typeface.BOLD);
        // Places must be initialized with the API key before the client is created on the next
        // lines.
        Places.initialize(context, context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placesClient = Places.createClient(context);
        // One token serves the adapter's lifetime, and every request below reuses it.
        sessionToken = AutocompleteSessionToken.newInstance();
        predictions = new ArrayList<>();

        placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
    }

    /**
     * This bias is read each time a request is built, so a change made through setLocationBias2
     * affects only later requests.
     */
    private RectangularBounds locationBias;


    /**
     * Parses the text only to check that it is valid JSON. The parsed object is discarded, and a
     * parse failure only prints a stack trace.
     */
    private void validateJson(String response){
        try {
            new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the request and returns at once. The listeners update the list once a response or a
     * failure arrives.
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
                // The list is cleared and then refilled so it mirrors only the newest response.
                // notifyDataSetChanged redraws the dropdown from it.
                predictions.clear();
                predictions.addAll(response.getAutocompletePredictions());
                notifyDataSetChanged();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // On failure the exception is logged, and the list keeps the suggestions it had
                // before.
                AppLogger.logException("AutoComplete", exception);
            }
        });

    }

    @Override
    public void onTaskCompleted(String response, int identifier) {
        // A null or empty response ends here, before any logging.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // Responses with any other identifier are ignored after the empty check.
        if (identifier ==12000) {
            AppLogger.log("AUTOCOMPLETE",response);
            validateJson(response);
        }
    }



    //Implementation of BaseAdapter's methods
    @Override
    public AutocompletePrediction getItem(int position) {
        // The position must be below getCount(), or ArrayList throws IndexOutOfBoundsException.
        return predictions.get(position);
    }

    public void setLocationBias2(RectangularBounds locationBias) {
        this.locationBias = locationBias;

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
                    // The full text, without styling, is what the input field receives when a
                    // suggestion is chosen.
                    return ((AutocompletePrediction) object).getFullText(null);
                }
                return super.convertResultToString(object);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The trimmed input must be longer than 2 characters. "ab" sends nothing and
                // returns count 0, while "abc" sends a request.
                if (constraint != null && constraint.toString().trim().length() > 2) {
                    // This call only starts the request. The count below reflects the previous
                    // response, not this query.
                    fetchPredictions(constraint);


                    if (predictions != null) {
                        // The live list is passed on, so later changes to it also reach these
                        // results.
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A positive count refreshes the list. A zero count, for example after a short
                // query, invalidates it and hides the rows.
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
        // Every row returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated and its holder is stored as the tag, while a recycled row reuses
        // the tagged holder. This skips repeated findViewById calls.
        if (row == null) {
            row = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
            holder = new PlaceViewHolder();
            holder.placeName = (MyFontTextView) row.findViewById(R.id.tvPlaceName);
            holder.placeAddress = (MyFontTextView) row.findViewById(R.id.tvPlaceAddress);
            row.setTag(holder);
        } else {
            holder = (PlaceViewHolder) row.getTag();
        }

        AutocompletePrediction prediction = getItem(position);

        // Matched parts of the primary and secondary text are shown in bold.
        holder.placeName.setText(prediction.getPrimaryText(boldStyle));
        holder.placeAddress.setText(prediction.getSecondaryText(boldStyle));
        return row;
    }

    private class PlaceViewHolder {
        MyFontTextView placeName, placeAddress;
    }

    /**
     * Only stores the value in this adapter's field.
     */
    public void setLocale(String locale){
        this.locale = locale;


    }
}
