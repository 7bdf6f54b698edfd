package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    public static MediaType anyMediaType = MediaType.parse("placeholder/*");
    private static MediaType multipartMediaType = MediaType.parse("multipart/form-data");

    private static Retrofit retrofit = null;

    public static String baseUrl = "https://api.example/";


    public static Retrofit getRetrofit() {

        if (retrofit == null) {

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("https://api.example/")
                    // answers reach the screens on the main thread, as Retrofit does on Android
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();

        }
        return retrofit;
    }

    /**
     * The same shared Retrofit as getRetrofit(); most screens ask for it by this name.
     */
    public static Retrofit getClient() {
        return getRetrofit();
    }

    /**
     * A Retrofit on another host with the same client settings, e.g. the Google geocoding API:
     * new ApiClient().baseUrl("https://maps.googleapis.com/maps/").create(ApiInterface.class).
     */
    public Retrofit baseUrl(String url) {
        return new Retrofit.Builder()
                .client(getRetrofit().callFactory() instanceof OkHttpClient
                        ? (OkHttpClient) getRetrofit().callFactory() : new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .callbackExecutor(getRetrofit().callbackExecutor())
                .build();
    }

    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType textMediaType = MediaType.parse("text/plain");
    private static final Gson gson = new Gson();

    /**
     * JSON text of a request body: org.json objects and arrays as they print, a String as it is,
     * anything else (gson JsonElement, Map, model) through Gson.
     */
    private static String encode(Object body) {
        if (body == null) {
            return "{}";
        }
        if (body instanceof JSONObject || body instanceof JSONArray || body instanceof String) {
            return body.toString();
        }
        return gson.toJson(body);
    }

    /**
     * A JSON request body (Content-Type application/json) from a JSONObject, a gson JsonObject,
     * a Map or a model object. The other names below are the ones the screens use for it.
     */
    public static RequestBody toRequestBody(Object body) {
        return RequestBody.create(jsonMediaType, encode(body));
    }

    public static RequestBody makeJSONRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeJsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeGsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeGSONRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody createRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody jsonToRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeJsonBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody toJsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody encodeObjectBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody objectRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody toGsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody modelToRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeRawRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody jsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody gsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody encodeBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody createJsonRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody toRequestMap(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody objectToRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeJsonObjectRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody makeJsonElementRequestBody(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody encodeRequest(Object body) {
        return toRequestBody(body);
    }

    public static RequestBody encodeJsonBody(Object body) {
        return toRequestBody(body);
    }

    /**
     * A plain-text multipart field (profile update form): the value's text, e.g. "true" for a
     * flag; null is sent as an empty string.
     */
    public static RequestBody makeTextRequestBody(Object value) {
        return RequestBody.create(textMediaType, value == null ? "" : String.valueOf(value));
    }

    /**
     * The file at filePath as the multipart part partName, with the file's own name and an
     * image type read from its extension.
     */
    public static MultipartBody.Part makeMultipartRequestBody(Context context, String filePath, String partName) {
        File file = new File(filePath);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "image/*" : type), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), fileBody);
    }

    /**
     * Gson text of any object, for logs and stored cart data.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    /**
     * Indented JSON text of a gson element.
     */
    public static String formatJson(JsonElement element) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(element);
    }

    /**
     * A list of models as an org.json array, to be put inside a JSONObject body.
     */
    public static JSONArray toJsonArray(List<?> list) throws JSONException {
        return new JSONArray(gson.toJson(list));
    }

    /**
     * The text logged for a failed call: the throwable's message, or a fixed text when it has none.
     */
    public static String describeError(String message) {
        if (message == null || message.trim().isEmpty()) {
            return "Unknown error";
        }
        return message.trim();
    }

    public static String getErrorMessage(String message) {
        return describeError(message);
    }

    public static String formatError(String message) {
        return describeError(message);
    }

    public static String formatErrorMessage(String message) {
        return describeError(message);
    }

    public static String parseErrorMessage(String message) {
        return describeError(message);
    }

    public static String sanitizeMessage(String message) {
        return describeError(message);
    }
}
