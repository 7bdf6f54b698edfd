/*
 * Shows one charity's details taken from the launching intent and lets the user donate points to
 * it, either by typing an amount or by tapping a package from a server-supplied list. onCreate
 * fills the views, requests the package list and sets up a two-column grid; tapping a cell opens a
 * confirmation dialog, and both donation paths send the same donate request. Server replies come
 * back through onTaskCompleted, which routes them by request id. Request 392 refills the
 * pointsList that the nested adapter reads directly. Request 731 closes the progress dialog and
 * opens a success or denial dialog. The charity phone number from the intent goes with every
 * donation body.
 */
package com.elrotia.user;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.faras.R;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.components.MyFontTextView;

import app.model.Note;

import network.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

public class ActivityDonationsDetails extends BaseActivity {

    private TextView phoneView,nameView,descriptionView;
    private ImageView imageView;
    private Button placeOrderButton;

    /**
     * Set from intent extras in onCreate; when the intent has no extras, all four stay null.
     */
    private String charityName, charityDescription, phoneNumber, imageUrl;
    private EditText donationInput;
    private RecyclerView packagesView;
    private DonationPackageAdapter packageAdapter;
    /**
     * Backs the package grid. The adapter keeps this same list, so showPackages clears and refills
     * it in place and then notifies, instead of building a new adapter.
     */
    private ArrayList<Note> pointsList;

    @Override
    public void onConnectivityChanged(boolean connected) {

    }

    @Override
    public void onTaskCompleted(String response, int reqId) {
        // The donate request opens a progress dialog before it is sent, so an empty reply to
        // request 731 still has to remove it. Request 392 opens none, so nothing is removed for
        // it.
        if (TextUtils.isEmpty(response)) {
            if (reqId == 731) AppUtils.removeCustomProgressDialog();
            return;
        }
        switch (reqId) {
            case 731:
                AppLogger.log("DONATE_POINTS_TO_CHARITY", response);
                handleDonateResponse(response);
                break;
            case 392:
                AppLogger.log("GET_DONATIONS_PACKAGES", response);
                showPackages(response);
                break;
        }
    }

    @Override
    public void onDeclined() {

    }

