/*
 * Shows a JSON array of ambulance options in a RecyclerView, one row per array element.
 * getItemCount reports the array length, onCreateViewHolder inflates a row and looks up its two
 * text views, and onBindViewHolder reads the element at the row position and writes its "name"
 * string into the first text view. The array is held by reference, so outside changes to it reach
 * the list only after the adapter is notified.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmbulanceOptionAdapter extends RecyclerView.Adapter<AmbulanceOptionAdapter.AmbulanceViewHolder> {
    Context context;
    JSONArray options;

    public AmbulanceOptionAdapter(Context context, JSONArray jsonArray) {
        Log.d("jarray", "" + jsonArray);
        this.context = context;
        this.options = jsonArray;
    }

    @Override
    public void onBindViewHolder(AmbulanceViewHolder holder, int position) {
        try {
            // A missing element or a missing "name" key raises JSONException, which is rethrown
            // unchecked, so a malformed entry stops the bind instead of leaving a blank row.
            JSONObject jsonObject = this.options.getJSONObject(position);
            Log.d("tttttttttttest", "" + jsonObject);
            holder.cityName.setText(jsonObject.getString("name"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public AmbulanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmbulanceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_choss_ambulance_option, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.options.length();
    }

    protected class AmbulanceViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView cityName;
        MyFontTextView price;

        public AmbulanceViewHolder(View v) {
            super(v);
            this.cityName = (MyFontTextView) v.findViewById(R.id.tvcity_ambulance);
            this.price = (MyFontTextView) v.findViewById(R.id.ambulance_price);
        }
    }
}
