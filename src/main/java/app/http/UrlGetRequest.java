/*
 * Builds a GET address from a base URL and query parameters, then sends it over HTTPS with
 * 10-second connect and read timeouts and the headers added so far. It reads the whole response
 * body as UTF-8 text and returns it with the status code as an HttpResponse. Headers are copied
 * onto the connection only inside execute, so addHeader must be called before it. Parameter keys
 * and values are appended exactly as given.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

import com.google.firebase.crashlytics.internal.Logger;

public class UrlGetRequest {

    private final String baseUrl;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public UrlGetRequest(String baseUrl, Map<String,String> params) {

        this.baseUrl = baseUrl;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Joins the entries in the map's iteration order with "&", writing each as key=value. For
     * example, {a=1, b=null} gives "a=1&b=", and an empty map gives "".
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder queryBuilder = new StringBuilder();
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

        if (iterator.hasNext()) {
            Entry<String, String> pair = iterator.next();
            queryBuilder.append(pair.getKey()).append("=");

            // null values are written as empty strings
            if (pair.getValue() == null) {
                queryBuilder.append("");
            } else {

                queryBuilder.append(pair.getValue());
            }

            while (iterator.hasNext()) {
                pair = iterator.next();
                queryBuilder.append("&").append(pair.getKey()).append("=");

                if (pair.getValue() == null) {
                    queryBuilder.append("");
                } else {
                    queryBuilder.append(pair.getValue());
                }
            }
        }

        return queryBuilder.toString();
    }

    /**
     * An empty query returns the url unchanged. If the url already has a "?", the query is added
     * with "&" unless the url already ends in "&": "x?y=1" with {a=1} gives "x?y=1&a=1", while "x"
     * gives "x?a=1".
     */
    private String appendQuery(String url, Map<String, String> params) {

        String query = buildQuery(params);
        if (query.isEmpty())
            return url;

        String tempUrl = url;
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                tempUrl += "&";
            }

            tempUrl += query;
        } else {
            tempUrl += "?" + query;
        }

        return tempUrl;
    }

    private String readStream(InputStream stream) throws IOException {

        Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] rawBuffer = new char[8192];
        StringBuilder buffer = new StringBuilder();

        int readSize;

        // Reads 8192-character chunks until read returns -1 at the end of the stream.
        while ((readSize = reader.read(rawBuffer)) != -1) {
            buffer.append(rawBuffer, 0, readSize);
        }

        return buffer.toString();
    }

    public HttpResponse execute() throws IOException {

        HttpsURLConnection connection = null;
        int responseCode;
        String responseString = null;
        InputStream stream = null;

        try {

            String requestUrl = appendQuery(baseUrl, params);

            Logger.getLogger().i("GET Request URL: " + requestUrl);

            // The cast needs an https address; a plain http URL makes the cast throw
            // ClassCastException.
            connection = (HttpsURLConnection) new URL(requestUrl).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            for (Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.connect();

            // Get the response code and stream
            responseCode = connection.getResponseCode();
            // For error status codes getInputStream throws an IOException, so the finally block
            // still runs but no HttpResponse is returned.
            stream = connection.getInputStream();
            if (stream != null)
                responseString = readStream(stream);

        } finally {
            // clean up resources
            if (stream != null) {
                stream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return new HttpResponse(responseCode, responseString);
    }

    public UrlGetRequest addHeader(String key, String value) {
        // A repeated key replaces the earlier value, and returning this lets calls be chained.
        headers.put(key, value);
        return this;
    }
}
