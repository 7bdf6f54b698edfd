package app.model;

/**
 * A weekly goal offered to the user: reach the main target for the main value, or the plus
 * target for the plus value.
 */
public class WeeklyOption {

    private String targetId;
    private String targetName;
    private String mainTarget;
    private String mainValue;
    private String plusTarget;
    private String plusValue;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setMainTarget(String mainTarget) {
        this.mainTarget = mainTarget;
    }

    public void setMainValue(String mainValue) {
        this.mainValue = mainValue;
    }

    public void setPlusTarget(String plusTarget) {
        this.plusTarget = plusTarget;
    }

    public void setPlusValue(String plusValue) {
        this.plusValue = plusValue;
    }
}
