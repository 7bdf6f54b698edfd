/*
 * Turns the spin-and-win draw history into list rows. The constructor flattens every given JSON
 * array into one list of draw objects, so positions run across all arrays in order.
 * onBindViewHolder reads each draw through firstOf, which accepts either of two key spellings, and
 * formats its creation time through formatDate. Rows with no picture hide the image view, and the
 * others load it with Glide.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The user's past spin-and-win draws. The screen hands over the "lotteries" arrays it received;
 * every draw of them is one row with the prize (value and kind), its picture when there is one,
 * and the date.
 */
public class ShakeHistoryAdapter extends RecyclerView.Adapter<ShakeHistoryAdapter.DrawViewHolder> {

    private final Context context;
    private final List<JsonObject> draws = new ArrayList<>();

    public ShakeHistoryAdapter(Context context, List<JsonArray> lotteries) {
        this.context = context;
        if (lotteries != null) {
            for (JsonArray array : lotteries) {
                // A null array or an element that is not a JSON object is skipped, so two arrays
                // of three objects with one null element give five rows.
                if (array == null) {
                    continue;
                }
                for (JsonElement draw : array) {
                    if (draw != null && draw.isJsonObject()) {
                        draws.add(draw.getAsJsonObject());
                    }
                }
            }
        }
    }

    @Override
    public DrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shake_history, parent, false);
        return new DrawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawViewHolder holder, int position) {
        JsonObject draw = draws.get(position);
        String value = firstOf(draw, "lottery_value", "value");
        String kind = firstOf(draw, "type", "value_type");
        // With value "50" and kind "points" the row reads "50 points"; with no kind, only "50".
        holder.value.setText(TextUtils.isEmpty(kind) ? value : value + " " + kind);
        holder.date.setText(formatDate(JsonText.get(draw, "created_at")));
        String picture = firstOf(draw, "picture", "pic");
        // Visibility is set on every bind because a recycled holder keeps the visibility of the
        // row it showed before.
        if (TextUtils.isEmpty(picture)) {
            holder.picture.setVisibility(View.GONE);
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            // A picture already starting with "http" is loaded as is; anything else is treated as
            // a path on the uploads host.
            String url = picture.startsWith("http") ? picture : "https://uploads.wheel-app.example/" + picture;
            Glide.with(context).load(url).into(holder.picture);
        }
    }

    /**
     * Returns the value under key, or the value under otherKey when the first is empty or absent.
     */
    private static String firstOf(JsonObject draw, String key, String otherKey) {
        String value = JsonText.get(draw, key);
        return TextUtils.isEmpty(value) ? JsonText.get(draw, otherKey) : value;
    }

    /** The server's UTC ISO time shown as "MMM dd, yyyy" in the device zone; other text as sent. */
    private static String formatDate(String createdAt) {
        if (TextUtils.isEmpty(createdAt)) {
            return "";
        }
        // The literal Z plus the UTC zone makes the parsed instant UTC, which is then shown in the
        // device's default zone and locale. A new formatter is made on each call, so none is
        // shared between binds.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(serverFormat.parse(createdAt));
        } catch (ParseException e) {
            return createdAt;
        }
    }

    @Override
    public int getItemCount() {
        return draws.size();
    }

    static class DrawViewHolder extends RecyclerView.ViewHolder {
        final MyFontTextView value;
        final MyFontTextView date;
        final ImageView picture;

        DrawViewHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.tvShakeHistoryValue);
            date = itemView.findViewById(R.id.tvShakeHistoryDate);
            picture = itemView.findViewById(R.id.ivShakeHistoryPicture);
        }
    }
}
