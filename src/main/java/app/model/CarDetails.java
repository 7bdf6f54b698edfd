package app.model;

/**
 * One document the user has to upload (getuserdocument), with its upload state. The document
 * screens read it under the getters noted on each.
 */
public class CarDetails {

    private String id;
    private String name;
    private String documentPicture;
    /**
     * 1 once a picture was uploaded.
     */
    private int isUploaded;
    private boolean isExpiredDate;
    private boolean isUniqueCode;
    private int option;
    private String uniqueCode;
    private String expiredDate;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The document's id (sent as document_id with the upload).
     */
    public String getName() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The document's title.
     */
    public String getColor() {
        return name;
    }

    public void setDocumentPicture(String documentPicture) {
        this.documentPicture = documentPicture;
    }

    public void setPlate(String documentPicture) {
        this.documentPicture = documentPicture;
    }

    /**
     * URL of the uploaded picture.
     */
    public String getPlate() {
        return documentPicture;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setSeats(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    /**
     * 1 once a picture was uploaded.
     */
    public int getYear() {
        return isUploaded;
    }

    public void setIsExpiredDate(boolean isExpiredDate) {
        this.isExpiredDate = isExpiredDate;
    }

    /**
     * True when the document has an expiry date to enter.
     */
    public boolean isOnline() {
        return isExpiredDate;
    }

    public void setIsUniqueCode(boolean isUniqueCode) {
        this.isUniqueCode = isUniqueCode;
    }

    /**
     * True when the document has an id number to enter.
     */
    public boolean isAvailable() {
        return isUniqueCode;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public void setMake(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    /**
     * The document's id number.
     */
    public String getMake() {
        return uniqueCode;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setModel(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * The expiry date, formatted.
     */
    public String getModel() {
        return expiredDate;
    }
}
