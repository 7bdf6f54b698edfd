/*
 * Stands in for the eBirr proxy (https://proxy.ebirr.com/api/...), part of the backend stand-in
 * (see BackendServer): the wallet operations of the app's ebirr screens on the EbirrLedger.
 */
package stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.DataStore.ApiError;
import stub.DataStore.User;
import stub.EbirrLedger.Account;
import stub.EbirrLedger.Movement;

/**
 * The eBirr endpoints. Each request is the JSON envelope the screens build (requestId,
 * serviceInfo {serviceCode, serviceName, requestAttributes}, systemInfo, timestamp); each answer
 * is the envelope they read: serviceInfo.responseAttributes with resultCode ("2001" on success)
 * and replyMessage, plus what the operation returns (ReceiverInfo, PartnerInfo, statement).
 * Refusals are answered the same way (HTTP 200) with their result code, since the screens read
 * every reply through that envelope.
 *
 * The session: customerId is the app user, sessionId the user's current login token and
 * subscriptionId the user's mobile number, which names the eBirr customer account; accountId and
 * the service header's Account-Id, when sent, must be that subscription too.
 */
final class EbirrApi {

    /** The serviceName each endpoint serves. */
    private static final Map<String, String> SERVICES = new LinkedHashMap<>();

    static {
        SERVICES.put("getInterNetWorkReceiverInformation", "GetReceiverInfo");
        SERVICES.put("getPartnerInfoByUID", "GetReceiverInfo");
        SERVICES.put("p2pFundsTransfer", "P2PFundsTransfer");
        SERVICES.put("payBill", "PayBill");
        SERVICES.put("customerWithdrawMoney", "CustomerWithdrawMoney");
        SERVICES.put("airtimeSelfRecharge", "AirtimeSelfRecharge");
        SERVICES.put("airtimeFriendRecharge", "AirtimeFriendRecharge");
        SERVICES.put("showMiniStatement", "ShowMiniStatement");
    }

    private EbirrApi() {
    }

