/*
 * Exercises PaymentActivity under Robolectric with a new store before each test. Each test signs
 * in a rider by phone, then checks the screen's dialogs against the store user's wallet and the
 * ledger account held in AccountState. openWallet waits until the use-wallet label shows either
 * state, which marks the wallet data as loaded. topUp then steps through the amount form and its
 * confirmation, leaving the resulting NotificationDialog for the test to read. The cases are a
 * successful top-up, the use-wallet switch, opening a new ledger account, and refused top-ups.
 */
package com.elrotia.user;

import static com.elrotia.user.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.elrotia.user.components.AddWalletDialog;
import com.elrotia.user.components.ConfirmDialog;
import com.elrotia.user.components.NotificationDialog;
import com.elrotia.user.components.RegisterEbirrDialog;
import com.faras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.AccountState;
import stub.DataStore;
import stub.EbirrLedger;

/**
 * Job 13: the wallet screen (PaymentActivity) against the backend stand-in. It offers the top-up only
 * to a user with an eBirr account and the eBirr registration only to one without.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The seed's eBirr customer on this phone has PIN 1234 and 500.00. */
    private static final String EBIRR_PHONE = "615550900";

    /**
     * Set again in setUp, so wallet and ledger assertions read the store that this test's screen
     * talks to.
     */
    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = freshBackend();
    }

    /**
     * Until the label reads either state, the wallet data is not known to have loaded. Waiting on
     * it keeps the later visibility and balance checks off a half-loaded screen.
     */
    private PaymentActivity openWallet() {
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        TextView onOff = screen.findViewById(R.id.tvOnOff);
        waitFor("the wallet balance", () -> onOff.getText().toString().equals(screen.getString(R.string.text_wallet_on))
                || onOff.getText().toString().equals(screen.getString(R.string.text_wallet_off)));
        return screen;
    }

    /**
     * Fills in the amount and PIN, submits, then presses yes in the ConfirmDialog. The outcome
     * dialog is left open for the caller.
     */
    private void topUp(PaymentActivity screen, String amount, String pin) {
        tap(screen.findViewById(R.id.btnAddWalletAmount));
        AddWalletDialog form = dialog(AddWalletDialog.class);
        ((EditText) form.findViewById(R.id.etWamount)).setText(amount);
        ((EditText) form.findViewById(R.id.etWPin)).setText(pin);
        form.findViewById(R.id.btnWYes).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();
    }

    @Test
    public void topUpThroughEbirrMovesMoneyFromTheEbirrAccountIntoTheWallet() throws Exception {
        DataStore.User u = signIn(EBIRR_PHONE, "Sahra");
        PaymentActivity screen = openWallet();
        // An eBirr customer is offered the top-up, not the eBirr registration.
        assertFalse(screen.findViewById(R.id.btnRegisterEbirr).isShown());
        // The new wallet shows a zero balance, hence the ' 0' ending.
        assertTrue(text(screen, R.id.tvWalletAmount).endsWith(" 0"));

        // Moving 20 out of a ledger holding 500.00 should leave 480.00 there and 20.0 in the
        // wallet.
        topUp(screen, "20", "1234");

        NotificationDialog done = dialog(NotificationDialog.class);
        assertEquals(screen.getString(R.string.text_wallet_recharge_suucess),
                text(done, R.id.tvNotifyMessage));
        assertEquals(20.0, u.wallet, 0.001);
        assertEquals("480.00", AccountState.of(store).ebirr.find("+252", EBIRR_PHONE).balance().toPlainString());
    }

    @Test
    public void walletUseSwitchIsKeptByTheServer() throws Exception {
        DataStore.User u = signIn(EBIRR_PHONE, "Sahra");
        PaymentActivity screen = openWallet();
        TextView label = screen.findViewById(R.id.tvOnOff);
        assertEquals(screen.getString(R.string.text_wallet_on), label.getText().toString());

        // The switch starts on, and one click turns wallet use off. The server must then keep
        // isUseWallet at 0 and the label read off.
        screen.findViewById(R.id.switchWalletUsed).performClick();

        waitFor("wallet use off", () -> AccountState.of(store).extra(u).isUseWallet == 0);
        assertEquals(screen.getString(R.string.text_wallet_off), label.getText().toString());
    }

    @Test
    public void registeringForEbirrOpensAnAccountOnTheUsersPhone() throws Exception {
        DataStore.User u = signIn("615551234", "Asha");
        PaymentActivity screen = openWallet();
        // A user without an eBirr account is offered the eBirr registration, not the top-up.
        assertFalse(screen.findViewById(R.id.btnAddWalletAmount).isShown());

        // The three name fields are joined with single spaces into the account name.
        tap(screen.findViewById(R.id.btnRegisterEbirr));
        RegisterEbirrDialog form = dialog(RegisterEbirrDialog.class);
        ((EditText) form.findViewById(R.id.etFirstName)).setText("Asha");
        ((EditText) form.findViewById(R.id.etMiddleName)).setText("Abdi");
        ((EditText) form.findViewById(R.id.etLastName)).setText("Nur");
        form.findViewById(R.id.btnWYes).performClick();
        dialog(ConfirmDialog.class).findViewById(R.id.btnYes).performClick();

        NotificationDialog done = dialog(NotificationDialog.class);
        assertEquals(screen.getString(R.string.message_code_101),
                text(done, R.id.tvNotifyMessage));
        EbirrLedger.Account account = AccountState.of(store).ebirr.find("+252", "615551234");
        assertNotNull(account);
        assertEquals("Asha Abdi Nur", account.name);
        // No PIN is typed on the registration form, yet the new account must hold a four-character
        // one.
        assertEquals(4, account.pin.length());
        // The middle name ends up in the app's session, while the last name is stored on the
        // store's user.
        assertEquals("Abdi", screen.sessionManager.getMiddleName());
        assertEquals("Nur", u.lastName);
    }

    @Test
    public void topUpIsRefusedForAWrongPinOrMoreThanTheEbirrBalance() throws Exception {
        DataStore.User u = signIn(EBIRR_PHONE, "Sahra");
        PaymentActivity screen = openWallet();

        // A PIN shorter than four digits is refused on the form, with its message, and nothing is sent.
        tap(screen.findViewById(R.id.btnAddWalletAmount));
        AddWalletDialog form = dialog(AddWalletDialog.class);
        ((EditText) form.findViewById(R.id.etWamount)).setText("20");
        EditText pin = form.findViewById(R.id.etWPin);
        pin.setText("12");
        form.findViewById(R.id.btnWYes).performClick();
        assertEquals(screen.getString(R.string.msg_enter_valid_pin), ShadowToast.getTextOfLatestToast());
        // The short PIN keeps the form open with focus on the PIN field. Dismissing it lets topUp
        // open a new form.
        assertTrue(form.isShowing() && pin.hasFocus());
        form.dismiss();

        // A four-digit wrong PIN passes the form check and is refused only after confirmation,
        // with 'Wrong PIN'.
        topUp(screen, "20", "9999");
        NotificationDialog refused = dialog(NotificationDialog.class);
        assertEquals("Wrong PIN", text(refused, R.id.tvNotifyMessage));
        refused.dismiss();

        // 800 exceeds the 500.00 balance, so the refusal starts with 'Insufficient balance' and
        // neither the wallet nor the ledger changes.
        topUp(screen, "800", "1234");
        TextView message = dialog(NotificationDialog.class, refused).findViewById(R.id.tvNotifyMessage);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Insufficient balance"));
        assertEquals(0.0, u.wallet, 0.001);
        assertEquals("500.00", AccountState.of(store).ebirr.find("+252", EBIRR_PHONE).balance().toPlainString());
    }
}
