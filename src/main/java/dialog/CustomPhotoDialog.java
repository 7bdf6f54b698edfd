/*
 * Full-width dialog pinned to the bottom of the screen with a title and two tappable rows. The
 * constructor inflates the layout, sets the title and makes the dialog the click listener of both
 * rows. onClick tells the rows apart by view id and calls the matching abstract method, so each
 * use of the dialog must subclass it and supply both.
 */
package dialog;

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
import com.elrotia.user.components.MyFontTextView;

/**
 * Titled choice between the camera and the gallery for a profile photo. Each row calls its
 * callback; the callers start the source and dismiss.
 */
public abstract class CustomPhotoDialog extends Dialog implements View.OnClickListener {

    public CustomPhotoDialog(Context context, String title) {
        super(context);
        // Must run before setContentView, because the platform rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_photo);

        ((MyFontTextView) findViewById(R.id.tvPhotoDialogTitle)).setText(title);
        MyFontTextView cameraText = (MyFontTextView) findViewById(R.id.tvPhotoDialogCamera);
        MyFontTextView galleryText = (MyFontTextView) findViewById(R.id.tvPhotoDialogGallery);
        cameraText.setOnClickListener(this);
        galleryText.setOnClickListener(this);

        // Width MATCH_PARENT, BOTTOM gravity and a transparent window background let the layout's
        // own shape span the bottom edge instead of the default centred, framed dialog box.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
    }

    public abstract void clickedOnCamera();

    public abstract void clickedOnGallery();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click from any view other than these two rows calls neither callback.
        if (id == R.id.tvPhotoDialogCamera) {
            clickedOnCamera();
        } else if (id == R.id.tvPhotoDialogGallery) {
            clickedOnGallery();
        }
    }
}
