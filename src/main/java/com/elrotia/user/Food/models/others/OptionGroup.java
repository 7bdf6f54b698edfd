package com.elrotia.user.Food.models.others;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

/**
 * An option group of a Food item (e.g. "Size"): its choices and how many of them may be picked.
 * minSelection ("range") is the least a required group needs, maxSelection ("max_range") the most
 * (0 = no limit). selectedCount and chooseText are kept on the phone while the user picks.
 */
@Keep
public class OptionGroup {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("range")
    @Expose
    private int minSelection;
    @SerializedName("max_range")
    @Expose
    private int maxSelection;
    @SerializedName("is_required")
    @Expose
    private boolean required;
    @SerializedName("list")
    @Expose
    private List<ItemSpecification> options;
    private int selectedCount;
    private String chooseText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getMinSelection() {
        return minSelection;
    }

    public void setMinSelection(int minSelection) {
        this.minSelection = minSelection;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public List<ItemSpecification> getOptions() {
        return options;
    }

    public void setOptions(List<ItemSpecification> options) {
        this.options = options;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setChooseText(String chooseText) {
        this.chooseText = chooseText;
    }
}
