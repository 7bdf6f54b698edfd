/*
 * Shows each object of a JSONArray as a row holding its "district_name" string. Elements are read
 * by index on every bind, and the array length is the item count.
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

public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.DistrictViewHolder> {

    Context context;
    JSONArray districts;
    public DistrictAdapter(Context context, JSONArray districts) {
        // Writes the whole array to the debug log each time an adapter is built.
        Log.d("jarray",districts+"");
        this.context=context;
        this.districts=districts;
    }



    @Override
    public void onBindViewHolder(DistrictViewHolder holder, int position) {
        try {
            JSONObject object=districts.getJSONObject(position);
            Log.d("tttttttttttest",object+"");
            // A missing "district_name" key or an element that is not an object makes the JSON
            // getters throw JSONException. It is rethrown unchecked, so the bind crashes instead
            // of showing an empty row.
            holder.name.setText(object.getString("district_name"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public DistrictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_district, parent, false);

        return (new DistrictViewHolder(v));
    }

    @Override
    public int getItemCount() {
        // Counts every element, including any that would make onBindViewHolder throw.
        return districts.length();
    }

    protected class DistrictViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView name;


        public DistrictViewHolder(View itemView) {
            super(itemView);
            name = (MyFontTextView) itemView.findViewById(R.id.districtname);
        }
    }
}
