package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.AppLogger;
import callbacks.ApiCallback;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one request as soon as it is created and hands the answer to the callback.
 * "POST" sends the JSONObject as a JSON body (an empty object when it is null); "GET" requests the
 * url as it is and ignores the JSONObject. The work runs on a background thread; the body of a 2xx
 * answer, or null when the request failed, reaches callback.onTaskCompleted on the main thread
 * together with the request code.
 */
public class ApiRequest {

    private static final String TAG = "ApiRequest";
    private static final int CONNECT_TIMEOUT = 60 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * Requests run one after another in the order they were made, like the AsyncTask serial
     * executor the upload class uses.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private final JSONObject params;
    private final int requestCode;
    private final ApiCallback callback;
    private final String method;

    public ApiRequest(Context context, String url, JSONObject params, int requestCode,
                      ApiCallback callback, String method) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
        this.callback = callback;
        this.method = TextUtils.isEmpty(method) ? "POST" : method.toUpperCase();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(send());
            }
        });
    }

    /**
     * Runs on the background thread. Returns the body of a 2xx answer, null otherwise.
     */
    private String send() {
        HttpURLConnection connection = null;
        try {
            AppLogger.logDebug(TAG, method + " " + url + " (" + requestCode + ")");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoInput(true);
            if ("POST".equals(method) || "PUT".equals(method)) {
                String body = params == null ? "{}" : params.toString();
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int statusCode = connection.getResponseCode();
            AppLogger.logDebug(TAG, "StatusCode= " + statusCode + " (" + requestCode + ")");
            if (statusCode >= 200 && statusCode < 300) {
                String response = readStream(connection.getInputStream());
                AppLogger.logDebug(TAG, response);
                return response;
            }
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                AppLogger.logError(TAG, readStream(errorStream));
            }
        } catch (SocketTimeoutException e) {
            AppLogger.logError(TAG, e);
        } catch (IOException | RuntimeException e) {
            AppLogger.logException(TAG, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void deliver(final String response) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTaskCompleted(response, requestCode);
            }
        });
    }

    private static String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        try {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }
}
