package app.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One colour or size an item comes in (entries of an item's "colors" and "sizes").
 */
@Keep
public class ColorItem {

    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("size")
    @Expose
    private String size;

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }
}
