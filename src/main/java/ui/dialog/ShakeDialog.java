/*
 * Image popup that loads a picture from a string source with Glide and reports the close button
 * through onShakeDismissed. The constructor inflates the layout, starts the asynchronous image
 * load and wires the close button. It then sizes the window to full width with a transparent
 * background. The back key can dismiss the dialog but outside touches cannot. The close button
 * does not dismiss by itself; it only calls the subclass callback.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.faras.R;

import app.util.AppLogger;

public abstract class ShakeDialog extends Dialog implements View.OnClickListener {


    private ImageView imageView;
    private ImageView closeButton;
    private Context context;

    public ShakeDialog(Context context, String message, String image) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shakedialog);
        this.context = context;
        AppLogger.log("Shake11", " Shaked successfully222");
        this.closeButton = (ImageView) findViewById(R.id.ivCloseTripDialog);
        this.imageView = (ImageView) findViewById(R.id.IvItem);
        // The image string goes to Glide as the load model. The placeholder drawable is shown
        // until the load finishes, and the fallback drawable is shown when that model is null.
        // dontAnimate drops the crossfade, so the image appears immediately once loaded.
        Glide.with(context)
                .load(image)
                .dontAnimate()
               .placeholder( ResourcesCompat.getDrawable(context.getResources(), R.drawable.sorry_image, null))
                .fallback( ResourcesCompat.getDrawable(context.getResources(), R.drawable.sorry_image, null))
                .into(imageView);
        closeButton.setOnClickListener(this);
        // Back dismisses without running onShakeDismissed, so any cleanup in that callback is
        // skipped on that path. Touches outside the window are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);

    }


    public abstract void onShakeDismissed(String message);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCloseTripDialog:
                // The callback always receives an empty string from the close button.
                onShakeDismissed("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
