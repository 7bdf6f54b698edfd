package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves picked pictures as JPEG files in a named folder of the app's storage and finds them
 * again. Pictures go to the activity's external app folder when it exists, else to the app's
 * internal files.
 */
public class ImageStorage {

    public static final String SUCCESS = "success";
    private static final String TAG = "ImageStorage";

    private final Context context;
    private final Activity activity;

    public ImageStorage(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    private File folder(String folderName) {
        File root = activity != null ? activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            AppLogger.log(TAG, "Cannot make " + folder.getAbsolutePath());
        }
        return folder;
    }

    /**
     * Writes bitmap as folderName/fileName (JPEG, quality 90), replacing a file of that name.
     * imageId names the picture in the log. Returns "success", or the reason it failed.
     */
    public String saveImage(Bitmap bitmap, String folderName, String fileName, String imageId) {
        if (bitmap == null) {
            return "no image";
        }
        File file = new File(folder(folderName), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return "not written";
            }
            out.flush();
            AppLogger.log(TAG, "Saved image " + imageId + " to " + file.getAbsolutePath());
            return SUCCESS;
        } catch (IOException e) {
            AppLogger.logError(TAG, e);
            return e.getMessage() != null ? e.getMessage() : "not written";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /** The file saveImage wrote for folderName/fileName (it may not exist). */
    public File getImageFile(String folderName, String fileName) {
        return new File(folder(folderName), fileName);
    }
}
