/*
 * Shows a live map of the provider delivering the active order, with the provider's photo, name
 * and rating, the order number and the estimated time. While the screen is started, a
 * single-thread scheduler ticks every 5 seconds and posts a message to a main-thread Handler,
 * which sends the order, user and provider ids to the provider location endpoint. Each successful
 * reply places or moves the provider marker, places the drop-off marker and appends both points to
 * latLngList. It then animates the camera toward the provider unless a camera animation is still
 * running. The first reply also fits the camera to those points and loads the vehicle pin image,
 * and polling is started in onStart and shut down in onStop.
 */
package com.elrotia.user.mart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.faras.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;
import com.elrotia.user.mart.models.datamodels.Order;
import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import com.elrotia.user.mart.models.responsemodels.ProviderLocationResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import network.ApiClient;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppLogger;
import app.util.LatLngInterpolator;
import utils.ViewUtils;

public class ProviderTrackActivity extends BaseMartActivity implements OnMapReadyCallback {
    /**
     * True between startSchedule and stopSchedule; it stops a second executor from being created
     * and stops a shutdown of one that was never created.
     */
    public boolean isScheduleStart;
    private CustomEventMapView customEventMapView;
    private ImageView ivProviderImage;
    private ImageView ivTargetLocation;
    private LinearLayout ivCallProvider;
    private MyAppTitleFontTextView tvProviderName;
    private MyFontTextView tvOrderEstTime;
    private MyFontTextView tvProviderRatings;
    private ActiveOrderResponse activeOrderResponse;
    private Order order;
    private MyFontTextView tvOrderNumber;
    private ScheduledExecutorService updateLocationSchedule;
    /**
     * Bound to the thread that runs initHandler, which is onCreate and so the main thread; it
     * moves each scheduled tick off the executor thread before any map or network work begins.
     */
    private Handler handler;
    /**
     * Grows on every successful poll by the provider point, plus the drop point when known, and is
     * never cleared, so bounds fitted from it cover every position seen so far. It is created at
     * the end of onCreate, before onStart can start polling.
     */
    private ArrayList<LatLng> latLngList;
    private GoogleMap googleMap;
    private LatLng destinationLatLng;
    /**
     * Null until the first successful poll; setMarkerOnLocation uses its being null to recognise
     * the first reply.
     */
    private Marker providerMarker;
    private Marker destinationMarker;
    /**
     * False while updateCamera's 3-second animation runs; both the finish and the cancel callbacks
     * set it back so a later poll can start a new one.
     */
    private boolean isCameraIdle = true;

