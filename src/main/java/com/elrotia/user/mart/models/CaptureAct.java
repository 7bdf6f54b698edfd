package com.elrotia.user.mart.models;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanner screen the mart search screens open (ScanOptions.setCaptureActivity(CaptureAct.class))
 * to read a product barcode / QR code. It is zxing-android-embedded's CaptureActivity as is.
 */
public class CaptureAct extends CaptureActivity {
}
