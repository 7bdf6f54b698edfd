package tasks;

import android.content.Context;

import app.util.ImageResizeTask;

/**
 * Shrinks a picked or cropped picture in the background (see ImageResizeTask) and reports the
 * path of the resized file to the listener on the main thread.
 */
public class ImageProcessingTask extends ImageResizeTask {

    /**
     * Told with the path of the resized picture.
     */
    public interface OnCompleteListener {
        void onComplete(String path);
    }

    private OnCompleteListener listener;

    public ImageProcessingTask(Context context) {
        super(context);
    }

    /** Returns this task, so the call can be chained with execute. */
    public ImageProcessingTask setListener(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (listener != null) {
            listener.onComplete(path);
        }
    }
}
