/*
 * Runs a prize-wheel screen. On creation it posts a request for the wheel's options, fills the
 * wheel from the reply and starts a countdown dialog that reveals the wheel and play button.
 * Pressing play posts a lottery request carrying the user's position. Both replies come back
 * through onTaskCompleted, which routes them by request code to the parsing methods. A successful
 * or code-1796 reply turns the wheel to the returned index and shows the result dialog once the
 * wheel reports its stop, while other replies show the result at once; an accelerometer listener,
 * registered in onCreate and removed in onDestroy, keeps a smoothed shake measure in the
 * activity's fields.
 */
package com.elrotia.user;

import ui.dialog.ShakeDialog;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.faras.R;
import com.elrotia.user.components.LotteryDialog;
import com.elrotia.user.components.LoadingDialog;
import com.elrotia.user.components.MyFontButton;
import com.elrotia.user.spinningwheel.LuckyWheelView;

import network.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.util.AppLogger;
import app.util.AppUtils;

import model.LotteryOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.LocationManager2;

/**
 * Passed as both context and listener to every ApiRequest here, so network replies arrive through
 * onTaskCompleted.
 */
public class ShakeActivity extends BaseActivity {
    private SensorManager sensorManager;
    /**
     * Smoothed shake measure: each sensor reading halves it and adds the change in acceleration
     * magnitude, and 12 is the threshold.
     */
    private float shakeForce;
    /**
     * Magnitudes in m/s² of the latest and the prior accelerometer reading.
     */
    private float currentAcceleration;
    private float previousAcceleration;
    /**
     * Cleared the first time shakeForce passes 12, and nothing in this class sets it back to true.
     */
    private boolean shakePending = true;
    /**
     * Replaced on each showMessageDialog call and set back to null when dismissed.
     */
    ShakeDialog messageDialog = null;
    private LoadingDialog loadingDialog;
    private LinearLayout shakeLayout, spinningWheelLayout, shakeTextLayout;
    private LuckyWheelView luckyWheel;
    private MyFontButton playButton;
    /**
     * Reused while showing: a later result only updates its number instead of opening a second
     * dialog.
     */
    private LotteryDialog resultDialog;

    /**
     * Rebuilt from each successful options reply and handed to the wheel in the same order.
     */
    List<LotteryOption> lotteryOptions = new ArrayList<>();

    /**
     * Taken once from MainDrawerActivity in onCreate and not refreshed afterwards, so
     * requestLottery sends that snapshot.
     */
    Location lastLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        initToolbar();
        setBackButtonVisible(true);
        lastLocation = MainDrawerActivity.currentLocation;
        setToolbarTitle(getResources().getString(R.string.text_play_wheel));
        shakeLayout = findViewById(R.id.llshake);
        spinningWheelLayout = findViewById(R.id.llSpinningWheel);
        luckyWheel = findViewById(R.id.luckyWheel);
        shakeTextLayout = findViewById(R.id.llshake_text);
        sensorManager = Objects.requireNonNull((SensorManager) getSystemService(SENSOR_SERVICE));
        // Registered here and unregistered in onDestroy, so readings arrive for the life of the
        // activity.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Both magnitudes start at gravity, so the first reading of a phone at rest gives a change
        // near zero, and the measure starts at 10, below the threshold of 12.
        shakeForce = 10.00f;
        currentAcceleration = SensorManager.GRAVITY_EARTH;
        previousAcceleration = SensorManager.GRAVITY_EARTH;