    /**
     * startSchedule's runnable posts to the Handler created here, and each message triggers
     * exactly one location request whatever it contains. onCreate runs this before onStart starts
     * the schedule, so the handler always exists when the first tick fires.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                ProviderTrackActivity.this.getProviderLocation();
            }
        };
    }

    /**
     * Fills the header views from the intent extras, so loadExtraData must run first with both
     * activeOrderResponse and order present. destinationLatLng is taken from the first destination
     * address only, and every later poll passes that same point as the drop location.
     */
    private void setOrderData() {
        String orderNumber = getResources().getString(R.string.text_order_number) + " #" + activeOrderResponse.getUniqueId();
        tvOrderNumber.setText(orderNumber);
        // The notfound_cat drawable is shown both while the image loads and if loading fails.
        Glide.with(this).load(activeOrderResponse.getProviderImage()).dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.notfound_cat, null)).into(ivProviderImage);
        tvProviderName.setText(activeOrderResponse.getProviderFirstName() + " " + activeOrderResponse.getProviderLastName());
        tvProviderRatings.setText(String.valueOf(activeOrderResponse.getProviderRate()));
        // Location index 0 is read as latitude and index 1 as longitude, matching LatLng's
        // argument order.
        destinationLatLng = new LatLng(activeOrderResponse.getDestinationAddresses().get(0).getLocation().get(0),
                activeOrderResponse.getDestinationAddresses().get(0).getLocation().get(1));
        tvOrderEstTime.setText(getResources().getString(R.string.text_est_time) + " " + ViewUtils.formatTime(order.getTotalTime()));
    }

    /**
     * Fits the camera so every point in list is visible, with dimen_map_bounce pixels of padding.
     * The list must not be empty, because LatLngBounds.Builder.build throws when no point was
     * included; onClick checks isEmpty, and the poll path always adds the provider point before
     * calling this.
     */
    private void setLocationBounds(boolean isAnimate, ArrayList<LatLng> list) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            boundsBuilder.include(list.get(i));
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce));
        // animateCamera eases to the bounds, moveCamera jumps at once; both current callers pass
        // false.
        if (isAnimate) {
            googleMap.animateCamera(cameraUpdate);
        } else {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Applies one poll's result to the map. On the first call, when providerMarker is null, it
     * adds the provider marker, starts the vehicle icon download and fits the camera to all
     * points. On later calls it slides the existing marker and leaves the camera to updateCamera.
     * The drop marker is added once with the delivery pin icon and only repositioned afterwards. A
     * null providerLatLng makes the call do nothing.
     */
    private void setMarkerOnLocation(LatLng providerLatLng, LatLng dropLatLng, float bearing, String mapPinUrl) {
        if (providerLatLng != null) {
            // the first provider marker decides whether the camera is fitted to the bounds
            int isFirstMarker;
            if (providerMarker == null) {
                (this.providerMarker = googleMap.addMarker(new MarkerOptions().position(providerLatLng)
                        .title(getResources().getString(R.string.text_provider_location)))).setAnchor(0.5F, 0.5F);
                downloadVehiclePin(mapPinUrl);
                isFirstMarker = 1;
            } else {
                animateMarker(providerMarker, providerLatLng, new LatLngInterpolator.Linear(), bearing);
                isFirstMarker = 0;
            }
            latLngList.add(providerLatLng);
            if (dropLatLng != null) {
                if (destinationMarker == null) {
                    BitmapDescriptor pinDescriptor = BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(AppCompatResources.getDrawable(this, R.drawable.ic_pin_delivery)));
                    this.destinationMarker = googleMap.addMarker(new MarkerOptions().position(dropLatLng)
                            .title(getResources().getString(R.string.text_drop_location)).icon(pinDescriptor));
                } else {
                    destinationMarker.setPosition(dropLatLng);
                }
                latLngList.add(dropLatLng);
            }
            // Example: the first poll adds provider P and drop D, so the list is [P, D] and the
            // camera is fitted to both. The second poll only slides the marker, though the list
            // becomes [P, D, P2, D].
            if (isFirstMarker != 0) {
                // Any exception from fitting the bounds is logged, for instance when the map view
                // cannot take a bounds update yet, so the rest of the poll handling still
                // finishes.
                try {
                    setLocationBounds(false, latLngList);
                } catch (Exception e) {
                    AppLogger.handleException("PROVIDER_TRACK_ACTIVITY", e);
                }
            }
        }
    }

    /**
     * Turns the camera to bearing and centres it on latLng over 3000 ms. Zoom and tilt are kept
     * because the builder starts from the current camera position. A call that arrives while an
     * animation is running is skipped, not queued, and the camera waits for the next poll.
     */
    private void updateCamera(float bearing, LatLng latLng) {
        if (isCameraIdle) {
            // Set before the animation starts so that a second call cannot start another one on
            // top of it.
            isCameraIdle = false;
            CameraPosition position = CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing).target(latLng).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    AppLogger.log("CAMERA", "FINISH");
                    ProviderTrackActivity.this.isCameraIdle = true;
                }

                // A user gesture or another camera move can cancel the animation, and that path
                // must free the flag too, or the camera would never follow the provider again.
                @Override
                public void onCancel() {
                    ProviderTrackActivity.this.isCameraIdle = true;
                    AppLogger.log("CAMERA", "cancelling camera");
                }
            });
        }
    }

    /**
     * Slides marker from its current position to finalPosition over 3000 ms with a linear time
     * curve. On every frame it passes the elapsed fraction (0 to 1) and both end points to
     * latLngInterpolator, then moves the marker to the point returned; at 1500 ms the fraction is
     * 0.5. The start point is read once, when the call is made. A null marker does nothing.
     */
    private void animateMarker(Marker marker, LatLng finalPosition, LatLngInterpolator latLngInterpolator, float bearing) {
        if (marker != null) {
            LatLng startPosition = marker.getPosition();
            LatLng endPosition = new LatLng(finalPosition.latitude, finalPosition.longitude);
            marker.getRotation();
            new LatLngInterpolator.LinearFixed();
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(3000L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        LatLng position = latLngInterpolator.interpolate(animatedFraction, startPosition, endPosition);
                        marker.setPosition(position);
                        marker.setAnchor(0.5F, 0.5F);
                    } catch (Exception e) {}
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                }
            });
            animator.start();
        }
    }

    /**
     * Reads the order summary from the "order" extra and the Order from the "order_id" extra. If
     * the intent has no extras both stay null, and setOrderData, which runs next, requires both.
     */
    private void loadExtraData() {
        if (getIntent().getExtras() != null) {
            activeOrderResponse = (ActiveOrderResponse) getIntent().getParcelableExtra("order");
            order = (Order) getIntent().getParcelableExtra("order_id");
        }
    }

    /**
     * Asks for the provider's current location for this order, sending provider_id, server_token,
     * user_id and order_id in the JSON body. A JSONException is only logged, and the request still
     * goes out with whatever fields were added. The failure callback does nothing, so a lost
     * request just waits for the next tick.
     */
    private void getProviderLocation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", activeOrderResponse.getProviderId());
            jsonObject.put("server_token", preferences.getSessionToken());
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("order_id", order.getId());
        } catch (JSONException e) {
            AppLogger.handleException("PROVIDER_TRACK_ACTIVITY", e);
        }
        ApiClient.getClient().create(ApiInterface.class).getProviderLocation(preferences.getApiHeader(), ApiClient.makeJSONRequestBody(jsonObject))
                .enqueue(new Callback<ProviderLocationResponse>() {
            @Override
            public void onFailure(Call<ProviderLocationResponse> call, Throwable t) {}

            @Override
            public void onResponse(Call<ProviderLocationResponse> call, Response<ProviderLocationResponse> response) {
                // Two checks are needed: apiResponseHandler first decides whether the HTTP
                // response is usable, then the body's own success flag is read; a false flag shows
                // a toast for its error code.
                if (ProviderTrackActivity.this.apiResponseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The map arrives asynchronously through onMapReady, and the first poll
                        // fires as soon as onStart runs, so replies that come before the map is
                        // ready are dropped and the next poll retries.
                        if (ProviderTrackActivity.this.googleMap == null) {
                            return;
                        }
                        float bearing = (float) response.body().getBearing();
                        // Same [latitude, longitude] order as the destination location.
                        LatLng providerLatLng = new LatLng(response.body().getProviderLocation().get(0),
                                response.body().getProviderLocation().get(1));
                        // Markers are updated before the camera. On the first reply the camera is
                        // therefore fitted to the bounds first and then animated to the provider
                        // at that fitted zoom.
                        ProviderTrackActivity.this.setMarkerOnLocation(providerLatLng, ProviderTrackActivity.this.destinationLatLng, bearing, response.body().getMapPinImageUrl());
                        ProviderTrackActivity.this.updateCamera(bearing, providerLatLng);
                    } else {
                        ViewUtils.showErrorToast(response.body().getErrorCode(), ProviderTrackActivity.this);
                    }
                }
            }
        });
    }

    protected void initViewById() {
        ivProviderImage = (ImageView) findViewById(R.id.ivRegisterProfileImage);
        ivCallProvider = (LinearLayout) findViewById(R.id.ivCallProvider);
        tvProviderName = (MyAppTitleFontTextView) findViewById(R.id.tvProviderName);
        tvOrderEstTime = (MyFontTextView) findViewById(R.id.tvOrderEstTime);
        tvProviderRatings = (MyFontTextView) findViewById(R.id.tvProviderRatings);
        tvOrderNumber = (MyFontTextView) findViewById(R.id.tvOrderNumber);
        customEventMapView = (CustomEventMapView) findViewById(R.id.customEventMapView);
        ivTargetLocation = (ImageView) findViewById(R.id.ivTargetLocation);
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call. The country phone
     * code and the phone are joined with nothing between them: code "+1" with phone "5550100"
     * gives tel:+15550100.
     */
    public void callProvider() {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + activeOrderResponse.getProviderCountryPhoneCode() + activeOrderResponse.getProviderPhone()));
        startActivity(intent);
    }

    /**
     * The activity itself handles clicks on both buttons and receives the map in onMapReady.
     * getMapAsync runs here, after customEventMapView.onCreate in onCreate.
     */
    protected void setViewListener() {
        ivCallProvider.setOnClickListener(this);
        customEventMapView.getMapAsync(this);
        ivTargetLocation.setOnClickListener(this);
    }

    /**
     * Does nothing while a schedule is already running. scheduleWithFixedDelay fires the first
     * tick at once and each later one 5 seconds after the previous tick ends. A tick only posts a
     * message, so it ends almost at once, and the network call runs from the handler rather than
     * on the executor thread.
     */
    public void startSchedule() {
        if (!isScheduleStart) {
            // polls the provider location every 5 seconds
            (updateLocationSchedule = Executors.newSingleThreadScheduledExecutor()).scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message message = ProviderTrackActivity.this.handler.obtainMessage();
                    ProviderTrackActivity.this.handler.sendMessage(message);
                }
            }, 0L, 5L, TimeUnit.SECONDS);
            AppLogger.log("PROVIDER_TRACK_ACTIVITY", "Schedule Start");
            isScheduleStart = true;
        }
    }

    /**
     * Stops polling in two stages. shutdown drops periodic ticks that are not yet due and waits up
     * to 60 seconds for a running one; shutdownNow then interrupts it and waits up to 60 more. The
     * waiting happens on the calling thread, which is the main thread when called from onStop. If
     * the wait is interrupted, the executor is forced down and the thread's interrupt flag is set
     * again.
     */
    public void stopSchedule() {
        if (isScheduleStart) {
            AppLogger.log("PROVIDER_TRACK_ACTIVITY", "Schedule Stop");
            this.updateLocationSchedule.shutdown();
            try {
                if (!this.updateLocationSchedule.awaitTermination(60L, TimeUnit.SECONDS)) {
                    this.updateLocationSchedule.shutdownNow();
                    if (!this.updateLocationSchedule.awaitTermination(60L, TimeUnit.SECONDS)) {
                        AppLogger.log("PROVIDER_TRACK_ACTIVITY", "Pool did not terminate");
                    }
                }
            } catch (InterruptedException e) {
                AppLogger.handleException("PROVIDER_TRACK_ACTIVITY", e);
                this.updateLocationSchedule.shutdownNow();
                Thread.currentThread().interrupt();
            }
            isScheduleStart = false;
        }
    }

    /**
     * Only stores the map; markers and camera are first set by the next successful poll.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    @Override
    public void onConnectivityChanged(boolean isEnable) {
        if (isEnable) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onLocationProvidersChanged(boolean isEnable) {
        if (isEnable) {
            closeConnectionDialog();
        } else {
            openConnectionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after super.onBackPressed so that the slide applies to the closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.ivCallProvider) {
            if (id == R.id.ivTargetLocation && !latLngList.isEmpty()) {
                setLocationBounds(false, latLngList);
            }
        } else {
            callProvider();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_track);
        initToolBar();
        initViewById();
        setToolbarBackEnabled(true);
        customEventMapView.onCreate(savedInstanceState);
        setViewListener();
        initHandler();
        loadExtraData();
        setOrderData();
        latLngList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // A MapView needs each activity lifecycle event passed on to it, so every lifecycle method
        // below forwards to customEventMapView.
        customEventMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        customEventMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        customEventMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        customEventMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tying polling to onStart and onStop means it runs only while the screen is visible; each
        // restart creates a new executor.
        startSchedule();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSchedule();
    }

    /**
     * Sets the provider marker's icon from mapPinUrl. A non-empty URL is loaded as a bitmap of
     * vehicle_pin_width by vehicle_pin_height, and the marker gets that bitmap on success or the
     * driver_car drawable on failure. An empty or null URL sets driver_car at once. Icon changes
     * go through runOnUiThread and are skipped when there is no provider marker.
     */
    public void downloadVehiclePin(String mapPinUrl) {
        if (!TextUtils.isEmpty(mapPinUrl)) {
            Glide.with(this).asBitmap().load(mapPinUrl)
                    .placeholder(R.drawable.ic_man_user_fill).error(R.drawable.ic_man_user_fill).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    AppLogger.handleException(getClass().getSimpleName(), e);
                    AppLogger.log("VEHICLE_PIN", "Download failed");
                    ProviderTrackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ProviderTrackActivity.this.providerMarker != null) {
                                ProviderTrackActivity.this.providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(AppCompatResources.getDrawable(ProviderTrackActivity.this,
                                        R.drawable.driver_car))));
                            }
                        }
                    });
                    // Returning true tells Glide the event is handled, so it is not passed on to
                    // the target.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    ProviderTrackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ProviderTrackActivity.this.providerMarker != null) {
                                ProviderTrackActivity.this.providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                            }
                        }
                    });
                    AppLogger.log("VEHICLE_PIN", "Download Successfully");
                    return true;
                }
            }).dontAnimate().override(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width),
                    getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height))
                    .submit(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width),
                    getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));
        } else {
            if (providerMarker != null) {
                providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(AppCompatResources.getDrawable(this, R.drawable.driver_car))));
            }
        }
    }
}
