// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (com.theartofdev.edmodo:android-image-cropper),
// which is not served here. Like the library's, the app declares it in its manifest. It crops nothing:
// it answers at once with the whole source image as the result (RESULT_OK), or with an error result
// (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) when no source image was given.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent data = new Intent();
        if (source != null) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, source, null));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, null,
                    new IllegalArgumentException("No image to crop")));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }
}
