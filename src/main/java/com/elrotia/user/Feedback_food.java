/*
 * Collects a delivery rating and a food rating, each with a comment, for one order and posts them.
 * onCreate reads the order JSON from the intent extras and converts it from org.json to a Gson
 * object. If the order is a pickup order, the delivery section is hidden. The submit button sends
 * the current values, and skip zeroes both ratings and clears both texts before taking the same
 * path. A valid reply always shows its message, and opens the main drawer only when it reports
 * success.
 */
package com.elrotia.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.faras.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrotia.user.components.MyFontEdittextView;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiClient;
import api.response.ApiResponseParser;

import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Feedback_food extends BaseActivity {
	//============================layout================================
	private Button submitButton;
	private RatingBar deliveryRating,foodRating;
	private MyFontEdittextView deliveryFeedback,foodFeedback;
	/**
	 * Gson form of the order. It stays null when the intent has no extras.
	 */
	private JsonObject order;
	/**
	 * Despite the key name "order_id", this holds the whole order JSON, which must contain "_id"
	 * and "order_payments".
	 */
	private String orderJson = "";
	private LinearLayout skipLayout,rateDeliveryLayout;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback_food);
		
		submitButton=findViewById(R.id.btnsubmit_feedback);
		deliveryRating=findViewById(R.id.ratingBar);
		foodRating=findViewById(R.id.ratingBar_food);
		deliveryFeedback=findViewById(R.id.delivery_feedback);
		foodFeedback=findViewById(R.id.food_feedback);
		skipLayout=findViewById(R.id.llskip);
		rateDeliveryLayout=findViewById(R.id.llrate_delivery);
		skipLayout.setVisibility(View.VISIBLE);
		
		skipLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		if (getIntent().getExtras() !=null) {
			orderJson = getIntent().getExtras().getString("order_id");
			
			try {
				// The string is parsed by org.json, turned back into a string and parsed again by
				// Gson. Only a JSONException from the first parse is caught, and it is rethrown
				// unchecked.
				JSONObject jsonObject = new JSONObject(orderJson);  // Convert orderJson to JSONObject
				JsonParser parser = new JsonParser();
				JsonElement jsonElement = parser.parse(String.valueOf(jsonObject));
				order = jsonElement.getAsJsonObject();
				Log.d("444444444444",""+order);
				JsonObject order_payment = order.get("order_payments").getAsJsonObject();
				//check is pickup order
				if (order_payment.get("is_user_pick_up_order").getAsBoolean()) {
					// Hiding the row does not reset deliveryRating, so its current value is still
					// sent for pickup orders.
					rateDeliveryLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		
		
		deliveryRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only sets the bar to the value it just reported. The value is read back when the
				// feedback is submitted.
				ratingBar.setRating(rating);
			}
		});
		foodRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ratingBar.setRating(rating);
			}
		});
	}
	
	@Override
	public void onConnectivityChanged(boolean isConnected) {
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnsubmit_feedback:
				submitFeedback();
				break;
			case R.id.llskip:
				// Skip reuses the submit path, so the server gets ratings of 0 and empty comment
				// strings rather than no request.
				deliveryRating.setRating(0);
				foodRating.setRating(0);
				foodFeedback.setText("");
				deliveryFeedback.setText("");
				submitFeedback();
				break;
		}
	}
	
	@Override
	public void onDeclined() {
	
	}
	
	@Override
	public void onLocationProvidersChanged(boolean isConnected) {
	
	}
	
	@Override
	public void onApproved() {
	
	}


//========================================= Others Functions=================================
	//submit feedback
	private void submitFeedback() {
		// Relies on order having been set in onCreate. Any exception here, including a missing
		// order, is caught, printed and the progress dialog dismissed. The keys are sent spelled exactly as shown.
		try {
			AppUtils.showCustomProgressDialog(Feedback_food.this, "", false, null);
			JsonObject jsonObject=new JsonObject();
			jsonObject.addProperty("order_id",order.get("_id").getAsString());
			// getRating returns a float, so half stars are sent as, for example, 3.5.
			jsonObject.addProperty("delivery_ratting",deliveryRating.getRating());
			jsonObject.addProperty("food_ratting",foodRating.getRating());
			jsonObject.addProperty("food_feedback",foodFeedback.getText().toString());
			jsonObject.addProperty("delivery_feedback",deliveryFeedback.getText().toString());
			ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
			// The auth token goes as its own argument, and the body is converted by
			// ApiClient.toRequestBody.
			Call<JsonObject> call=apiInterface.givratting_order(sessionManager.getAuthorizationToken(),ApiClient.toRequestBody(jsonObject));
			call.enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					AppUtils.dismissProgressDialog();
					ApiResponseParser.getInstance().init(Feedback_food.this);
					if (ApiResponseParser.getInstance().isValidResponse(response)) {
						// Success needs both an HTTP success and a body "success" field of true.
						// Only then does the main drawer open.
						if (response.isSuccessful() && response.body().get("success").getAsBoolean()) {
							response.body().getAsJsonObject("order");
							openMainDrawer();
						}
                        // Shown for every reply the parser accepts, whether or not it succeeded.
                        AppUtils.showToast(response.body().get("message").getAsString(), Feedback_food.this);

					}
				}
				
				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {
					// A network failure only closes the dialog, so the user stays on the screen
					// and can submit again.
					AppUtils.dismissProgressDialog();
				}
			});
		}
		catch (Exception e){
			AppUtils.dismissProgressDialog();
			e.printStackTrace();
		}

}
}
