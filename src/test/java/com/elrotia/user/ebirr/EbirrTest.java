package com.elrotia.user.ebirr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.user.TestUsers;
import com.faras.R;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.util.SessionManager;
import stub.AccountState;
import stub.BackendServer;
import stub.EbirrLedger;
import com.elrotia.user.ebirr.barcode.CaptureBarCodeActivity;

/**
 * The eBirr wallet screens (jobs 14-18) against the backend stand-in's eBirr ledger, signed in as
 * Hodan (615200001, eBirr balance 500.00 in stubs/data/account.json).
 */
@RunWith(RobolectricTestRunner.class)
public class EbirrTest {

    private static final String HODAN = "615200001";
    private static final String ABDI = "615200002";

    private EbirrLedger ledger;

    @Before
    public void signIn() throws Exception {
        BackendServer.start(443);
        BackendServer.reset();
        TestUsers.signIn(RuntimeEnvironment.getApplication(), HODAN, "Hodan", "Farah");
        ledger = AccountState.of(BackendServer.store()).ebirr;
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void sentMoneyArrivesAndTheSendersStatementShowsIt() throws Exception {
        EbirrSendMoneyActivity screen = Robolectric.buildActivity(EbirrSendMoneyActivity.class).setup().get();
        text(screen, R.id.number_editText, ABDI);
        screen.findViewById(R.id.btn_getrecieverinfo).performClick();
        awaitText(screen, R.id.edittext_receivername, "Abdi Warsame");

        text(screen, R.id.edittext_amount, "25.50");
        text(screen, R.id.edittext_description, "Rent share");
        screen.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        AlertDialog result = awaitAlert(null);
        assertEquals("Success", shadowOf(result).getTitle().toString());
        assertEquals(new BigDecimal("474.50"), balance(HODAN));
        assertEquals(new BigDecimal("145.50"), balance(ABDI));

        EbirrStatementActivity statement = Robolectric.buildActivity(EbirrStatementActivity.class).setup().get();
        View row = awaitRow(statement, 0);
        assertEquals("25.50", rowText(row, R.id.debit_txtView));
        assertEquals("474.50", rowText(row, R.id.balance_txtView));
    }

    @Test
    public void merchantPaidByAScannedUidIsCredited() throws Exception {
        EbirrMerchantPaymentActivity screen = Robolectric.buildActivity(EbirrMerchantPaymentActivity.class).setup().get();
        screen.findViewById(R.id.readQRCode_ImgView).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureBarCodeActivity.class.getName(), scan.getComponent().getClassName());
        Intent scanned = new Intent().putExtra("Barcode", new Barcode(Barcode.QR_CODE,
                "{\"resultCode\":\"1\",\"status\":\"1\",\"merchantId\":\"M1001\"}", "M1001"));
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, scanned);
        assertEquals("M1001", textOf(screen, R.id.edittext_merchentid));

