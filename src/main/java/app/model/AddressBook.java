/*
 * Holds one wallet statement line as plain strings, amounts included, exactly as set.
 */
package app.model;

/**
 * One line of the eBirr wallet statement.
 */
public class AddressBook {

    private String transferId;
    private String date;
    private String time;
    /**
     * debit, credit and balance stay text, so any arithmetic needs parsing by the caller.
     */
    private String debit;
    private String credit;
    private String balance;
    /**
     * sender and receiver are kept as given; nothing here decides which side is the user.
     */
    private String sender;
    private String receiver;
    private String description;

    /**
     * The setter names follow the statement's wording: setTranId, setTranDate and setTranTime fill
     * transferId, date and time, which getTransferId, getDate and getTime return.
     */
    public void setTranId(String transferId) {
        this.transferId = transferId;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTranDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTranTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getDebit() {
        return debit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCredit() {
        return credit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
