package app.model;

/**
 * One line of the eBirr wallet statement. Two parsers fill it under different setter names and
 * the statement list reads it under a third set; each field lists its names.
 */
public class AddressBook {

    /** tranID / transferId: setTranId, setLine1, getLine1 */
    private String transferId;
    /** date: setTranDate, setLine2, getLine2 */
    private String date;
    /** time: setTranTime, setRegion, getRegion */
    private String time;
    /** debit: setDebit, setFax, getFax */
    private String debit;
    /** credit: setCredit, setEmail, getEmail */
    private String credit;
    /** balance: setBalance, setLabel, getLabel */
    private String balance;
    /** sender: setSender, setCountry, getCountry */
    private String sender;
    /** receiver: setReceiver, setPhone, getPhone */
    private String receiver;
    /** description: setDescription, setWebsite, getWebsite */
    private String description;

    public void setTranId(String transferId) {
        this.transferId = transferId;
    }

    public void setLine1(String transferId) {
        this.transferId = transferId;
    }

    public String getLine1() {
        return transferId;
    }

    public void setTranDate(String date) {
        this.date = date;
    }

    public void setLine2(String date) {
        this.date = date;
    }

    public String getLine2() {
        return date;
    }

    public void setTranTime(String time) {
        this.time = time;
    }

    public void setRegion(String time) {
        this.time = time;
    }

    public String getRegion() {
        return time;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setFax(String debit) {
        this.debit = debit;
    }

    public String getFax() {
        return debit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setEmail(String credit) {
        this.credit = credit;
    }

    public String getEmail() {
        return credit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setLabel(String balance) {
        this.balance = balance;
    }

    public String getLabel() {
        return balance;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setCountry(String sender) {
        this.sender = sender;
    }

    public String getCountry() {
        return sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setPhone(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return receiver;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWebsite(String description) {
        this.description = description;
    }

    public String getWebsite() {
        return description;
    }
}
