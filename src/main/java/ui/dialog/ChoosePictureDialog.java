/*
 * Two-option picker dialog that reports which option was tapped through abstract onCameraClick and
 * onGalleryClick. Both constructors inflate the same layout, set the title and register the dialog
 * as the click listener of both option views. The second constructor also replaces the option
 * labels; the first keeps the labels the layout defines. No cancelable flag is set, so the Dialog
 * default applies and back can close it without either callback running.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.faras.R;
import com.elrotia.user.components.MyFontTextView;

public abstract class ChoosePictureDialog extends Dialog implements View.OnClickListener {

    private MyFontTextView title;
    private MyFontTextView cameraButton;
    private MyFontTextView galleryButton;

    public ChoosePictureDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);

        this.title = (MyFontTextView) findViewById(R.id.tvPhotoDialogTitle);
        this.title.setText(title);

        this.cameraButton = (MyFontTextView) findViewById(R.id.tvCamera);
        this.galleryButton = (MyFontTextView) findViewById(R.id.tvGallery);
        this.galleryButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        // The width is changed on the window's attribute object in place; unlike the other dialogs
        // here, no setAttributes call or background change follows.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Same setup as the single-title constructor, except the caller's labels overwrite the option
     * texts. For example, "Take photo"/"Choose file" replace the layout defaults.
     */
    public ChoosePictureDialog(Context context, String title, String firstButton, String secondButton) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);

        this.title = (MyFontTextView) findViewById(R.id.tvPhotoDialogTitle);
        this.title.setText(title);

        this.cameraButton = (MyFontTextView) findViewById(R.id.tvCamera);
        this.galleryButton = (MyFontTextView) findViewById(R.id.tvGallery);
        this.cameraButton.setText(firstButton);
        this.galleryButton.setText(secondButton);
        this.galleryButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }
    public abstract void onCameraClick();

    public abstract void onGalleryClick();

    @Override
    public void onClick(View v) {
        // Only the two option ids trigger a callback; the title view has no listener.
        switch (v.getId()) {
            case R.id.tvCamera:
                onCameraClick();
                break;
            case R.id.tvGallery:
                onGalleryClick();
                break;
        }
    }
}
