/*
 * Turns an image file into a JPEG copy whose sides are at most 1280 pixels and returns the copy's
 * path. doInBackground hands the first path to resizeImage. That method reads only the bounds
 * first, picks a sample factor through calculateSampleSize and decodes at that reduced size. It
 * then draws the result scaled onto an RGB_565 bitmap of the target size, rotates it by the EXIF
 * orientation and writes it to a fresh file named by newImagePath. The class is abstract, so
 * callers use it through a subclass.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;

import com.faras.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageResizeTask extends AsyncTask<String, Void, String> {

    /**
     * Read only by newImagePath, for the app name string in the output folder.
     */
    private Context context;

    public ImageResizeTask(Context context) {
        this.context = context;
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor until
     * the pixel cap below holds. Example: a 4000x3000 source with 1280x960 requested gives ratios
     * round(3.125)=3 for both, so 3. Then 12,000,000/9 is about 1,333,333, under the cap of
     * 2,457,600, so 3 is returned.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;

        }

        final float totalPixels = width * height;

        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Keep downsampling until the decoded image is at most twice the requested pixel count
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public String resizeImage(String imagePath) {

        float MAX_HEIGHT = 1280.0f;
        float MAX_WIDTH = 1280.0f;

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // In bounds-only mode decodeFile fills outWidth and outHeight and returns no bitmap, so bm
        // gets its real value from the second decode.
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        float imgRatio = (float) actualWidth / (float) actualHeight;


        float maxRatio = MAX_WIDTH / MAX_HEIGHT;

        // Fits the size into 1280x1280 keeping the aspect ratio. Example: 4000x3000 has imgRatio
        // 1.33 above 1, so the scale is 1280/4000 = 0.32, giving 1280x960. A square image takes
        // the last branch and becomes 1280x1280, and images within the limit keep their size.
        if (actualHeight > MAX_HEIGHT || actualWidth > MAX_WIDTH) {
            if (imgRatio < maxRatio) {
                imgRatio = MAX_HEIGHT / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) MAX_HEIGHT;
            } else if (imgRatio > maxRatio) {
                imgRatio = MAX_WIDTH / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) MAX_WIDTH;
            } else {
                actualHeight = (int) MAX_HEIGHT;
                actualWidth = (int) MAX_WIDTH;

            }
        }

        // outWidth and outHeight still hold the source size here, which calculateSampleSize
        // divides by the target just computed.
        options.inSampleSize = calculateSampleSize(options, actualWidth, actualHeight);


        options.inJustDecodeBounds = false;


        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bm = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // RGB_565 uses two bytes per pixel and has no alpha channel, so any transparency is
            // dropped.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the real decode, outWidth and outHeight hold the sampled size, so these ratios map
        // the decoded bitmap onto the target: 1333x1000 onto 1280x960 gives 0.96 for both.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;

        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling around the target's centre, with the bitmap drawn centred on that point, makes
        // the scaled image fill the target exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


        // Only scaledBitmap is used from here on, so the decoded bitmap's memory is released at
        // once.
        bm.recycle();

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // Other values, including the ORIENTATION_UNDEFINED default for a missing tag, leave
            // the image as is. A 90 or 270 rotation swaps the sides, so 1280x960 becomes 960x1280.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // The rotated copy replaces scaledBitmap, and filter set to true smooths the rotated
            // pixels; if reading EXIF throws, the unrotated bitmap is written.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out;

        String filename = newImagePath();
        try {
            out = new FileOutputStream(filename);
            // Quality 80 is on the 0 to 100 JPEG scale.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            filename = null;
        } catch (IOException e) {
            e.printStackTrace();
            filename = null;
        }

        return filename;

    }

    @Override
    protected String doInBackground(String... strings) {

        // Returns null when called without a path or with a null one, or when the resized file
        // could not be written.
        if (strings.length == 0 || strings[0] == null)
            return null;

        return resizeImage(strings[0]);
    }

    public String newImagePath() {
        // The folder sits on shared external storage, named from the app name string followed by
        // images/Sent, and is created when missing.
        File path = new File(Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name) + "images/Sent/");
        if (!path.exists()) {
            path.mkdirs();
        }
        String imageName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        String filepath = path.getAbsolutePath() + "/" + imageName;
        return filepath;
    }
}
