package listeners;

/**
 * The progress-dialog callback that AppUtils.showProgressDialog takes. Every caller passes null
 * and the dialog calls nothing on it, so it declares no methods.
 */
public interface ProgressCallback {
}