    /** Answers an eBirr call, or null when the endpoint is not one of them. */
    static Object answer(DataStore store, String endpoint, Map<String, String> fields) {
        String service = SERVICES.get(endpoint);
        if (service == null) return null;
        Map<String, Object> serviceInfo = new LinkedHashMap<>();
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<String, Object> request = parseObject(fields.get("serviceInfo"));
            Map<String, Object> attrs = Json.map(request.get("requestAttributes"));
            serviceInfo.put("serviceCode", request.get("serviceCode"));
            serviceInfo.put("serviceName", request.get("serviceName"));
            if (!service.equals(request.get("serviceName"))) {
                throw new ApiError(EbirrLedger.ERR_BAD_REQUEST,
                        "Service " + request.get("serviceName") + " is not served at " + endpoint);
            }
            EbirrLedger ledger = AccountState.of(store).ebirr;
            Account account = session(store, ledger, attrs);
            reply.put("resultCode", EbirrLedger.OK);
            reply.put("replyMessage", "");
            operate(ledger, endpoint, account, attrs, reply);
        } catch (ApiError e) {
            reply.clear();
            reply.put("resultCode", e.code);
            reply.put("replyMessage", e.getMessage());
        }
        serviceInfo.put("responseAttributes", reply);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("requestId", fields.get("requestId"));
        out.put("schemaVersion", "1.0");
        out.put("serviceInfo", serviceInfo);
        out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return out;
    }

    private static Map<String, Object> parseObject(String json) {
        try {
            Object value = json == null ? null : Json.parse(json);
            if (value instanceof Map) return Json.map(value);
        } catch (IllegalArgumentException e) {
            // answered below
        }
        throw new ApiError(EbirrLedger.ERR_BAD_REQUEST, "The request has no serviceInfo");
    }

    /** The signed-in customer's account, after checking the session the request carries. */
    private static Account session(DataStore store, EbirrLedger ledger, Map<String, Object> attrs) {
        User u = store.findUser(Json.str(attrs.get("customerId"), null));
        String sessionId = Json.str(attrs.get("sessionId"), null);
        if (u == null || u.token == null || !u.token.equals(sessionId)) {
            throw new ApiError(EbirrLedger.ERR_SESSION, "Your session has expired. Please sign in again.");
        }
        String subscription = EbirrLedger.normalizeNumber(Json.str(attrs.get("subscriptionId"), ""));
        if (!subscription.equals(DataStore.normalizePhone(u.phone))) {
            throw new ApiError(EbirrLedger.ERR_NOT_YOUR_ACCOUNT, "This subscription does not belong to your session");
        }
        Object accountId = attrs.get("accountId");
        Object headerAccount = Json.map(attrs.get("serviceHeader")).get("Account-Id");
        for (Object id : new Object[]{accountId, headerAccount}) {
            if (id != null && !subscription.equals(EbirrLedger.normalizeNumber(String.valueOf(id)))) {
                throw new ApiError(EbirrLedger.ERR_NOT_YOUR_ACCOUNT, "This account does not belong to your session");
            }
        }
        Account account = ledger.customer(subscription);
        if (account == null) {
            throw new ApiError(EbirrLedger.ERR_NO_ACCOUNT, "Your number " + subscription + " has no eBirr account");
        }
        return account;
    }

    private static void operate(EbirrLedger ledger, String endpoint, Account account, Map<String, Object> attrs,
                                Map<String, Object> reply) {
        switch (endpoint) {
            case "getInterNetWorkReceiverInformation": {
                String number = Json.str(attrs.get("receiverMobile"), "");
                Account receiver = ledger.customer(number);
                if (receiver == null) throw new ApiError(EbirrLedger.ERR_NOT_FOUND, "No eBirr account for " + number);
                reply.put("replyMessage", "Receiver found");
                reply.put("ReceiverInfo", Json.obj("NAME", receiver.name, "MSISDN", receiver.phone));
                return;
            }
            case "getPartnerInfoByUID": {
                String uid = Json.str(attrs.get("subPartnerUID"), "");
                Account partner = ledger.partner(uid);
                if (partner == null) throw new ApiError(EbirrLedger.ERR_NOT_FOUND, "No merchant or agent with ID " + uid);
                reply.put("replyMessage", "Partner found");
                reply.put("PartnerInfo", Json.obj("NAME", partner.name, "UID", partner.uid != null ? partner.uid : partner.accountId,
                        "TYPE", partner.kind.toUpperCase(java.util.Locale.ROOT)));
                return;
            }
            case "p2pFundsTransfer": {
                long cents = EbirrLedger.parseAmount(Json.str(attrs.get("txAmount"), null));
                String to = Json.str(attrs.get("receiverSubscriptionId"), "");
                Movement m = ledger.sendMoney(account, to, cents, Json.str(attrs.get("description"), null));
                done(reply, m, "You sent " + EbirrLedger.format(cents) + " to " + ledger.customer(to).name
                        + " (" + m.receiver + ").");
                return;
            }
            case "payBill": {
                long cents = EbirrLedger.parseAmount(Json.str(attrs.get("amount"), null));
                String merchant = Json.str(attrs.get("merchantId"), "");
                Movement m = ledger.payBill(account, merchant, Json.str(attrs.get("invoiceId"), null), cents);
                done(reply, m, "You paid " + EbirrLedger.format(cents) + " to " + ledger.partner(merchant).name + ".");
                return;
            }
            case "customerWithdrawMoney": {
                long cents = EbirrLedger.parseAmount(Json.str(attrs.get("amount"), null));
                String agent = Json.str(attrs.get("agentId"), "");
                Movement m = ledger.withdraw(account, agent, cents);
                done(reply, m, "You withdrew " + EbirrLedger.format(cents) + " at " + ledger.partner(agent).name + ".");
                return;
            }
            case "airtimeSelfRecharge":
            case "airtimeFriendRecharge": {
                long cents = EbirrLedger.parseAmount(Json.str(attrs.get("airtimeRechargeAmount"), null));
                Movement m = ledger.buyAirtime(account, Json.str(attrs.get("airtimeAccountId"), ""),
                        endpoint.equals("airtimeSelfRecharge"), cents);
                done(reply, m, "Airtime of " + EbirrLedger.format(cents) + " sent to " + m.receiver + ".");
                return;
            }
            case "showMiniStatement": {
                List<Object> rows = new ArrayList<>();
                for (Movement m : ledger.statement(account)) {
                    rows.add(Json.obj("transferId", m.transferId, "date", m.date, "time", m.time,
                            "debit", EbirrLedger.format(m.debitCents), "credit", EbirrLedger.format(m.creditCents),
                            "balance", EbirrLedger.format(m.balanceCents), "sender", m.sender, "receiver", m.receiver,
                            "description", m.description));
                }
                reply.put("replyMessage", rows.isEmpty() ? "No transactions yet" : "Mini statement");
                reply.put("balance", account.balance().toPlainString());
                reply.put("statement", rows);
                return;
            }
            default:
                throw new ApiError(EbirrLedger.ERR_BAD_REQUEST, "Unknown service");
        }
    }

    private static void done(Map<String, Object> reply, Movement m, String message) {
        String balance = new BigDecimal(m.balanceCents).movePointLeft(2).toPlainString();
        reply.put("replyMessage", message + " Transfer ID " + m.transferId + ". Your balance is " + balance + ".");
        reply.put("transferId", m.transferId);
        reply.put("balance", balance);
    }
}
