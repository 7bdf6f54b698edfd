// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK for Android), which
// is not served here. findAutocompletePredictions asks the Places web service
// (https://maps.googleapis.com/maps/api/place/autocomplete/json) on a background thread and completes a
// real play-services Task with what it answers.
package com.google.android.libraries.places.api.net;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.RectangularBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlacesClient {

    static final String AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "places-client");
        t.setDaemon(true);
        return t;
    });

    private final String apiKey;

    public PlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            final FindAutocompletePredictionsRequest request) {
        final TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
        final String url = buildUrl(request);
        EXECUTOR.execute(() -> {
            try {
                source.setResult(parse(get(url)));
            } catch (Exception e) {
                // Any failure, whether an HTTP error, a status other than OK or ZERO_RESULTS, bad
                // JSON or a network fault, fails the task with that exception as it is. The Places
                // SDK instead reports service errors as an ApiException that carries a status
                // code, so callers checking for ApiException will not see one here.
                source.setException(e);
            }
        });
        return source.getTask();
    }

    String buildUrl(FindAutocompletePredictionsRequest request) {
        Uri.Builder b = Uri.parse(AUTOCOMPLETE_URL).buildUpon()
                .appendQueryParameter("input", request.getQuery() == null ? "" : request.getQuery());
        if (request.getSessionToken() != null) {
            b.appendQueryParameter("sessiontoken", request.getSessionToken().toString());
        }
        List<String> countries = request.getCountries();
        if (!countries.isEmpty()) {
            StringBuilder c = new StringBuilder();
            for (String country : countries) {
                if (c.length() > 0) {
                    c.append('|');
                }
                c.append("country:").append(country.toLowerCase());
            }
            b.appendQueryParameter("components", c.toString());
        }
        if (request.getLocationBias() instanceof RectangularBounds) {
            RectangularBounds r = (RectangularBounds) request.getLocationBias();
            b.appendQueryParameter("locationbias", "rectangle:" + r.getSouthwest().latitude + ","
                    + r.getSouthwest().longitude + "|" + r.getNortheast().latitude + ","
                    + r.getNortheast().longitude);
        }
        b.appendQueryParameter("key", apiKey);
        return b.build().toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            if (code >= 400) {
                throw new IOException("Places autocomplete answered HTTP " + code);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /** Reads the web service's answer: status, then predictions[] with structured_formatting. */
    static FindAutocompletePredictionsResponse parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        String status = json.optString("status", "OK");
        if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
            throw new IOException("Places autocomplete status " + status + ": "
                    + json.optString("error_message", ""));
        }
        List<AutocompletePrediction> list = new ArrayList<>();
        JSONArray predictions = json.optJSONArray("predictions");
        if (predictions != null) {
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject p = predictions.getJSONObject(i);
                JSONObject sf = p.optJSONObject("structured_formatting");
                String full = p.optString("description", "");
                String primary = sf != null ? sf.optString("main_text", full) : full;
                String secondary = sf != null ? sf.optString("secondary_text", "") : "";
                list.add(new AutocompletePrediction(full, primary, secondary,
                        ranges(p.optJSONArray("matched_substrings")),
                        sf != null ? ranges(sf.optJSONArray("main_text_matched_substrings")) : new int[0][]));
            }
        }
        return FindAutocompletePredictionsResponse.newInstance(list);
    }

    private static int[][] ranges(JSONArray arr) {
        if (arr == null) {
            return new int[0][];
        }
        int[][] out = new int[arr.length()][];
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            out[i] = new int[]{o.optInt("offset"), o.optInt("length")};
        }
        return out;
    }
}
