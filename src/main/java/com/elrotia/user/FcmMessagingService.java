/*
 * Receives Firebase Cloud Messaging data pushes and token changes, and turns each push code into a
 * notification, broadcasts, or a logout. onMessageReceived stores the data map and passes its
 * "message" value to routePushMessage. routePushMessage picks one of three notification builders
 * and sends local and/or app-wide broadcasts that open screens can react to. onNewToken saves the
 * new token and, when a session exists, reports it to the server through two separate requests.
 * The fields localBroadcaster, pushData and productId are set while a message is handled and read
 * by the helpers, so routing relies on onMessageReceived assigning them first.
 */
package com.elrotia.user;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import api.response.ApiResponseParser;

import com.faras.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elrotia.user.mart.ItemDetailActivitynew;
import com.elrotia.user.mart.ItemsActivity;
import com.elrotia.user.mart.NotificationListActivity;
import com.elrotia.user.mart.OrderTrackActivity;
import com.elrotia.user.mart.StoresActivity;
import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;
import com.elrotia.user.mart.parser.ApiInterface;

import network.ApiRequest;
import app.util.SessionManager;
import app.util.AppUtils;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements ApiCallback so that the ApiRequest started by sendTokenToServer reports back through
 * onTaskCompleted.
 */
public class FcmMessagingService extends FirebaseMessagingService implements callbacks.ApiCallback {

    /**
     * Lazily fetched by showDefaultNotification and showTripNotification; showNotification looks
     * up its own local manager instead.
     */
    private NotificationManager notificationManager;
    private SessionManager session;
    private LocalBroadcastManager localBroadcaster;
    /**
     * Data map of the push currently being handled, replaced on every message; showNotification
     * type 5 and the 2088 branch read from it.
     */
    private Map<String, String> pushData;
    /**
     * Starts empty and is set only by 2088 payloads whose notification_type is not 3. It keeps its
     * last value across later messages and is read by types 200 and 201.
     */
    private String productId = "";


