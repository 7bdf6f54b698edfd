package app.model;

/**
 * A payment method offered for a trip (a payment gateway of the city, or cash), as listed in the
 * trip screen's payment spinner.
 */
public class CartItem {

    private int id;
    private String label;
    private int quantity;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.label = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
