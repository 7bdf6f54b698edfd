/*
 * Gson maps the "color" and "size" JSON keys onto two strings, and the Parcelable methods copy
 * both across a Parcel so the object can be passed between Android components.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One colour or size an item comes in (entries of an item's "colors" and "sizes"). It is parcelled
 * with its item.
 */
@Keep
public class ColorItem implements Parcelable {

    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("size")
    @Expose
    private String size;

    protected ColorItem(Parcel in) {
        // Reads in the same order writeToParcel writes, color then size; swapping either side
        // would put each value in the other field.
        color = in.readString();
        size = in.readString();
    }

    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel in) {
            return new ColorItem(in);
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(size);
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }
}
