package listeners;

/**
 * Receives the outcome of a one-off request that is not an HTTP call, e.g. a runtime permission
 * asked through LocationHelper.requestPermission; the value is whatever that request reports.
 */
public interface ResponseListener {

    void onResult(Object value);
}