        playButton = findViewById(R.id.play);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Only sends the request; the wheel is filled later, when the reply with code 949 reaches
        // onTaskCompleted.
        requestLotteryOptions();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRandomIndex();
                // The landing slot comes from the reply's "lottery" field, not from the client.
                requestLottery();
            }
        });

        // A no-op, so a wheel stop before any lottery reply does nothing; handleLotteryResult
        // swaps in the real listener.
        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void onLuckyRoundItemSelected(int index) {

            }
        });


    }

    /**
     * Clears the reference so the next showResultDialog builds a fresh dialog instead of updating
     * a closed one.
     */
    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    private void requestLotteryOptions() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            // This progress dialog is closed either by parseLotteryOptions or, for an empty reply,
            // by onTaskCompleted.
            AppUtils.showProgressDialog(this, this.getResources().getString(R.string.msg_loading), false, null);
            // Code 949 tags this reply so onTaskCompleted sends it to parseLotteryOptions.
            new ApiRequest(this, "https://api.wheel-app.example/get_lottery_options", jsonObject, 949, this, "POST");
        } catch (JSONException e) {
            AppLogger.handleException("PointsExchange", e);
        }
    }

    private void parseLotteryOptions(String jsonOutput) {
        try {
            JSONObject jsonObject = new JSONObject(jsonOutput);
            // Closed before "success" is checked, so an unsuccessful reply also removes the
            // progress dialog.
            AppUtils.dismissProgressDialog();
            if (jsonObject.getBoolean("success")) {

                Log.d("12345", jsonObject + "");
                // A fresh list each time, so a repeated reply replaces the slots instead of
                // appending to them.
                lotteryOptions = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("options");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject option = jsonArray.getJSONObject(i);

                    LotteryOption lotteryOption = new LotteryOption();

                    // Colours follow the position in the reply: entries 0, 2 and 4 get the button
                    // colour, and 1 and 3 get light yellow, even when an entry between them was
                    // skipped.
                    lotteryOption.color = (i % 2) == 0 ? getResources().getColor(R.color.color_app_button) : getResources().getColor(R.color.color_light_yellow);

                    // Four cases: a positive non-Food value shows its number as text, zero shows
                    // no text, Food shows a picture with icon -1, and a negative non-Food value is
                    // skipped. "value" is read as an int before the type is checked, so a Food
                    // entry without a numeric value throws and stops the whole loop.
                    if (option.getInt("value") > 0 && !option.getString("value_type").equals("Food")) {
                        lotteryOption.imageUrl = "";
                        lotteryOption.iconId = 10000;
                        lotteryOption.valueText = option.getString("value");
                    } else if (option.getInt("value") == 0 && !option.getString("value_type").equals("Food")) {
                        lotteryOption.imageUrl = "";
                        lotteryOption.iconId = 10000;
                    } else if (option.getString("value_type").equals("Food")) {
                        lotteryOption.title = "";
                        lotteryOption.imageUrl = "";
                        lotteryOption.iconId = -1;

                        if (option.has("pic") && !option.isNull("pic")) {
                            // Without a non-null "pic" the image URL stays empty.
                            lotteryOption.imageUrl = "https://uploads.wheel-app.example/" + option.getString("pic");
                        }

                    } else {
                        // Reached only for a negative value on a non-Food entry.
                        continue;
                    }
                    lotteryOptions.add(lotteryOption);
                }
                // Ten ticks of 2000 ms give a 20-second countdown.
                showLoadingDialog(10);
                luckyWheel.setData(lotteryOptions);
                luckyWheel.setRound(15);
            }

        } catch (JSONException e) {
            AppLogger.handleException("POINTS_EXHANGE", e);
        }
    }

    /**
     * Posts the lottery request with the user's id, token and a position.
     */
    private void requestLottery() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", sessionManager.getUserId());
            jsonObject.accumulate("token", sessionManager.getSessionToken());
            // With a saved address, the snapshot location is sent, or 0,0 when there is none;
            // without a saved address, the live position from LocationManager2 is sent.
            if (sessionManager.getUserAddress() != null) {
                if (lastLocation != null) {
                    jsonObject.accumulate("latitude", lastLocation.getLatitude());
                    jsonObject.accumulate("longitude", lastLocation.getLongitude());
                } else {
                    jsonObject.accumulate("latitude", 0);
                    jsonObject.accumulate("longitude", 0);
                }
            } else {
                jsonObject.accumulate("latitude", LocationManager2.getInstance().getCurrentLatLng().latitude);
                jsonObject.accumulate("longitude", LocationManager2.getInstance().getCurrentLatLng().longitude);
            }
            // Code 344 tags this reply so onTaskCompleted sends it to handleLotteryResult.
            new ApiRequest(this, "https://api.wheel-app.example/user_get_lottery", jsonObject, 344, this, "POST");
        } catch (JSONException e) {
            AppLogger.handleException("RegisterActivity", e);
        }
    }

    private void handleLotteryResult(String jsonOutput) {
        // Cleared before parsing, so the flag is reset even when the reply is malformed.
        sessionManager.setLotteryInProgress(false);
        try {
            JSONObject jsonObject = new JSONObject(jsonOutput);
            Log.d("-------------", jsonObject + "");
            final String message = jsonObject.getString("error_code");
            // "error_code" must be numeric and present even in successful replies; otherwise
            // getInt throws, and no spin or dialog follows.
            int error_code = jsonObject.getInt("error_code");
            Log.d("*******", ((message == "1796") + ""));
            Log.d("*******", ((message.equals("1796")) + ""));
            Log.d("*******", ((error_code == 1796) + ""));
            if (jsonObject.getBoolean("success")) {
                Log.d("456456456", message + "-------------------------");
                // The wheel turns to the index the server chose. The listener keeps this reply, so
                // the result appears only after the wheel stops.
                luckyWheel.rotateTo((jsonObject.getInt("lottery")));

                luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
                    @Override
                    public void onLuckyRoundItemSelected(int index) {
                        handleLotteryResponse(jsonObject);
                    }
                });
            } else if (error_code == 1796) {
                luckyWheel.rotateTo((jsonObject.getInt("lottery")));

                luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
                    @Override
                    public void onLuckyRoundItemSelected(int index) {
                        handleLotteryResponse(jsonObject);
                    }
                });
            } else {
                // Other failures skip the spin and show a non-win result at once.
                showResultDialog(jsonObject.getString("lottery_value"), jsonObject.getString("message"), false, "0", "", "");
            }
        } catch (JSONException e) {
            AppLogger.handleException("SignInActivity", e);
        }
    }

    /**
     * Hides the play button and disables touch, and nothing in this class restores them, so each
     * visit allows one spin.
     */
    private void handleLotteryResponse(JSONObject jsonObject) {
        playButton.setVisibility(View.INVISIBLE);
        luckyWheel.setTouchEnabled(false);

        try {
            String message = jsonObject.getString("error_code");

            if (jsonObject.getBoolean("success")) {
                // The trips count is sent as text, and the picture dialog opens on top of the
                // result dialog.
                showResultDialog(jsonObject.getString("lottery_value"), message, true, jsonObject.getInt("trips_to_unlock_miles") + "", jsonObject.getString("type"), jsonObject.getString("picture"));
                showMessageDialog(this, "", jsonObject.getString("picture"));
            } else if (message == "1502") {
                Toast.makeText(this, getResources().getString(R.string.text_already_shaked), Toast.LENGTH_SHORT).show();
            } else if (message == "1506") {
                showMessageDialog(this, "", "");
            } else if (message == "1796") {
                showResultDialog(jsonObject.getString("lottery_value"), jsonObject.getString("message"), false, "0", "", "");
            } else {
                showResultDialog(jsonObject.getString("lottery_value"), jsonObject.getString("message"), false, "0", "", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a result dialog is already showing, only its number changes and the remaining arguments
     * are ignored.
     */
    private void showResultDialog(String res_text, String message, boolean win, String trips_to_unlock, String type, String picture) {
        Log.d("//////////*", message +"");
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.setDialogNumber(res_text);
        } else {
            resultDialog = new LotteryDialog(this, res_text, message, win, trips_to_unlock, type, picture) {
                @Override
                public void onOkClicked() {
                    dismissResultDialog();
                    // Only a winning non-Food result opens the points screen after OK; Food wins
                    // and losses just close the dialog.
                    if (win && !type.equals("Food")) {
                        openPointsAfterWin();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
            };

            // When the activity is finishing, the dialog is built but not shown.
            if (!isFinishing()) {
                resultDialog.show();
            }
        }
    }

    public void openPointsAfterWin() {
        Intent intent = new Intent(this, PointsDisplayActivtiy.class);
        // CLEAR_TOP with NEW_TASK brings up the points screen, removing activities above an
        // existing instance if there is one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Android 14 (API 34) and later take the transition through overrideActivityTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Older versions use overridePendingTransition.
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


    /**
     * Builds a new dialog on every call; the previous reference is overwritten without being
     * dismissed.
     */
    public void showMessageDialog(Context context, String message, String pictureUrl) {
        messageDialog = new ShakeDialog(context, message, pictureUrl) {
            @Override
            public void onShakeDismissed(String action) {
                dismissMessageDialog();
            }
        };
        if (!messageDialog.isShowing()) messageDialog.show();
    }

    // Tracks changes in acceleration magnitude to detect a shake
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            previousAcceleration = currentAcceleration;
            // Magnitude of the acceleration vector, about 9.81 when the phone lies still.
            currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = currentAcceleration - previousAcceleration;
            // Example: from the starting 10, two quiet readings give 5 and then 2.5; a jump from
            // 9.81 to 25 then gives 1.25 + 15.19 = 16.44, which passes 12.
            shakeForce = shakeForce * 0.5f + delta;
            if (shakeForce > 12) {
                if (shakePending) {
                    shakePending = false;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    // Shows a countdown dialog; the wheel and play button appear when five ticks remain
    public void showLoadingDialog(final int seconds) {
        // An open countdown blocks a second one, so a repeated options reply does not stack
        // timers.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // With seconds = 10 the timer runs 20000 ms in 2000 ms steps, and the first tick, just
        // under 20000 ms, shows 9.
        CountDownTimer countDownTimer = new CountDownTimer(seconds * 2000L, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 2000;
                // loadingDialog is assigned below, before the timer starts, so it is set by the
                // time any tick fires.
                loadingDialog.setCountdownText(secondsLeft + "");

                if (secondsLeft == 5) {
                    luckyWheel.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        };

        // The timer starts only after this dialog is shown, since onTick writes into it.
        loadingDialog = new LoadingDialog(this) {
        };

        // On a finishing activity, neither the dialog nor the timer starts.
        if (!isFinishing()) {
            loadingDialog.show();
            countDownTimer.start();
        }
    }

    /**
     * The reference is nulled only when the dialog was showing.
     */
    void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Called when the timer finishes; the reference is nulled so a later showLoadingDialog call
     * can start a new countdown.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Android 14 and later take the closing transition through overrideActivityTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown, so no sensor events reach this activity
        // afterwards.
        sensorManager.unregisterListener(sensorListener);
        super.onDestroy();
    }

    /**
     * Returns 0 for an empty list, because nextInt(0) throws; otherwise a size of 6 gives an index
     * from 0 to 5.
     */
    private int pickRandomIndex() {
        Random rand = new Random();
        return lotteryOptions.isEmpty() ? 0 : rand.nextInt(lotteryOptions.size());
    }

    @Override
    public void onTaskCompleted(String outputJson, int requestCode) {
        // Empty replies are ignored, so a failed request leaves the screen as it is apart from
        // closing the progress dialog shown for the wheel options.
        if (TextUtils.isEmpty(outputJson)) {
            if (requestCode == 949) {
                AppUtils.dismissProgressDialog();
            }
            return;
        }
        // Codes other than 344 and 949 are ignored.
        switch (requestCode) {
            case 344:
                AppLogger.log("USER_GET_LOTTERY", outputJson);
                handleLotteryResult(outputJson);
                break;
            case 949:
                AppLogger.log("GET_LOTTERY_OPTIONS", outputJson);
                parseLotteryOptions(outputJson);
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onApproved() {
        // Approval and decline go straight to inherited helpers.
        approveAndOpenMain();
    }

    @Override
    public void onDeclined() {
        resetAndShowAdminAlert();
    }

    @Override
    public void onLocationProvidersChanged(boolean isLocationProvidersAvailable) {
        // The alert dialog shows while no location provider is available and closes when one
        // returns.
        if (isLocationProvidersAvailable) {
            dismissAlertDialog();
        } else {
            showConfirmDialog();
        }
    }

    @Override
    public void onConnectivityChanged(boolean isInternetAvailable) {
        // The internet dialog shows while offline and closes when the connection is back.
        if (isInternetAvailable) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }
}
