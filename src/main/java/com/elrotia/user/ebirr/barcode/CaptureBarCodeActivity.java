package com.elrotia.user.ebirr.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * QR scanner of the eBirr screens (cash-out, merchant payment, send money), on zxing-android-embedded's
 * CaptureActivity. The "AutoFocus" extra switches the camera's auto focus (on by default). The
 * first code read is handed back as a Barcode in the "Barcode" extra, under the result code
 * RESULT_CANCELED (0), which is the code the eBirr screens read the scan under. Leaving with
 * back returns no data.
 */
public class CaptureBarCodeActivity extends CaptureActivity {

    public static final String EXTRA_AUTO_FOCUS = "AutoFocus";
    public static final String EXTRA_BARCODE = "Barcode";

    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected DecoratedBarcodeView initializeContent() {
        barcodeScannerView = super.initializeContent();
        return barcodeScannerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScannerView.getBarcodeView().getCameraSettings()
                .setAutoFocusEnabled(getIntent().getBooleanExtra(EXTRA_AUTO_FOCUS, true));
        // Replaces the capture manager's callback, so the result goes back in the eBirr form.
        barcodeScannerView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                returnBarcode(result);
            }
        });
    }

    private void returnBarcode(BarcodeResult result) {
        int format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Barcode.QR_CODE : 0;
        Barcode barcode = new Barcode(format, result.getText(), result.getText());
        Intent data = new Intent();
        data.putExtra(EXTRA_BARCODE, barcode);
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }
}
