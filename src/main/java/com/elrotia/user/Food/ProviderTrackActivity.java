/*
 * Tracks an order's provider on a Google map by polling the server for the provider's position
 * while the screen is visible. onStart starts a single-thread executor that, about every 5
 * seconds, posts a message to a Handler on the main thread. The handler calls
 * fetchProviderLocation, whose successful response places or slides the provider marker, appends
 * the point to locationList and pans the camera to it. Responses are dropped until onMapReady has
 * stored googleMap, and onStop shuts the executor down. Order data comes from two intent extras
 * read once in onCreate, which also fills the header views.
 */
package com.elrotia.user.Food;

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
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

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
import com.elrotia.user.BaseActivity;
import com.elrotia.user.components.CustomEventMapView;
import com.elrotia.user.components.MyAppTitleFontTextView;
import com.elrotia.user.components.MyFontTextView;

import network.ApiClient;

import models.Order;

import com.elrotia.user.mart.models.responsemodels.ActiveOrderResponse;
import com.elrotia.user.mart.models.responsemodels.ProviderLocationResponse;

import com.bumptech.glide.Glide;
import app.util.AppLogger;
import app.util.LatLngInterpolator;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProviderTrackActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * True from startTracking until stopTracking; it keeps onStart from creating a second executor
     * and keeps stopTracking from touching one that was never started.
     */
    public boolean scheduling = false;
    private CustomEventMapView mapView;
    private ImageView profileImage, targetLocationButton;
    /** The call row; the layout it shares with the mart tracking screen holds it as a LinearLayout. */
    private View callButton;
    private MyAppTitleFontTextView providerNameText;
    private MyFontTextView estTimeText, ratingsText, orderNumberText;
    private ActiveOrderResponse activeOrder;
    private Order order;
    private GoogleMap googleMap;
    private Handler mHandler;
    /**
     * Every position the provider marker has been given, plus the drop position when one is known,
     * in arrival order. It is only appended to, so the target button fits the whole trail seen so
     * far. It is created at the end of onCreate, before onStart can start polling.
     */
    private ArrayList<LatLng> locationList;
    private LatLng dropLatLng;
    private Marker providerMarker,dropMarker;
    /**
     * False while a camera animation from moveCamera runs. Both the finish and the cancel
     * callbacks reset it, so a cancelled animation does not block later pans.
     */
    private boolean cameraFree = true;

    /**
     * startTracking makes a fresh executor each time, because one that stopTracking has shut down
     * cannot be reused.
     */
    private ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Slides the marker from its current position to target over 3000 ms at constant speed, with
     * latLngInterpolator computing the intermediate points. A null marker does nothing. The run is
     * shorter than the 5-second delay between polls.
     */
    private void animateMarker(final Marker marker, LatLng target, LatLngInterpolator latLngInterpolator, final float rotation) {
        if (marker != null) {
            LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(target.latitude, target.longitude);
            marker.getRotation();

            final LatLngInterpolator.LinearFixed anim = new LatLngInterpolator.LinearFixed();

            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame computes the position for the elapsed fraction v, which runs from
                    // 0 to 1; at 1500 ms the LinearInterpolator gives v = 0.5, halfway through the
                    // move. An exception in one frame is swallowed so the animation keeps running.
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        // The anchor is set again on every frame to keep the icon centred on its
                        // position.
                        marker.setAnchor(0.5f, 0.5f);
                    } catch (Exception ex) {
                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    /**
     * The "order" extra supplies the ActiveOrderResponse and the "order_id" extra supplies an
     * Order object. With no extras both stay null. showOrderDetails and fetchProviderLocation
     * dereference both, so the starting intent must carry them.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            activeOrder = getIntent().getParcelableExtra("order");
            order = getIntent().getParcelableExtra("order_id");
        }
    }

    /**
     * Runs once per poll on the main thread. A failure while filling the JSON body is only logged,
     * and the request is still sent with the fields added so far.
     */
    private void fetchProviderLocation() {
        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", activeOrder.getProviderId());
            object.put("user_id", sessionManager.getUserId());
            object.put("server_token", sessionManager.getServerToken());
            object.put("order_id", order.getId());
        } catch (Exception e) {
            AppLogger.error("PROVIDER_TRACK_ACTIVITY", e);
        }

        apiInterface.getProviderLocation(ApiClient.makeJSONRequestBody(object)).enqueue(new Callback<ProviderLocationResponse>() {
            @Override
            public void onResponse(Call<ProviderLocationResponse> call, Response<ProviderLocationResponse> response) {
                // Only a successful HTTP result whose body reports success moves the map. A body
                // whose success flag is false shows its error code as a toast instead.
                if (parseContent.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // Until onMapReady has stored the map, successful positions are discarded
                        // and the next poll tries again.
                        if (googleMap == null)
                            return;
                        float bearing = (float) response.body().getBearing();
                        // The provider location arrives as a list; its first entry is used as
                        // latitude and its second as longitude.
                        LatLng location = new LatLng(response.body().getProviderLocation().get(0), response.body().getProviderLocation().get(1));
                        // dropLatLng goes in as the drop location. While it is null, updateMarkers
                        // adds no drop marker.
                        updateMarkers(location, dropLatLng, bearing, response.body().getMapPinImageUrl());
                        moveCamera(bearing, location);
                    } else {
                        ViewUtils.showErrorToast(response.body().getErrorCode(), ProviderTrackActivity.this);
                    }
                }

            }

            // Network failures are ignored, and the schedule fires again about 5 seconds later.
            @Override
            public void onFailure(Call<ProviderLocationResponse> call, Throwable t) {
            }
        });
    }

    private void createHandler() {
        // Handler() with no looper binds to the looper of the thread that creates it, which is the
        // main thread here. So fetchProviderLocation runs on the UI thread even though the
        // executor thread sends the messages. The message content is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fetchProviderLocation();
            }
        };
    }

    /**
     * The toolbar title and estimated time come from order. The order number, photo, name and
     * rating come from activeOrder.
     */
    private void showOrderDetails() {
        setToolbarTitle(order.getTitle());

        // With order number 1024 this gives the localized label followed by " #1024".
        String orderNo = getResources().getString(R.string.text_order_number) + " #" + activeOrder.getOrderNumber();

        orderNumberText.setText(orderNo);

        Log.d("getProviderImage", activeOrder.getProviderImage() + "");
        // The same drawable serves as the placeholder while loading and as the fallback when the
        // image fails.
        Glide.with(this).load(activeOrder.getProviderImage()).centerCrop()
                .placeholder(ResourcesCompat.getDrawable(getResources(), 2131230999, null))
                .error(ResourcesCompat.getDrawable(getResources(), 2131230999, null)).into(profileImage);

        providerNameText.setText(activeOrder.getProviderFirstName() + " " + activeOrder.getProviderLastName());

        ratingsText.setText(String.valueOf(activeOrder.getProviderRating()));

        estTimeText.setText(getResources().getString(R.string.text_est_time) + " " + ViewUtils.formatTime(order.getEstimatedTime()));

    }

    /**
     * Fits the camera to a box holding every point in locations, with offset pixels of padding;
     * animate chooses between an animated and an instant move. An empty list makes
     * LatLngBounds.Builder.build throw IllegalStateException. For that reason onClick checks for
     * an empty list and updateMarkers makes the call inside a try.
     */
    private void zoomToRoute(boolean animate, ArrayList<LatLng> locations) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng currentIndex : locations) {
            builder.include(currentIndex);
        }

        int offset = getResources().getDimensionPixelSize(2131166161);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), offset);
        if (animate)
            googleMap.animateCamera(cu);
        else
            googleMap.moveCamera(cu);
    }

    /**
     * The first non-null position creates the provider marker, starts loading its icon and fits
     * the camera to the route; later positions animate the existing marker. Each call appends the
     * provider position, and the drop position when known, to locationList. With a drop point the
     * list grows by two per poll, for example [p1, d, p2, d] after two polls. A null location
     * changes nothing.
     */
    private void updateMarkers(final LatLng location, LatLng dropLocation, float bearing, String providerImg) {
        if (location != null) {
            boolean isFirstLocation;
            // loadVehicleIcon is called only after the marker exists, so its callbacks have a
            // marker to set the icon on.
            if (providerMarker == null) {
                providerMarker = googleMap.addMarker(new MarkerOptions().position(location).title(getResources().getString(R.string.text_provider_location)));
                providerMarker.setAnchor(0.5f, 0.5f);
                loadVehicleIcon(providerImg);
                isFirstLocation = true;
            } else {
                animateMarker(providerMarker, location, new LatLngInterpolator.Linear(), bearing);
                isFirstLocation = false;
            }

            locationList.add(location);

            if (dropLocation != null) {
                if (dropMarker == null) {
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(ContextCompat.getDrawable(this, 2131231407)));
                    dropMarker = googleMap.addMarker(new MarkerOptions().position(dropLocation).title(getResources().getString(R.string.text_drop_location)).icon(icon));
                } else {
                    dropMarker.setPosition(dropLocation);
                }
                locationList.add(dropLocation);
            }
            // fit the route only when the provider marker has just been placed
            if (isFirstLocation) {
                try {
                    zoomToRoute(false, locationList);
                } catch (Exception e) {
                    AppLogger.error("PROVIDER_TRACK_ACTIVITY", e);
                }
            }
        }
    }

    /**
     * Pans to latLng and turns the map to bearing over 3000 ms. The current zoom and tilt are kept
     * because the new position is built from the current camera position. While a pan runs,
     * cameraFree is false, so positions that arrive meanwhile move the marker but not the camera.
     */
    private void moveCamera(float bearing, LatLng latLng) {

        if (cameraFree) {
            cameraFree = false;
            CameraPosition position = CameraPosition.builder(googleMap.getCameraPosition())
                    .bearing(bearing).target(latLng)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    cameraFree = true;
                    AppLogger.debug("CAMERA", "cancelling camera");
                }

                @Override
                public void onFinish() {
                    AppLogger.debug("CAMERA", "FINISH");
                    cameraFree = true;
                }
            });
        }
    }

    /**
     * Sets the provider marker's icon from imageUrl, or goes straight to the default vehicle
     * drawable when the URL is null or empty. The download is submitted as a bitmap sized by two
     * dimension resources, and the listener sets the icon itself. Returning true from both
     * callbacks tells Glide the event is handled.
     */
    public void loadVehicleIcon(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {

            try {
                Glide.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .placeholder(2131230978)
                        .error(2131230978)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean first) {
                                AppLogger.error(
                                        getClass().getSimpleName(),
                                        e);
                                AppLogger.debug("VEHICLE_PIN", "Download failed");
                                // Marker methods must be called on the main thread, so both
                                // callbacks post the icon change with runOnUiThread. On failure
                                // the default drawable replaces whatever icon the marker has.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (providerMarker != null) {
                                            providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(ContextCompat.getDrawable(ProviderTrackActivity.this, 2131230978))));
                                        }
                                    }
                                });
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean first) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (providerMarker != null) {
                                            providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                                        }
                                    }
                                });
                                AppLogger.debug("VEHICLE_PIN", "Download Successfully");
                                return true;
                            }
                        })
                        .centerCrop()
                        .override(getResources().getDimensionPixelSize(2131166389), getResources().getDimensionPixelSize(2131166388))
                        .submit(getResources().getDimensionPixelSize(2131166389), getResources().getDimensionPixelSize(2131166388));

            } catch (Exception ev) {
                ev.printStackTrace();
            }
        } else {
            if (providerMarker != null) {
                providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(ContextCompat.getDrawable(this, 2131230978))));
            }
        }
    }

    protected void bindViews() {
        profileImage = findViewById(R.id.ivRegisterProfileImage);
        callButton = findViewById(R.id.ivCallProvider);
        providerNameText = findViewById(R.id.tvProviderName);
        estTimeText = findViewById(R.id.tvOrderEstTime);
        ratingsText = findViewById(R.id.tvProviderRatings);
        orderNumberText = findViewById(R.id.tvOrderNumber);
        mapView = findViewById(R.id.customEventMapView);
        targetLocationButton = findViewById(R.id.ivTargetLocation);
    }

    /**
     * Opens the dialler with the country code and the phone number joined with no separator; a
     * code of +1 and a number of 5550100 give tel:+15550100. ACTION_DIAL only fills in the number
     * and needs no call permission.
     */
    public void callProvider() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + activeOrder.getProviderCountryPhoneCode() + activeOrder.getProviderPhone()));
        startActivity(intent);
    }


    /**
     * getMapAsync triggers onMapReady, which supplies the map that the location callbacks wait
     * for.
     */
    protected void setListeners() {
        callButton.setOnClickListener(this);
        mapView.getMapAsync(this);
        targetLocationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCallProvider:
                callProvider();
                break;
            case R.id.ivTargetLocation:
                // Refits the camera to the trail so far. The check skips the empty case, where
                // building the bounds would throw.
                if (!locationList.isEmpty())
                    zoomToRoute(false, locationList);
                break;
        }
    }

    /**
     * mapView.onCreate must run before setListeners calls getMapAsync, and readIntentExtras must
     * run before showOrderDetails reads the order objects. locationList is created last, which is
     * still before onStart starts polling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_track);
        initToolbar();
        bindViews();
        mapView.onCreate(savedInstanceState);
        setListeners();
        createHandler();
        readIntentExtras();
        showOrderDetails();
        locationList = new ArrayList<>();
    }

    /**
     * MapView needs the host's lifecycle events forwarded to it, so onResume, onPause, onDestroy
     * and onSaveInstanceState each pass theirs on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void onApproved() {

    }

    @Override
    public void onLocationProvidersChanged(boolean isEnabled) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    @Override
    public void onDeclined() {

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        mapView.onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Polling runs only between onStart and onStop, that is, while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startTracking();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTracking();
    }

    /**
     * Schedules a task with no initial delay and 5 seconds between the end of one run and the
     * start of the next. The task only posts a message to mHandler, so the request itself is made
     * on the main thread. The 5 seconds do not include waiting for the network.
     */
    public void startTracking() {
        if (!scheduling) {
            scheduleTaskExecutor = Executors.newSingleThreadScheduledExecutor();
            scheduleTaskExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    Message msgObj = mHandler.obtainMessage();
                    mHandler.sendMessage(msgObj);
                }
            }, 0, 5, TimeUnit.SECONDS);
            AppLogger.debug("PROVIDER_TRACK_ACTIVITY", "Schedule Start");
            scheduling = true;
        }
    }

    /**
     * Shuts the executor down and waits up to 60 seconds for it to finish. If it has not finished,
     * it forces shutdown with shutdownNow and waits up to 60 seconds more. If the wait is
     * interrupted, it forces the shutdown and restores the thread's interrupt flag. Clearing
     * scheduling lets the next onStart create a new executor.
     */
    public void stopTracking() {

        if (scheduling) {
            AppLogger.debug("PROVIDER_TRACK_ACTIVITY", "Schedule Stop");
            scheduleTaskExecutor.shutdown();
            try {

                if (!scheduleTaskExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduleTaskExecutor.shutdownNow();
                    if (!scheduleTaskExecutor.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.debug("PROVIDER_TRACK_ACTIVITY", "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                AppLogger.error("PROVIDER_TRACK_ACTIVITY", ie);
                scheduleTaskExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            scheduling = false;
        }
    }
}
