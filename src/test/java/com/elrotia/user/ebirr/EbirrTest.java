/*
 * Drives the eBirr wallet screens under Robolectric and checks the results in the server-side
 * ledger rather than only on screen. Each test builds a screen, fills its fields with the shared
 * `type` helper, clicks through any lookup, submit and confirmation steps, and then asserts on the
 * result `AlertDialog` and on the balances. `setUp` must run first: it resets the backend and
 * keeps its eBirr ledger in `ledger`, then signs the sender in. The later tests cover refusals,
 * where the balances must stay at the seeded 500.00.
 */
package com.elrotia.user.ebirr;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.faras.R;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.util.SessionManager;
import stub.AccountState;
import stub.EbirrLedger;
import com.elrotia.user.ebirr.barcode.CaptureBarCodeActivity;

/**
 * The eBirr wallet screens (jobs 14-18) against the backend stand-in's eBirr ledger, signed in as
 * Hodan (615200001, eBirr balance 500.00 in stubs/data/account.json).
 */
@RunWith(RobolectricTestRunner.class)
public class EbirrTest {

    /**
     * The signed-in sender; every balance check on this number starts from the seeded 500.00.
     */
    private static final String HODAN = "615200001";
    /**
     * A second customer, used as the receiver of a transfer and as the sender in the statement
     * test.
     */
    private static final String ABDI = "615200002";

    /**
     * Ledger of the backend built in `setUp`, replaced before each test, so balances read here
     * never carry over between tests.
     */
    private EbirrLedger ledger;

    @Before
    public void setUp() throws Exception {
        // The backend is rebuilt before signing in, so the session is created against the same
        // ledger the assertions read.
        ledger = AccountState.of(freshBackend()).ebirr;
        signIn(HODAN, "Hodan", "Farah");
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void sentMoneyArrivesAndTheSendersStatementShowsIt() throws Exception {
        // `setup()` takes the activity through create, start and resume, so its views exist before
        // they are typed into.
        EbirrSendMoneyActivity screen = Robolectric.buildActivity(EbirrSendMoneyActivity.class).setup().get();
        type(screen, R.id.number_editText, ABDI);
        // The receiver's name comes from an asynchronous lookup, so the test waits until it fills
        // the field before it goes on.
        screen.findViewById(R.id.btn_getrecieverinfo).performClick();
        waitFor("Abdi Warsame", () -> "Abdi Warsame".equals(text(screen, R.id.edittext_receivername)));

        type(screen, R.id.edittext_amount, "25.50");
        type(screen, R.id.edittext_description, "Rent share");
        // Submit opens a confirmation dialog, and the transfer is only made when its OK button is
        // pressed on the next line.
        screen.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        AlertDialog result = dialog(AlertDialog.class);
        assertEquals("Success", shadowOf(result).getTitle().toString());
        // 500.00 less 25.50 gives 474.50 for the sender.
        assertEquals(new BigDecimal("474.50"), balance(HODAN));
        // The receiver gains the same 25.50, so 145.50 means a balance of 120.00 before the
        // transfer.
        assertEquals(new BigDecimal("145.50"), balance(ABDI));

        EbirrStatementActivity statement = Robolectric.buildActivity(EbirrStatementActivity.class).setup().get();
        // Row 0 is the newest movement, which here is the transfer just made.
        View row = row(statement.findViewById(R.id.mmt_account_recyclerView), 0);
        assertEquals("25.50", text(row, R.id.debit_txtView));
        assertEquals("474.50", text(row, R.id.balance_txtView));
    }

    @Test
    public void merchantPaidByAScannedUidIsCredited() throws Exception {
        EbirrMerchantPaymentActivity screen = Robolectric.buildActivity(EbirrMerchantPaymentActivity.class).setup().get();
        // Tapping the QR icon starts the scanner for a result, and the test then answers in its
        // place.
        screen.findViewById(R.id.readQRCode_ImgView).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureBarCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned QR payload is JSON that carries the merchant ID, which the screen copies
        // into the merchant field.
        Intent scanned = new Intent().putExtra("Barcode", new Barcode(Barcode.QR_CODE,
                "{\"resultCode\":\"1\",\"status\":\"1\",\"merchantId\":\"M1001\"}", "M1001"));
        // A scan result is delivered with RESULT_CANCELED, and the merchant field is still filled
        // from the Barcode extra.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, scanned);
        assertEquals("M1001", text(screen, R.id.edittext_merchentid));

        screen.findViewById(R.id.button_verifyMerchant).performClick();
        waitFor("Bakaaro Supermarket", () -> "Bakaaro Supermarket".equals(text(screen, R.id.editText_merchantName)));
        type(screen, R.id.edittext_amount, "40");
        type(screen, R.id.edittext_invoiceid, "INV-77");
        screen.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        assertEquals("Success", shadowOf(dialog(AlertDialog.class)).getTitle().toString());
        // The merchant starts at 0.00 (see the refusal test), so it ends at exactly the 40.00
        // paid.
        assertEquals(new BigDecimal("40.00"), ledger.partner("M1001").balance());
        // 500.00 less 40.00.
        assertEquals(new BigDecimal("460.00"), balance(HODAN));
    }

    /** A merchant ID changed after its lookup is looked up again, so the confirmation names the merchant paid. */
    @Test
    public void aMerchantIdChangedAfterItsLookupIsLookedUpAgainBeforePaying() throws Exception {
        // Verifies one merchant ID, then changes the field without verifying again.
        EbirrMerchantPaymentActivity screen = Robolectric.buildActivity(EbirrMerchantPaymentActivity.class).setup().get();
        type(screen, R.id.edittext_merchentid, "M1001");
        screen.findViewById(R.id.button_verifyMerchant).performClick();
        waitFor("Bakaaro Supermarket", () -> "Bakaaro Supermarket".equals(text(screen, R.id.editText_merchantName)));
        type(screen, R.id.edittext_merchentid, "M1002");
        type(screen, R.id.edittext_amount, "40");
        // With the ID changed since its lookup, this first submit runs the lookup again instead of
        // opening the confirmation.
        screen.findViewById(R.id.button_submit).performClick();
        waitFor("Hamar Pharmacy", () -> "Hamar Pharmacy".equals(text(screen, R.id.editText_merchantName)));
        // Only the second submit opens the confirmation, which now names the second merchant.
        screen.findViewById(R.id.button_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, R.id.displayMsg_txtView).contains("Hamar Pharmacy"));
        confirm.findViewById(R.id.ok_btn).performClick();

        assertEquals("Success", shadowOf(dialog(AlertDialog.class)).getTitle().toString());
        // The second merchant's 290.00 means it held 250.00 before this 40.00 payment.
        assertEquals(new BigDecimal("290.00"), ledger.partner("M1002").balance());
    }

