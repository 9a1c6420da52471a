/*
 * Checks the promised-payment screen for petrova, who is signed in before each test. It covers the
 * suggested amount and its range, the confirm dialog text built from DateClass, the balance the
 * backend credits, the refusal of a second promise, and the amount limits applied while typing and
 * on confirm.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.zennebex.zennebex_clientapp.TestBackend.nextStarted;
import static ru.zennebex.zennebex_clientapp.TestBackend.signedIn;
import static ru.zennebex.zennebex_clientapp.TestBackend.text;
import static ru.zennebex.zennebex_clientapp.TestBackend.waitUntil;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.TestBackend;
import ru.zennebex.zennebex_clientapp.appLib.DateClass;

@RunWith(RobolectricTestRunner.class)
public class PromiseActivityTest {
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = TestBackend.fresh();
        signedIn("petrova", "secret2");
    }

    private static PromiseActivity open(String amount) {
        PromiseActivity activity = Robolectric.buildActivity(PromiseActivity.class).setup().get();
        // The range title arrives with the reply; 700 is the upper bound shown for this account.
        waitUntil(() -> text(activity, R.id.text_card_balance_info_title).equals("10P - 700P"));
        // The amount is checked once the range is shown: 580 on the first open, and empty after a
        // promise has been made.
        assertEquals(amount, text(activity, R.id.text_amount_promise_pay));
        return activity;
    }

    private static AlertDialog confirm(PromiseActivity activity) {
        activity.findViewById(R.id.btn_set_to_promise).performClick();
        // Returns the latest dialog, which can be null when confirm shows none.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void promiseCreditsTheBalanceAndASecondOneIsRefused() throws Exception {
        PromiseActivity activity = open("580");
        AlertDialog dialog = confirm(activity);
        assertTrue(dialog.isShowing());
        String message = String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The expected date is computed here with DateClass.getDate(5), the same way the screen
        // computes it, so the check does not depend on the current day.
        assertTrue(message, message.contains("на сумму 580 рублей до " + new DateClass().getDate(5)));
        assertTrue(message, message.contains(new DateClass().getNextMonthDate()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // After the 580 promise, petrova's balance is 700.00.
        assertEquals("700.00", backend.account("petrova").getString("balance"));

        PromiseActivity second = open("");
        ((EditText) second.findViewById(R.id.text_amount_promise_pay)).setText("100");
        // The backend refuses the second promise: an alert shows, the screen stays open and the
        // balance is unchanged.
        confirm(second).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(second.isFinishing());
        assertEquals("700.00", backend.account("petrova").getString("balance"));
    }

    @Test
    public void amountStaysBetweenTenAndTheRent() {
        PromiseActivity activity = open("580");
        EditText amount = activity.findViewById(R.id.text_amount_promise_pay);
        // Appending 0 to 580 would give 5800, so the field shows 700 instead.
        amount.append("0");
        assertEquals("700", amount.getText().toString());
        // Typing over the selected amount judges the new text alone.
        amount.getText().replace(0, 3, "9");
        // A value under 10, such as 9, is accepted while typing.
        assertEquals("9", amount.getText().toString());

        // The lower bound is not applied while typing. Confirming raises 5 to 10 and shows no
        // dialog.
        amount.setText("5");
        assertNull(ShadowDialog.getLatestDialog());
        confirm(activity);
        assertEquals("10", amount.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
