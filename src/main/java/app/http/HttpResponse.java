package app.http;

/**
 * Result of UrlGetRequest.execute(): the HTTP status code and the body read as text (null when the
 * server sent no body).
 */
public class HttpResponse {
    public final int responseCode;
    public final String responseString;

    public HttpResponse(int responseCode, String responseString) {
        this.responseCode = responseCode;
        this.responseString = responseString;
    }
}