    @Override
    public void onLocationProvidersChanged(boolean providersOpen) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPlaceOrder) {
            submitDonation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donations_details);
        initToolBar();
        // Extras are read only when present. With none, the text views receive null and Glide is
        // given a null URL.
        if (getIntent().getExtras() != null) {
            phoneNumber = getIntent().getStringExtra("number");
            charityName = getIntent().getStringExtra("name");
            // Concatenating an empty string turns a missing image extra into the text "null"
            // instead of a null reference.
            imageUrl = getIntent().getStringExtra("image") + "";
            charityDescription = getIntent().getStringExtra("description");
        }

        nameView = findViewById(R.id.tvname);
        descriptionView = findViewById(R.id.tvdiscription);
        phoneView = findViewById(R.id.tvphone);
        imageView = findViewById(R.id.ivimage);
        placeOrderButton = findViewById(R.id.btnPlaceOrder);
        donationInput = findViewById(R.id.etDonation);

        placeOrderButton.setOnClickListener(this);

        Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imageView);
        nameView.setText(charityName);
        phoneView.setText(phoneNumber);
        descriptionView.setText(charityDescription);
        setToolbarTitle("Donations");

        // showPackages uses pointsList and packageAdapter, so the reply to this request must not
        // be handled before the lines below have assigned them.
        requestDonationPackages();
        pointsList = new ArrayList<>();

        packagesView = findViewById(R.id.rvdonation_packages);
        packageAdapter = new DonationPackageAdapter(pointsList);
        packagesView.setLayoutManager(new GridLayoutManager(this, 2));
        // A tap reads that cell's point text from pointsList by position and asks for confirmation
        // before anything is sent. Long presses do nothing.
        packagesView.addOnItemTouchListener(new RecyclerItemClickListener(this, packagesView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showConfirmDialog(pointsList.get(position).getText(),charityName);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        packagesView.setAdapter(packageAdapter);
    }

    /**
     * Sends the session user id and token, the chosen points string and the charity phone as
     * request 731, then shows the donate progress dialog. On a fresh JSONObject each accumulate
     * acts like put, because every key is added once; adding a key twice would turn its value into
     * an array.
     */
    private void donatePoints(String points) {
        JSONObject map=new JSONObject();
        try {
            map.accumulate("user_id", UserSession.getUserId());
            map.accumulate("token", UserSession.getSessionToken());
            map.accumulate("points_amount", points);
            map.accumulate("phone", phoneNumber);
            new ApiRequest(this, "https://api.example/donate_points_to_charity",map, 731, this, "POST");
            AppUtils.showCustomProgressDialog(this, getResources().getString(R.string.text_donate), false, null);
        } catch (JSONException e) {
            AppLogger.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * On success, each element's points field becomes one Note, so
     * {"points":[{"points":"50"},{"points":"100"}]} yields two cells reading 50 and 100. A false
     * success flag hides the grid and leaves pointsList untouched. Malformed JSON is only logged.
     */
    private void showPackages(String response) {
        try {
            AppUtils.removeCustomProgressDialog();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                // Clearing first makes a repeated reply replace the cells rather than append
                // duplicates.
                pointsList.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("points");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Note note = new Note();
                    note.setText(jsonArray.getJSONObject(i).getString("points"));
                    pointsList.add(note);
                }
                packagesView.setVisibility(View.VISIBLE);
                packageAdapter.notifyDataSetChanged();
            } else {
                packagesView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            AppLogger.logError("POINTS_EXHANGE", e);
        }
    }

    /**
     * Both branches build a toast from error_code before closing the progress dialog. getString
     * throws when that field is missing, so such a reply lands in the catch: the dialog is closed
     * there, but no result dialog appears.
     */
    private void handleDonateResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                AppUtils.showErrorToast(jsonObject.getString("error_code"), ActivityDonationsDetails.this);
                AppUtils.removeCustomProgressDialog();
                showSuccessDialog();
            } else {
                AppUtils.showErrorToast(jsonObject.getString("error_code"), ActivityDonationsDetails.this);
                AppUtils.removeCustomProgressDialog();
                showDenyDialog();
            }
        } catch (JSONException e) {
            AppLogger.logError("ReferralEnterActivity", e);
            AppUtils.removeCustomProgressDialog();
        }
    }

    /**
     * The body carries only the session user id and token, not the charity phone. The reply
     * returns as request 392.
     */
    private void requestDonationPackages() {
        JSONObject map = new JSONObject();
        try {
            map.accumulate("user_id", UserSession.getUserId());
            map.accumulate("token", UserSession.getSessionToken());
            new ApiRequest(ActivityDonationsDetails.this, "https://api.example/get_donations_package", map, 392, ActivityDonationsDetails.this, "POST");
        } catch (JSONException e) {
            AppLogger.logError("ViewPaymentActivity", e);
        }
    }


    /**
     * Only a completely empty field is rejected; any other text is sent as typed. Unlike a package
     * tap, this path skips the confirmation dialog.
     */
    private void submitDonation() {
        if (donationInput.getText().toString().equals("")){
            Toast.makeText(this, "enter Donation points", Toast.LENGTH_SHORT).show();
        }else {
            JSONObject map=new JSONObject();
            try {
                map.accumulate("user_id", UserSession.getUserId());
                map.accumulate("token", UserSession.getSessionToken());
                map.accumulate("points_amount", donationInput.getText());
                map.accumulate("phone", phoneNumber);
                new ApiRequest(this, "https://api.example/donate_points_to_charity",map, 731, this, "POST");
                AppUtils.showCustomProgressDialog(this, getResources().getString(R.string.text_donate), false, null);
            } catch (JSONException e) {
                AppLogger.logError("ViewPaymentActivity", e);
            }
        }
    }


    /**
     * Builds a full-width dialog with a transparent background. Its close button dismisses it and
     * then leaves the activity through onBackPressed.
     */
    private void showSuccessDialog() {
        Log.d("adaaaa","-------------------");
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_succes_reponse);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        MyFontTextView tvNotifyMessagedeny = dialog.findViewById(R.id.tvNotifyMessage);
        MyFontButton btclose = dialog.findViewById(R.id.btnClose);

        tvNotifyMessagedeny.setText("Your points has been Donated successfully.");
        btclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.setCancelable(true);
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Pay dismisses the dialog first and then donates exactly the amount named in the message. Close
     * only dismisses the dialog, so nothing is sent.
     */
    public void showConfirmDialog(final String points_amount, String name) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pay_donation);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvNotifyMessage = dialog.findViewById(R.id.tvdialogtxt);
        Button btclose = dialog.findViewById(R.id.btnClose);
        Button btpay = dialog.findViewById(R.id.btnpay);
        tvNotifyMessage.setText("Are you sure you want to donate "+points_amount+" points to  "+name+" ?");
        btclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                donatePoints(points_amount);
            }
        });
        dialog.show();
    }

    /**
     * Closing only dismisses this dialog. The activity stays open so the user can try again.
     */
    public void showDenyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogdeny);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btclose = dialog.findViewById(R.id.btnClose);
        MyFontTextView tvNotifyMessagedeny = dialog.findViewById(R.id.tvNotifyMessagedeny);
        btclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvNotifyMessagedeny.setText("Your Donation points was not successful.");
        dialog.show();
    }


    /**
     * Renders each Note's text as one grid cell. It keeps the list reference it was given, so
     * refills of pointsList appear after notifyDataSetChanged.
     */
    class DonationPackageAdapter extends RecyclerView.Adapter<DonationPackageAdapter.PackageViewHolder> {
        private List<Note> packages;

        public DonationPackageAdapter(List<Note> packages) {
            this.packages = packages;
        }

        @Override
        public void onBindViewHolder(DonationPackageAdapter.PackageViewHolder holder, int position) {
            Note Package = packages.get(position);
            holder.titleView.setText(Package.getText());
        }

        @Override
        public DonationPackageAdapter.PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_donation_points, parent, false);
            return new DonationPackageAdapter.PackageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }

        /**
         * Looks up the points text view once per inflated cell, so binding only has to set its
         * text.
         */
        class PackageViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public PackageViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_points);
            }
        }
    }

}