    @Test
    public void cashOutAtAnAgentMovesTheMoneyToTheAgent() throws Exception {
        EbirrCashoutActivity screen = Robolectric.buildActivity(EbirrCashoutActivity.class).setup().get();
        type(screen, R.id.edttext_agentid, "A2001");
        screen.findViewById(R.id.button_verifyAgent).performClick();
        waitFor("KM4 Cash Agent", () -> "KM4 Cash Agent".equals(text(screen, R.id.editText_agentName)));
        type(screen, R.id.edittext_amount, "100");
        // Cash-out has no confirmation dialog: submit goes straight to the result.
        screen.findViewById(R.id.button_submit).performClick();

        assertEquals("Success", shadowOf(dialog(AlertDialog.class)).getTitle().toString());
        // 500.00 less 100.00 for the customer.
        assertEquals(new BigDecimal("400.00"), balance(HODAN));
        // The agent gains the same 100, so it held 5000.00 before.
        assertEquals(new BigDecimal("5100.00"), ledger.partner("A2001").balance());
    }

    @Test
    public void airtimeForSelfAndForAFriendIsPaidFromTheBalance() throws Exception {
        EbirrMobileTopupActivity screen = Robolectric.buildActivity(EbirrMobileTopupActivity.class).setup().get();
        // The number field starts with the signed-in user's own number, so the first top-up is for
        // self.
        assertEquals(HODAN, text(screen, R.id.number_editText));
        type(screen, R.id.amount_editTxt, "5");
        screen.findViewById(R.id.payNow_button).performClick();
        AlertDialog self = dialog(AlertDialog.class);
        assertEquals("Success", shadowOf(self).getTitle().toString());
        assertEquals(new BigDecimal("5.00"), ledger.airtime(HODAN));

        // The friend option lets another number be typed; both top-ups draw on the sender's eBirr
        // balance.
        screen.findViewById(R.id.friendOther_topUp_radioButton).performClick();
        type(screen, R.id.number_editText, "615999888");
        type(screen, R.id.amount_editTxt, "3");
        screen.findViewById(R.id.payNow_button).performClick();
        assertEquals("Success", shadowOf(dialog(AlertDialog.class, self)).getTitle().toString());
        assertEquals(new BigDecimal("3.00"), ledger.airtime("615999888"));
        // 500.00 less 5.00 and less 3.00.
        assertEquals(new BigDecimal("492.00"), balance(HODAN));
    }

