// Stand-in for com.google.android.gms.vision.barcode.Barcode (play-services-vision), which is not served
// here and needs Google Play services to detect. A scanned code as the Mobile Vision API hands it over:
// a Parcelable with the raw and display values and the format.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {

    public static final int QR_CODE = 256;

    /** One of the format constants, e.g. QR_CODE. */
    public int format;
    /** The code's content exactly as encoded. */
    public String rawValue;
    /** The content in a form fit to show the user. */
    public String displayValue;

    public Barcode() {
    }

    public Barcode(int format, String rawValue, String displayValue) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(format);
        dest.writeString(rawValue);
        dest.writeString(displayValue);
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
