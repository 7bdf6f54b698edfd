package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import app.util.AppUtils;

/**
 * Dialogs of the eBirr wallet screens: the shared progress spinner (the one AppUtils shows) while
 * a request runs, and one result dialog at a time with the server's reply message and an OK
 * button. Showing a result dialog replaces the one before it.
 */
public class ProgressDialogHelper {

    private static AlertDialog alertDialog;

    private ProgressDialogHelper() {
    }

    // ----- Progress spinner -----

    /** Shows the shared progress spinner; the context must be an Activity. */
    public static void showProgressDialog(Context context) {
        AppUtils.showProgressDialog(context, false);
    }

    public static void dismissProgressDialog() {
        AppUtils.dismissProgressDialog();
    }

    public static void hideProgressDialog() {
        AppUtils.dismissProgressDialog();
    }

    public static void hideCustomProgressDialog() {
        AppUtils.dismissProgressDialog();
    }

    public static void dismissLoadingDialog() {
        AppUtils.dismissProgressDialog();
    }

    /** Dismisses the spinner and any result dialog, so the next request starts clean. */
    public static void resetProgressDialog() {
        AppUtils.dismissProgressDialog();
        dismissAlertDialog();
    }

    // ----- Result dialogs -----

    public static void showSuccessDialog(Context context, String message) {
        showAlert(context, "Success", message);
    }

    public static void showErrorDialog(Context context, String message) {
        showAlert(context, "Error", message);
    }

    public static void showWarningDialog(Context context, String message) {
        showAlert(context, "Warning", message);
    }

    public static void showFailureDialog(Context context, String message) {
        showAlert(context, "Failed", message);
    }

    public static void showInfoDialog(Context context, String message) {
        showAlert(context, "Info", message);
    }

    /** The reply said the wallet session is no longer valid. */
    public static void showSessionErrorDialog(Context context, String message) {
        showAlert(context, "Session expired", message);
    }

    /** Dismisses the result dialog, if one is showing. */
    public static void dismissAlertDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    public static void dismissDialog() {
        dismissAlertDialog();
    }

    /**
     * Replaces any result dialog with a new one. Nothing is shown for an activity that is
     * finishing.
     */
    private static void showAlert(Context context, String title, String message) {
        dismissAlertDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        alertDialog.show();
    }
}
