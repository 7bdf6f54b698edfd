package app.model;

/**
 * One donation package: the number of points it gives, as text.
 */
public class Note {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
