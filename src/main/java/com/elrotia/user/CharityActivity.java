/*
 * Shows a list of charities fetched from the server and opens a detail screen for the one the user
 * taps. onCreate sends the list request with code 730 and builds the RecyclerView. The reply comes
 * back through onTaskCompleted, which routes it by request code to handleCharitiesResponse or
 * handleDonateResponse. The activity and CharityAdapter share one charities list by reference, so
 * the screen updates only when that list is refilled and notifyDataSetChanged is called.
 * Base-class connectivity and location callbacks show or dismiss the settings and confirm dialogs.
 */
package com.elrotia.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

import java.util.ArrayList;
import java.util.List;

import app.model.Charity;
import app.util.AppLogger;
import app.util.AppUtils;
import network.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

public class CharityActivity extends BaseActivity {

    private CharityAdapter adapter;
    private RecyclerView charityRecycler;
    /**
     * Read from the "transferable_pints" intent extra in onCreate; it is 0 when the extra is
     * absent.
     */
    private int transferablePoints;

    /**
     * This same instance is handed to CharityAdapter, so it has to be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<Charity> charities;

    /**
     * Shows the settings dialog while the network is down and dismisses it once connectivity
     * returns.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {

            dismissSettingsDialog();
        } else {
            showSettingsDialog();
        }
    }


    @Override
    public void onApproved() {

    }

    @Override
    public void onDeclined() {

    }

    /**
     * Shows the confirm dialog while location providers are off and dismisses it once they are on
     * again.
     */
    @Override
    public void onLocationProvidersChanged(boolean enabled) {

        if (enabled) {
            dismissConfirmDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs the default back behaviour first, then chooses the close animation by platform level:
     * overrideActivityTransition from API 34, and overridePendingTransition below it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Dispatches server replies by the request code given to ApiRequest: 730 for the charity list
     * and 731 for a donation.
     */
    @Override
    public void onTaskCompleted(String result, int requestType) {
        // An empty reply never reaches a handler. Only the list request hides the progress dialog
        // here, because for that request the handler would normally be the one to close it.
        if (TextUtils.isEmpty(result)) {
            if (requestType == 730) AppUtils.hideProgressDialog();
            return;
        }

        switch (requestType) {
            case 730:
                AppLogger.log("CHARITY_RESPONSE", result);
                handleCharitiesResponse(result);
                break;

            case 731:
                AppLogger.log("DONATE_POINTS_TO_CHARITY", result);
                handleDonateResponse(result);
                break;
        }
    }
    private void handleCharitiesResponse(String jsonString) {
        try {
            // The dialog is hidden before parsing so that it closes even when the JSON is
            // malformed.
            AppUtils.hideProgressDialog();
            JSONObject charityJson = new JSONObject(jsonString);
            boolean successStatus = charityJson.getBoolean("success");

            if (successStatus) {
                // Clearing first keeps a repeated reply from duplicating entries.
                charities.clear();
                JSONArray charityArray = charityJson.getJSONArray("charity_list");

                for (int index = 0; index < charityArray.length(); index++) {
                    Charity charity = new Charity();
                    charity.setId(charityArray.getJSONObject(index).getString("_id"));
                    charity.setPhone(charityArray.getJSONObject(index).getString("phone"));
                    charity.setName(charityArray.getJSONObject(index).getString("name"));
                    charity.setDescription(charityArray.getJSONObject(index).getString("desc"));
                    charity.setLogoUrl("https://uploads.service.example/"+charityArray.getJSONObject(index).getString("logo"));
                    charities.add(charity);
                }

                charityRecycler.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

            } else {
                // When the server reports failure, the whole list is hidden instead of showing
                // stale or empty rows.
                charityRecycler.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            AppLogger.logException("POINTS_EXHANGE", e);
        }
    }
    /**
     * Posts the user id and session token and shows a loading dialog. That dialog is closed by
     * handleCharitiesResponse, or by onTaskCompleted when the reply is empty.
     */
    private void requestCharities() {
        JSONObject params = new JSONObject();
        try {
            params.accumulate("user_id", UserSession.getUserId());
            params.accumulate("token", UserSession.getSessionToken());

            AppUtils.showProgressDialog(CharityActivity.this, getResources().getString(R.string.msg_loading), false, null);
            // Request code 730 routes the reply to handleCharitiesResponse through onTaskCompleted.
            new ApiRequest(CharityActivity.this, "https://api.service.example/get_charities", params, 730, CharityActivity.this, "POST");
        } catch (JSONException e) {
            AppLogger.logException("PointsExchange", e);
        }
    }

    /**
     * Reads the success flag and shows the server's error_code text as a toast in both outcomes,
     * then hides the progress dialog. Only on success does it go on to the points display. A JSON
     * error is just logged.
     */
    private void handleDonateResponse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean successStatus = json.getBoolean("success");
            if (successStatus) {

                AppUtils.showErrorToast(json.getString("error_code"), CharityActivity.this);
                AppUtils.hideProgressDialog();
                openPointsDisplay();

            } else {

                AppUtils.showErrorToast(json.getString("error_code"), CharityActivity.this);
                AppUtils.hideProgressDialog();
            }
        } catch (JSONException e) {
            AppLogger.logException("ReferralEnterActivity", e);
        }
    }
    /**
     * Loads the charity list, sets up the toolbar and title, reads the points extra and wires the
     * RecyclerView with its click handling and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);

        requestCharities();

        initToolbar();

        if (getIntent() != null) {
            transferablePoints = getIntent().getIntExtra("transferable_pints", 0);
        }

        setToolbarTitle(getResources().getString(R.string.text_donate));

        charityRecycler = findViewById(R.id.rcvCharityList);
        charities = new ArrayList<>();
        adapter = new CharityAdapter(charities);
        charityRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Taps are detected by a touch listener on the RecyclerView, not inside the adapter. The
        // tapped position indexes straight into charities to copy phone, name, logo URL and
        // description into extras for ActivityDonationsDetails.
        charityRecycler.addOnItemTouchListener(new RecyclerItemClickListener(CharityActivity.this, charityRecycler, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(CharityActivity.this, ActivityDonationsDetails.class);
                intent.putExtra("number",charities.get(position).getPhone());
                intent.putExtra("name",charities.get(position).getName());
                intent.putExtra("image",charities.get(position).getLogoUrl());
                intent.putExtra("description",charities.get(position).getDescription());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        charityRecycler.setAdapter(adapter);
    }

    /**
     * Reads straight from the list it was constructed with and keeps no copy, so the item count
     * and the bound rows follow the activity's current contents.
     */
    class CharityAdapter extends RecyclerView.Adapter<CharityAdapter.CharityViewHolder> {

        private List<Charity> charities;

        public CharityAdapter(List<Charity> charities) {
            this.charities = charities;
        }

        @NonNull
        @Override
        public CharityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_charities_list, parent, false);
            return new CharityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CharityViewHolder holder, int position) {
            Charity charity = charities.get(position);
            // Loads the logo at 80x80 with no fade. The ellipse drawable appears while the image
            // loads and also when the URL is null.
            Glide.with(CharityActivity.this)
                    .load(charity.getLogoUrl())
                    .dontAnimate()
                    .fallback(R.drawable.ellipse)
                    .override(80, 80)
                    .placeholder(R.drawable.ellipse)
                    .into(holder.imageView);

            holder.phoneText.setText(charity.getPhone());
            holder.nameText.setText(charity.getName());
        }

        @Override
        public int getItemCount() {
            return charities.size();
        }

        /**
         * Caches the row's name, phone and logo views so they are looked up once per row view
         * rather than on every bind.
         */
        class CharityViewHolder extends RecyclerView.ViewHolder {
            MyFontTextView nameText,phoneText;
            ImageView imageView;

            public CharityViewHolder(@NonNull View itemView) {
                super(itemView);
                 nameText = itemView.findViewById(R.id.tvCharityName);
                  phoneText = itemView.findViewById(R.id.tvCharityPhone);

                imageView = itemView.findViewById(R.id.ivCharityImage);
            }
        }
    }

}
