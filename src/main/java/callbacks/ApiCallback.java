package callbacks;

/**
 * Receives the answer of a request sent with network.ApiRequest or network.MultipartUploader.
 * It is called on the main thread with the body the server returned (null when the request
 * failed) and the request code the caller gave, so one implementer can tell its requests apart.
 */
public interface ApiCallback {

    void onTaskCompleted(String response, int requestCode);
}
