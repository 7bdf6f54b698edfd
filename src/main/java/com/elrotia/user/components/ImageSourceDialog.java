package com.elrotia.user.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;

/**
 * Asks where a picture should come from. The camera and gallery rows call the matching callback;
 * the callers dismiss the dialog themselves before they start the chosen source.
 */
public abstract class ImageSourceDialog extends Dialog implements View.OnClickListener {

    public ImageSourceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_source);

        View cameraRow = findViewById(R.id.llCamera);
        View galleryRow = findViewById(R.id.llGallery);
        View cancelButton = findViewById(R.id.tvImageSourceCancel);
        cameraRow.setOnClickListener(this);
        galleryRow.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back or an outside tap simply closes it; no source is chosen then.
        setCancelable(true);
    }

    public abstract void onCameraClick();

    public abstract void onGalleryClick();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llCamera) {
            onCameraClick();
        } else if (id == R.id.llGallery) {
            onGalleryClick();
        } else if (id == R.id.tvImageSourceCancel) {
            dismiss();
        }
    }
}
