/*
 * Models a specification group and its choices, read by Gson and passed between screens as a
 * Parcel. Its list of SpecificationSubItem is written with writeTypedList and read back with
 * createTypedArrayList through that class's CREATOR. Each choice therefore goes through
 * SpecificationSubItem's own Parcel code. The two fields kept on the phone, selectedCount and
 * chooseMessage, are written too, so a selection in progress survives being passed on.
 */
package com.elrotia.user.mart.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One specification group of an item (e.g. "Size", "Extras"): its choices and how many of them
 * may be picked. range is the least number of choices a required group needs, max_range the most
 * (0 = no limit). selectedCount and chooseMessage are kept on the phone while the user picks.
 */
@Keep
public class Specifications implements Parcelable {
    public static final Creator<Specifications> CREATOR = new Creator<Specifications>() {
        @Override
        public Specifications createFromParcel(Parcel in) {
            return new Specifications(in);
        }

        @Override
        public Specifications[] newArray(int size) {
            return new Specifications[size];
        }
    };

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * 1 = single choice, 2 = multiple choice.
     */
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("range")
    @Expose
    private int range;
    @SerializedName("max_range")
    @Expose
    private int maxRange;
    @SerializedName("is_required")
    @Expose
    private boolean isRequired;
    @SerializedName("list")
    @Expose
    private List<SpecificationSubItem> list;
    /**
     * No key maps to it, so it starts at 0 and changes only through setSelectedCount or the
     * Parcel.
     */
    private int selectedCount;
    /**
     * Starts as "", but the Parcel constructor replaces it with whatever was written, which is
     * null if null was set.
     */
    private String chooseMessage = "";

    public Specifications() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected Specifications(Parcel in) {
        name = in.readString();
        type = in.readInt();
        range = in.readInt();
        maxRange = in.readInt();
        isRequired = in.readByte() != 0;
        // Pairs with writeTypedList: a null list written there comes back as null here, not as an
        // empty list.
        list = in.createTypedArrayList(SpecificationSubItem.CREATOR);
        selectedCount = in.readInt();
        chooseMessage = in.readString();
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getRange() {
        return range;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public List<SpecificationSubItem> getList() {
        return list;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getChooseMessage() {
        return chooseMessage;
    }

    public void setChooseMessage(String chooseMessage) {
        this.chooseMessage = chooseMessage;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(range);
        dest.writeInt(maxRange);
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeTypedList(list);
        dest.writeInt(selectedCount);
        dest.writeString(chooseMessage);
    }
}