    @Test
    public void miniStatementListsTheMovementsNewestFirst() throws Exception {
        // Ledger amounts here are given in cents: 1000 is 10.00 in, 2000 on the next line is 20.00
        // out.
        ledger.sendMoney(ledger.customer(ABDI), HODAN, 1000, "Lunch");
        ledger.payBill(ledger.customer(HODAN), "M1002", "INV-1", 2000);

        EbirrStatementActivity screen = Robolectric.buildActivity(EbirrStatementActivity.class).setup().get();
        View newest = row(screen.findViewById(R.id.mmt_account_recyclerView), 0);
        // The bill payment, made last, is the newest row: 510.00 less 20.00 gives 490.00.
        assertEquals("20.00", text(newest, R.id.debit_txtView));
        assertEquals("0.00", text(newest, R.id.credit_txtView));
        assertEquals("490.00", text(newest, R.id.balance_txtView));
        View older = row(screen.findViewById(R.id.mmt_account_recyclerView), 1);
        assertEquals("10.00", text(older, R.id.credit_txtView));
        // The older credit shows the balance right after it: 500.00 plus 10.00.
        assertEquals("510.00", text(older, R.id.balance_txtView));

        // Tapping a row opens a details dialog with the sender, receiver and description of that
        // movement.
        older.findViewById(R.id.rlItemStatement).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(ABDI, text(details, R.id.textViewSenderValue));
        assertEquals(HODAN, text(details, R.id.textViewRecieverValue));
        assertEquals("Lunch", text(details, R.id.textViewDescriptionValueValue));
    }

    // ------------------------------------------------------------------ what the screens refuse

    @Test
    public void paymentAboveTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        // No merchant lookup happens before submit: the server refuses the payment itself, and its
        // message is shown word for word.
        EbirrMerchantPaymentActivity screen = Robolectric.buildActivity(EbirrMerchantPaymentActivity.class).setup().get();
        type(screen, R.id.edittext_merchentid, "M1001");
        type(screen, R.id.edittext_amount, "600");
        screen.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        AlertDialog refused = dialog(AlertDialog.class);
        assertEquals("Error", shadowOf(refused).getTitle().toString());
        // The server's text quotes both sides, the 500.00 available and the 600.00 asked.
        assertEquals("Insufficient balance: 500.00 available, 600.00 needed", shadowOf(refused).getMessage().toString());
        assertEquals(new BigDecimal("500.00"), balance(HODAN));
        // Nothing moves on a refusal: both sides keep their seeded balances.
        assertEquals(new BigDecimal("0.00"), ledger.partner("M1001").balance());
    }

    @Test
    public void unknownReceiverOrPartnerIsReported() throws Exception {
        // A number with no eBirr account: the lookup answers with an error dialog instead of a
        // name.
        EbirrSendMoneyActivity send = Robolectric.buildActivity(EbirrSendMoneyActivity.class).setup().get();
        type(send, R.id.number_editText, "615000000");
        send.findViewById(R.id.btn_getrecieverinfo).performClick();
        AlertDialog noUser = dialog(AlertDialog.class);
        assertEquals(send.getString(R.string.text_user_not_exist), shadowOf(noUser).getMessage().toString());
        // The receiver name stays empty, so no transfer can be confirmed against an unknown
        // number.
        assertEquals("", text(send, R.id.edittext_receivername));

        // An unknown UID is reported by the lookup; a merchant's UID is refused for a cash-out.
        EbirrCashoutActivity cashOut = Robolectric.buildActivity(EbirrCashoutActivity.class).setup().get();
        type(cashOut, R.id.edttext_agentid, "Z9999");
        cashOut.findViewById(R.id.button_verifyAgent).performClick();
        AlertDialog noPartner = dialog(AlertDialog.class, noUser);
        assertEquals("No merchant or agent with ID Z9999", shadowOf(noPartner).getMessage().toString());
        // The merchant ID is submitted without a lookup, so the screen's refusal must come from
        // the server's own check of the partner's kind.
        type(cashOut, R.id.edttext_agentid, "M1001");
        type(cashOut, R.id.edittext_amount, "10");
        cashOut.findViewById(R.id.button_submit).performClick();
        AlertDialog notAgent = dialog(AlertDialog.class, noPartner);
        assertEquals("Bakaaro Supermarket is not an agent", shadowOf(notAgent).getMessage().toString());
        // None of the refusals moves any money.
        assertEquals(new BigDecimal("500.00"), balance(HODAN));
    }

    @Test
    public void staleSessionGetsTheSessionErrorAndMovesNothing() throws Exception {
        // Replaces the session token after sign-in, so the next request carries a token the server
        // does not accept.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setSessionToken("stale-token");

        EbirrMobileTopupActivity screen = Robolectric.buildActivity(EbirrMobileTopupActivity.class).setup().get();
        type(screen, R.id.amount_editTxt, "5");
        screen.findViewById(R.id.payNow_button).performClick();

        AlertDialog refused = dialog(AlertDialog.class);
        // A session refusal comes back titled "Failed", not "Error" as the balance refusal is.
        assertEquals("Failed", shadowOf(refused).getTitle().toString());
        assertEquals("Your session has expired. Please sign in again.", shadowOf(refused).getMessage().toString());
        assertEquals(new BigDecimal("500.00"), balance(HODAN));
        // Neither the balance nor the airtime account changes.
        assertEquals(new BigDecimal("0.00"), ledger.airtime(HODAN));
    }

    // ------------------------------------------------------------------ helpers

    private BigDecimal balance(String number) {
        // Reads a customer's balance from the ledger directly, not from any screen.
        return ledger.customer(number).balance();
    }
}
