/*
 * Robolectric tests of the card payment screen against a BackendServer taken from
 * TestBackend.fresh() for each test. Setup signs in "ivanov", opens SelectPayActivity and waits
 * for the amount to read 500. enterCard fills the card fields and presses pay, and pay() goes on
 * through the 3-D Secure dialog to the ResponsePayActivity it starts. Each test checks what the
 * screen shows and the balance the server keeps for the account.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.zennebex.zennebex_clientapp.TestBackend.nextStarted;
import static ru.zennebex.zennebex_clientapp.TestBackend.signedIn;
import static ru.zennebex.zennebex_clientapp.TestBackend.text;
import static ru.zennebex.zennebex_clientapp.TestBackend.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SelectPayActivityTest {
    private BackendServer backend;
    private SelectPayActivity activity;

    @Before
    public void openPayment() throws Exception {
        backend = TestBackend.fresh();
        signedIn("ivanov", "qwerty1");
        activity = Robolectric.buildActivity(SelectPayActivity.class).setup().get();
        // Every later expectation starts from 500: pay() gives "+500P", and an approved payment
        // lifts 1250.00 to 1750.00.
        waitUntil(() -> text(activity, R.id.text_select_pay_amount).equals("500"));
    }

    /**
     * Does not wait after the click; each caller waits for, or idles until, the outcome it
     * expects.
     */
    private void enterCard(String number, String month, String year) {
        ((EditText) activity.findViewById(R.id.textInput_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.text_select_pay_month)).setText(month);
        ((EditText) activity.findViewById(R.id.text_select_pay_year)).setText(year);
        ((EditText) activity.findViewById(R.id.text_select_pay_cvv)).setText("123");
        activity.findViewById(R.id.btn_to_pay_from_select).performClick();
    }

    /** Pays with a valid card through the 3-D Secure dialog; the result screen it opens. */
    private ResponsePayActivity pay() {
        // This number passes the Luhn check, and month 12 of year 99 has not passed.
        enterCard("4242424242424242", "12", "99");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("3DS") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent result = nextStarted(activity);
        // Building the result screen from the intent the payment screen started gives it whatever
        // data that screen passed on.
        return Robolectric.buildActivity(ResponsePayActivity.class, result).setup().get();
    }

    @Test
    public void amountIsCappedAndOnlyAValidCardIsSent() throws Exception {
        EditText amount = activity.findViewById(R.id.text_select_pay_amount);
        // Appending "00" to "500" would give 50000; the field keeps 15000, so the amount is capped
        // at 15000.
        amount.append("00");
        assertEquals("15000", text(activity, R.id.text_select_pay_amount));
        // A digit typed over the selection or before the amount is judged where it lands.
        amount.setText("5000");
        amount.getText().replace(0, 4, "9");
        assertEquals("9", amount.getText().toString());
        amount.setText("1000");
        // "21000" is over the cap, so it becomes 15000 rather than being refused.
        amount.getText().insert(0, "2");
        assertEquals("15000", amount.getText().toString());

        // Changing the last digit of the valid number by one moves the Luhn sum off a multiple of
        // ten, so this card is rejected.
        enterCard("4242424242424241", "12", "99");
        // Month 01 of 2020 has already passed.
        enterCard("4242424242424242", "01", "20");
        // Gives any request time to run before checking that none started a payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("3DS"));
        // The balance stays at 1250.00 because neither card was sent.
        assertEquals("1250.00", backend.account("ivanov").getString("balance"));
    }

    @Test
    public void aPaymentTheServerDoesNotStartIsToldToTheUser() {
        ((EditText) activity.findViewById(R.id.text_select_pay_amount)).setText("");
        enterCard("4242424242424242", "12", "99");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Не удалось начать оплату. Попробуйте ещё раз.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("3DS"));
    }

    @Test
    public void gatewayDeclinesByDefault() throws Exception {
        ResponsePayActivity result = pay();
        assertEquals("Операция отклонена банком", text(result, R.id.text_card_holder_message));
        ImageView picture = result.findViewById(R.id.image_response_pay);
        assertEquals(R.drawable.ic_fail_response_pay_dark, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // A declined payment leaves the balance unchanged.
        assertEquals("1250.00", backend.account("ivanov").getString("balance"));

        // The result screen moves on to HomeActivity within three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void approvedPaymentShowsTheAmountAndCreditsTheBalance() throws Exception {
        backend.setGatewayApproves(true);
        ResponsePayActivity result = pay();
        assertEquals("+500P", text(result, R.id.text_amount));
        assertEquals("Оплата прошла успешно", text(result, R.id.text_card_holder_message));
        // 1250.00 + 500 = 1750.00.
        assertEquals("1750.00", backend.account("ivanov").getString("balance"));
    }
}