    /**
     * Chooses a target screen by type and wraps it in a back-stack pending intent. It posts on its
     * own channel under the fixed id 2017, so a newer notification of this kind replaces the
     * previous one. Example: an order code calls it with 5, which opens OrderTrackActivity with
     * the current push's push_data1 value.
     */
    private void showNotification(String message, int notificationType) {
        Intent i;
        switch (notificationType) {
            case 200:
                i = new Intent(this, ItemDetailActivitynew.class);
                // NEW_TASK together with CLEAR_TASK makes the target the root of a fresh task,
                // dropping whatever screens were open.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("itemId", productId);
                i.putExtra("isItemNotification", true);
                break;

            case 201:
                i = new Intent(this, ItemsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("product_id", productId);
                i.putExtra("isProductNotification", true);
                break;

            case 203:
                i = new Intent(this, NotificationListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                break;


            case 202:
                i = new Intent(this, StoresActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("isFoodNotification", true);
                i.putExtra("from", "Food");
                break;

            case 5:
                i = new Intent(this, OrderTrackActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("push_data1", pushData.get("push_data1"));
                break;

            case 2:
                // The launcher intent's own flags are replaced by setFlags, leaving only
                // RESET_TASK_IF_NEEDED, so an existing task is brought forward rather than
                // cleared.
                i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                break;
            default:
                i = null;
                break;
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "channel_01";
        String channelName = getString(R.string.app_name);
        NotificationChannel mChannel;
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // change its importance, so repeat calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        // The back stack is the manifest parent chain of MainDrawerActivity with the chosen target
        // on top, so Back from the target leads into the app instead of out of it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(FcmMessagingService.this);
        stackBuilder.addParentStack(MainDrawerActivity.class);
        stackBuilder.addNextIntent(i);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification aimed at the same
        // activity rewrites the extras of the earlier pending intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(getResources().getString(R.string.app_name)))
                .setContentTitle(getResources().getString(R.string.app_name)).setContentText(message)
                .setAutoCancel(true)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // Sound and lights are added only when the user's stored setting allows them; otherwise
        // the notification is silent.
        if (SessionManager.getInstance(this).isNotificationSoundOn()) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        }
        notificationManager.notify(2017, builder.build());
    }

    /**
     * Maps a push code to its actions. Example: "206" shows the text of string resource
     * push_message_206 as a trip notification, then sends the TRIP_START local broadcast. Most
     * codes notify before broadcasting, but 213 broadcasts first. Codes 217 and 240 only broadcast
     * and show nothing.
     */
    private void routePushMessage(String pushMessage) {
        switch (pushMessage) {
            case "200":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.PROVIDER_STARTED");
                break;
            case "203":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.PROVIDER_STARTED");
                break;
            case "204":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.PROVIDER_ARRIVED");
                break;
            case "206":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.TRIP_START");
                break;
            case "209":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.TRIP_END");
                break;
            case "211":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.TRIP_COMPLETE");
                break;

            case "213":
                sendLocalBroadcast("eber.client.NO_PROVIDER_FOUND");
                showTripNotification(getPushMessage(pushMessage));
                break;
            case "214":
                showTripNotification(getPushMessage(pushMessage));
                sendLocalBroadcast("eber.client.TRIP_CANCEL_BY_PROVIDER");
                break;
            case "215":
                showTripNotification(getPushMessage(pushMessage));
                // Codes 215 and 216 go out through Context.sendBroadcast rather than the local
                // broadcaster, so they reach receivers registered on a context.
                sendGlobalBroadcast("eber.client.CLIENT_APPROVED");
                break;
            case "216":
                showTripNotification(getPushMessage(pushMessage));
                sendGlobalBroadcast("eber.client.CLIENT_DECLINE");
                break;
            case "217":
                sendLocalBroadcast("eber.client.PROVIDER_FORWARDED");
                break;
            case "220":
                showTripNotification(getPushMessage(pushMessage));
                // After showing the text, the session is cleared and the app restarts at
                // MainActivity.
                logout();
                break;
            case "240":
                sendLocalBroadcast("eber.client.WAITING_FOR_TIP");
                break;


            // All twelve order-status codes show an order-tracking notification (type 5) and
            // announce the same action both locally and app-wide.
            case "2001":
            case "2002":
            case "2003":
            case "2004":
            case "2005":
            case "2081":
            case "2082":
            case "2083":
            case "2084":
            case "2085":
            case "2086":
            case "2087":
                showNotification(getPushMessage(pushMessage), 5);
                sendLocalBroadcast("edelivery.ACTION_ORDER_STATUS");
                // the mart screens (BaseMartActivity) register their receiver on the context
                sendGlobalBroadcast("edelivery.ACTION_ORDER_STATUS");
                break;

            // The "info" value must be a JSON string. Example:
            // {"notification_type":1,"product_id":"p1","message":"m"} sets productId to "p1",
            // shows "m" linking to the notification list, then broadcasts PRODUCT_NOTIFICATIONS.
            // Type 3 leaves productId unchanged and takes the early break after the same
            // notification and broadcast.
            case "2088":

                try {

                    String info = pushData.get("info");
                    Objects.requireNonNull(info);
                    JSONObject infoObj = new JSONObject(info);
                    if (infoObj.getInt("notification_type") != 3) {
                        productId = infoObj.getString("product_id");
                    }

                    if (infoObj.getInt("notification_type") == 3) {
                        showNotification(infoObj.getString("message"), 203);
                        sendLocalBroadcast("edelivery.PRODUCT_NOTIFICATIONS");
                        break;

                    } else if (infoObj.getInt("notification_type") == 2) {
                        showNotification(infoObj.getString("message"), 203);

                    } else {

                        showNotification(infoObj.getString("message"), 203);
                    }
                    sendLocalBroadcast("edelivery.PRODUCT_NOTIFICATIONS");
                } catch (JSONException e) {
                    // A parse error or a missing key ends the branch with nothing shown and
                    // nothing broadcast.
                    e.printStackTrace();
                }
                break;

            default:
                // Unrecognised codes are shown as the raw message text rather than looked up as a
                // string resource.
                showDefaultNotification(pushMessage);
                break;
        }
    }

    /**
     * Posts the new token with the session's user id and phone asynchronously, passing the session
     * token both in the body and as the call's first argument. Success is silent; only an
     * unsuccessful body or a network failure is logged.
     */
    private void updateDeviceToken(String newToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", SessionManager.getInstance(this).getSessionToken());
            jsonObject.put("device_token", newToken);
            jsonObject.put("device_type", "android");
            jsonObject.put("user_id", SessionManager.getInstance(this).getUserId());
            jsonObject.put("phone", SessionManager.getInstance(this).getPhone());
        } catch (JSONException e) {
            // A JSON error is only logged, so the request is still sent with whatever fields were
            // added before it.
            app.util.AppLogger.logThrowable(FcmMessagingService.class.getSimpleName(), e);
        }

        ApiInterface apiInterface = network.ApiClient.getClient().create(ApiInterface.class);
        Call<IsSuccessResponse> call = apiInterface.updateDeviceToken(SessionManager.getInstance(this).getSessionToken(), network.ApiClient.toRequestBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (ApiResponseParser.getInstance().isValidResponse(response)) {

                    // Reached only after isValidResponse passes; the body's success flag then
                    // decides whether its error code is logged.
                    if (!response.body().isSuccess()) {
                        app.util.AppLogger.log(FcmMessagingService.class.getSimpleName(), String.valueOf(response.body().getErrorCode()));
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                app.util.AppLogger.logThrowable(FcmMessagingService.class.getSimpleName(), t);

            }
        });


    }


    /*Update Fcm Token in server*/
    private void sendTokenToServer(String newToken) {
        // Uses the session field, which only onNewToken assigns before calling here. Request
        // code 35 reports back through onTaskCompleted.
        JSONObject jsonObject = new JSONObject();
        try {
            // On a fresh object accumulate behaves like put, since each key is added once.
            jsonObject.accumulate("token", session.getSessionToken());
            jsonObject.accumulate("provider_id", session.getProviderId());
            jsonObject.accumulate("device_token", newToken);
            new ApiRequest(this, "https://check.example/updateuserdevicetoken", jsonObject, 35, this, "POST");
        } catch (JSONException e) {
            app.util.AppLogger.logException("FCM Token Refresh", e);
        }
    }


    /*Get Push Messages from String Resource*/
    private String getPushMessage(String key) {
        // The resource is found by name at runtime. Key "204" becomes "push_message_204", and
        // getIdentifier returns 0 when no string has that name.
        String push = "push_message_" + key;
        return getResources().getString(getResources().getIdentifier(push, "string", getPackageName()));
    }


    /*Get Notification Icon*/
    private int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }


    /*Send local broadcast*/
    private void sendLocalBroadcast(String message) {
        Intent intent = new Intent(message);
        // Reaches only receivers registered with LocalBroadcastManager in this process, and needs
        // localBroadcaster, which onMessageReceived assigns.
        localBroadcaster.sendBroadcast(intent);
    }

    private void sendGlobalBroadcast(String message) {
        Intent intent = new Intent(message);
        sendBroadcast(intent);
    }


    /**
     * Opens the Notifications screen with the message as an extra. It shares a high-importance
     * channel and the fixed id 2016 with showTripNotification, so either kind replaces the other.
     */
    public void showDefaultNotification(final String message) {
        NotificationCompat.Builder mBuilder;
        if (notificationManager == null)
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created once, so its description comes from the first message shown;
            // later messages do not update it.
            if (notificationManager.getNotificationChannel("feres_channel_1") == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("feres_channel_1",
                        "main_chanel", importance);
                notificationChannel.setDescription(message);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(this, "feres_channel_1");

            Intent resultIntent = new Intent(this, Notifications.class);
            resultIntent.putExtra("message", message);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT puts the newest message into the pending
            // intent already held by an older notification.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentTitle(getString(R.string.app_name)).setSmallIcon(getNotificationIcon()).setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(notifyPendingIntent).setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        } else {
            // Before API 26 there are no channels, so importance is set per notification through
            // PRIORITY_HIGH.
            mBuilder = new NotificationCompat.Builder(this);
            Intent resultIntent = new Intent(this, Notifications.class);
            resultIntent.putExtra("message", message);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentTitle(getString(R.string.app_name)).setSmallIcon(getNotificationIcon()).setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(notifyPendingIntent).setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}).setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        Notification notification = mBuilder.build();

        notificationManager.notify(2016, notification);
    }


    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // A null or empty response is ignored. The request code is not checked, so every request
        // reporting here is handled the same way.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A successful reply toasts the server's message; otherwise the error code is handed
            // to the error toast.
            if (jsonObject.getBoolean("success")) {
                AppUtils.showToast(jsonObject.getString("message"), this);
            } else {
                AppUtils.showErrorToast(jsonObject.getString("error_code"), this);
            }
        } catch (JSONException e) {
            app.util.AppLogger.logException("FCM Token Refresh", e);
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Assigned on every call, before any early return, so sendLocalBroadcast always has a
        // broadcaster during routing.
        localBroadcaster = LocalBroadcastManager.getInstance(this);
        if (remoteMessage == null) return;
        app.util.AppLogger.log("FcmMessagingService", "From:" + remoteMessage.getFrom());
        app.util.AppLogger.log("FcmMessagingService", "Data:" + remoteMessage.getData());

        pushData = remoteMessage.getData();
        String pushMessage = pushData.get("message");
        // Pushes without a non-empty "message" value are logged above but trigger nothing.
        if (pushMessage != null && !pushMessage.isEmpty()) {
            routePushMessage(pushMessage);
            app.util.AppLogger.log("onMessageReceived", pushMessage);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // This assignment is what sendTokenToServer depends on, since nothing else sets the field.
        session = SessionManager.getInstance(this);
        // The token is stored even without a session, so it remains available after a later login.
        session.putDeviceToken(newToken);

        // Both server updates run only when a session token exists.
        if (session.getSessionToken() != null) {
            sendTokenToServer(newToken);
            updateDeviceToken(newToken);
        }
    }


    /**
     * Nulls the stored session token and user id, then starts MainActivity as the root of a new
     * task. NEW_TASK is required because a service is not an activity context.
     */
    public void logout() {
        SessionManager session = SessionManager.getInstance(this);
        session.putSessionToken(null);
        session.putUserId(null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }


    /**
     * Works like showDefaultNotification but opens MainDrawerActivity without extras. It uses the
     * same channel and id 2016, so a trip update replaces any default notification still showing.
     */
    public void showTripNotification(final String message) {
        NotificationCompat.Builder mBuilder;
        if (notificationManager == null)
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("feres_channel_1") == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("feres_channel_1",
                        "main_chanel", importance);
                notificationChannel.setDescription(message);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            mBuilder = new NotificationCompat.Builder(this, "feres_channel_1");

            Intent resultIntent = new Intent(this, MainDrawerActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentTitle(getString(R.string.app_name)).setSmallIcon(getNotificationIcon()).setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(notifyPendingIntent).setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        } else {
            mBuilder = new NotificationCompat.Builder(this);
            Intent resultIntent = new Intent(this, MainDrawerActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentTitle(getString(R.string.app_name)).setSmallIcon(getNotificationIcon()).setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(notifyPendingIntent).setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}).setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        Notification notification = mBuilder.build();

        notificationManager.notify(2016, notification);
    }

}
