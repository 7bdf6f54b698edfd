package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery or take one with the camera, through one chooser,
 * and reads the picked picture back as a bitmap. The result comes back to onActivityResult with
 * REQUEST_PICK_IMAGE.
 */
public final class ImagePickerHelper {

    public static final int REQUEST_PICK_IMAGE = 234;
    private static final String TAG = "ImagePickerHelper";

    private ImagePickerHelper() {
    }

    /** Opens a chooser titled title offering the gallery and the camera. */
    public static void pickImage(Activity activity, String title) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, title);
        // Without EXTRA_OUTPUT the camera returns its picture in the result's "data" extra.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_PICK_IMAGE);
    }

    /** Same as pickImage. */
    public static void openImagePicker(Activity activity, String title) {
        pickImage(activity, title);
    }

    /**
     * The picked picture: decoded from the gallery's content uri, or the camera's bitmap. Null
     * for another request, a cancelled pick or unreadable content.
     */
    public static Bitmap getBitmapFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                AppLogger.logError(TAG, e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // nothing left to do
                    }
                }
            }
        }
        Bundle extras = data.getExtras();
        Object thumbnail = extras != null ? extras.get("data") : null;
        return thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
    }

    /** Same as getBitmapFromResult. */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        return getBitmapFromResult(context, requestCode, resultCode, data);
    }
}