        screen.findViewById(R.id.button_verifyMerchant).performClick();
        awaitText(screen, R.id.editText_merchantName, "Bakaaro Supermarket");
        text(screen, R.id.edittext_amount, "40");
        text(screen, R.id.edittext_invoiceid, "INV-77");
        screen.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        assertEquals("Success", shadowOf(awaitAlert(null)).getTitle().toString());
        assertEquals(new BigDecimal("40.00"), ledger.partner("M1001").balance());
        assertEquals(new BigDecimal("460.00"), balance(HODAN));
    }

    @Test
    public void cashOutAtAnAgentMovesTheMoneyToTheAgent() throws Exception {
        EbirrCashoutActivity screen = Robolectric.buildActivity(EbirrCashoutActivity.class).setup().get();
        text(screen, R.id.edttext_agentid, "A2001");
        screen.findViewById(R.id.button_verifyAgent).performClick();
        awaitText(screen, R.id.editText_agentName, "KM4 Cash Agent");
        text(screen, R.id.edittext_amount, "100");
        screen.findViewById(R.id.button_submit).performClick();

        assertEquals("Success", shadowOf(awaitAlert(null)).getTitle().toString());
        assertEquals(new BigDecimal("400.00"), balance(HODAN));
        assertEquals(new BigDecimal("5100.00"), ledger.partner("A2001").balance());
    }

    @Test
    public void airtimeForSelfAndForAFriendIsPaidFromTheBalance() throws Exception {
        EbirrMobileTopupActivity screen = Robolectric.buildActivity(EbirrMobileTopupActivity.class).setup().get();
        assertEquals(HODAN, textOf(screen, R.id.number_editText));
        text(screen, R.id.amount_editTxt, "5");
        screen.findViewById(R.id.payNow_button).performClick();
        AlertDialog self = awaitAlert(null);
        assertEquals("Success", shadowOf(self).getTitle().toString());
        assertEquals(new BigDecimal("5.00"), ledger.airtime(HODAN));

        screen.findViewById(R.id.friendOther_topUp_radioButton).performClick();
        text(screen, R.id.number_editText, "615999888");
        text(screen, R.id.amount_editTxt, "3");
        screen.findViewById(R.id.payNow_button).performClick();
        assertEquals("Success", shadowOf(awaitAlert(self)).getTitle().toString());
        assertEquals(new BigDecimal("3.00"), ledger.airtime("615999888"));
        assertEquals(new BigDecimal("492.00"), balance(HODAN));
    }

    @Test
    public void miniStatementListsTheMovementsNewestFirst() throws Exception {
        ledger.sendMoney(ledger.customer(ABDI), HODAN, 1000, "Lunch");
        ledger.payBill(ledger.customer(HODAN), "M1002", "INV-1", 2000);

        EbirrStatementActivity screen = Robolectric.buildActivity(EbirrStatementActivity.class).setup().get();
        View newest = awaitRow(screen, 0);
        assertEquals("20.00", rowText(newest, R.id.debit_txtView));
        assertEquals("0.00", rowText(newest, R.id.credit_txtView));
        assertEquals("490.00", rowText(newest, R.id.balance_txtView));
        View older = awaitRow(screen, 1);
        assertEquals("10.00", rowText(older, R.id.credit_txtView));
        assertEquals("510.00", rowText(older, R.id.balance_txtView));

        older.findViewById(R.id.rlItemStatement).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(ABDI, ((TextView) details.findViewById(R.id.textViewSenderValue)).getText().toString());
        assertEquals(HODAN, ((TextView) details.findViewById(R.id.textViewRecieverValue)).getText().toString());
        assertEquals("Lunch", ((TextView) details.findViewById(R.id.textViewDescriptionValueValue)).getText().toString());
    }

    // ------------------------------------------------------------------ what the screens refuse

    @Test
    public void paymentAboveTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        EbirrMerchantPaymentActivity screen = Robolectric.buildActivity(EbirrMerchantPaymentActivity.class).setup().get();
        text(screen, R.id.edittext_merchentid, "M1001");
        text(screen, R.id.edittext_amount, "600");
        screen.findViewById(R.id.button_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        AlertDialog refused = awaitAlert(null);
        assertEquals("Error", shadowOf(refused).getTitle().toString());
        assertEquals("Insufficient balance: 500.00 available, 600.00 needed", shadowOf(refused).getMessage().toString());
        assertEquals(new BigDecimal("500.00"), balance(HODAN));
        assertEquals(new BigDecimal("0.00"), ledger.partner("M1001").balance());
    }

    @Test
    public void unknownReceiverOrPartnerIsReported() throws Exception {
        EbirrSendMoneyActivity send = Robolectric.buildActivity(EbirrSendMoneyActivity.class).setup().get();
        text(send, R.id.number_editText, "615000000");
        send.findViewById(R.id.btn_getrecieverinfo).performClick();
        AlertDialog noUser = awaitAlert(null);
        assertEquals(send.getString(R.string.text_user_not_exist), shadowOf(noUser).getMessage().toString());
        assertEquals("", textOf(send, R.id.edittext_receivername));

        // An unknown UID is reported by the lookup; a merchant's UID is refused for a cash-out.
        EbirrCashoutActivity cashOut = Robolectric.buildActivity(EbirrCashoutActivity.class).setup().get();
        text(cashOut, R.id.edttext_agentid, "Z9999");
        cashOut.findViewById(R.id.button_verifyAgent).performClick();
        AlertDialog noPartner = awaitAlert(noUser);
        assertEquals("No merchant or agent with ID Z9999", shadowOf(noPartner).getMessage().toString());
        text(cashOut, R.id.edttext_agentid, "M1001");
        text(cashOut, R.id.edittext_amount, "10");
        cashOut.findViewById(R.id.button_submit).performClick();
        AlertDialog notAgent = awaitAlert(noPartner);
        assertEquals("Bakaaro Supermarket is not an agent", shadowOf(notAgent).getMessage().toString());
        assertEquals(new BigDecimal("500.00"), balance(HODAN));
    }

    @Test
    public void staleSessionGetsTheSessionErrorAndMovesNothing() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setSessionToken("stale-token");

        EbirrMobileTopupActivity screen = Robolectric.buildActivity(EbirrMobileTopupActivity.class).setup().get();
        text(screen, R.id.amount_editTxt, "5");
        screen.findViewById(R.id.payNow_button).performClick();

        AlertDialog refused = awaitAlert(null);
        assertEquals("Failed", shadowOf(refused).getTitle().toString());
        assertEquals("Your session has expired. Please sign in again.", shadowOf(refused).getMessage().toString());
        assertEquals(new BigDecimal("500.00"), balance(HODAN));
        assertEquals(new BigDecimal("0.00"), ledger.airtime(HODAN));
    }

    // ------------------------------------------------------------------ helpers

    private BigDecimal balance(String number) {
        return ledger.customer(number).balance();
    }

    private static void text(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitText(Activity screen, int id, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(textOf(screen, id)); i++) idle();
        assertEquals(expected, textOf(screen, id));
    }

    /** Waits for a result dialog other than {@code previous} to show. */
    private static AlertDialog awaitAlert(AlertDialog previous) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != previous && latest.isShowing()) return latest;
        }
        throw new AssertionError("no result dialog");
    }

    /** The statement row at the position, once the reply has filled the list. */
    private static View awaitRow(EbirrStatementActivity screen, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.mmt_account_recyclerView);
        for (int i = 0; i < 100; i++) {
            idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > position) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                assertNotNull("row " + position, holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("the statement has no row " + position);
    }
}
