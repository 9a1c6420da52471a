/*
 * Checks the home screen for two accounts after sign-in. It covers the contract, name, address,
 * balance, the latest two operations, the tariff card, the promised-payment button, and which
 * screen each card opens. openHome is also used by ChangeTarifActivityTest to read the tariff name
 * after a change. One test reloads the backend after sign-in, so the stored session is no longer
 * known to it.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static ru.zennebex.zennebex_clientapp.TestBackend.nextStarted;
import static ru.zennebex.zennebex_clientapp.TestBackend.signedIn;
import static ru.zennebex.zennebex_clientapp.TestBackend.text;
import static ru.zennebex.zennebex_clientapp.TestBackend.waitUntil;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    /** Home once all four replies have landed. */
    static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // An empty text is taken to mean "not filled yet", so a reply that leaves one of these
        // four fields empty makes this wait time out.
        waitUntil(() -> !text(home, R.id.text_dogovor).isEmpty() && !text(home, R.id.text_balance).isEmpty()
                && !text(home, R.id.text_tarif_name).isEmpty() && !text(home, R.id.text_tarif_speed).isEmpty());
        return home;
    }

    private static String nextScreen(HomeActivity home, int id) {
        // Clicks the view, then waits for and returns the class name of the screen it starts.
        home.findViewById(id).performClick();
        return nextStarted(home).getComponent().getClassName();
    }

    @Test
    public void showsAccountBalanceAndTariffAndOpensTheOtherScreens() {
        signedIn("ivanov", "qwerty1");
        HomeActivity home = openHome();
        assertEquals("100234", text(home, R.id.text_dogovor));
        assertEquals("Иванов Иван Иванович", text(home, R.id.text_fio));
        assertEquals("г. Казань, ул. Пушкина, д. 10, кв. 5", text(home, R.id.text_address));
        // The balance is shown with two decimals and the ruble sign appended.
        assertEquals("1250.00₽", text(home, R.id.text_balance));
        assertEquals("Оплата", text(home, R.id.text_home_history_title_1));
        // Operation dates are shown as a two-digit day, the month name and the year.
        assertEquals("05 марта 2024 года", text(home, R.id.text_home_history_data_1));
        assertEquals("Интернет", text(home, R.id.text_home_history_title_2));
        assertEquals("01 марта 2024 года", text(home, R.id.text_home_history_data_2));
        assertEquals("Домашний 50", text(home, R.id.text_tarif_name));
        assertEquals("50 Мб/с", text(home, R.id.text_tarif_speed));
        // Домашний 50 has no TV count, so both the count and its title are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.text_tarif_tv_count).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.text_tarif_tv_count_title).getVisibility());
        // 1250 exceeds the rent of 500.
        waitUntil(() -> home.findViewById(R.id.btn_to_promise_pay).getVisibility() == View.GONE);

        // Home stays open after each click, so one activity serves all three checks.
        assertEquals(SelectPayActivity.class.getName(), nextScreen(home, R.id.btn_to_pay));
        assertEquals(HistoryActivity.class.getName(), nextScreen(home, R.id.balanceCardHome));
        assertEquals(ChangeTarifActivity.class.getName(), nextScreen(home, R.id.btn_to_tarif));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLeavesTheCardsEmpty() throws Exception {
        signedIn("ivanov", "qwerty1");
        // Reloading the backend forgets the session that signedIn made, while the app still keeps
        // its authkey.
        TestBackend.fresh();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No event marks the failed replies, so the test lets 2 s pass and then expects nothing to
        // be filled.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("", text(home, R.id.text_dogovor));
        assertEquals("", text(home, R.id.text_balance));
        assertEquals("", text(home, R.id.text_tarif_name));
        // With no balance or rent known, the promised-payment button stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_to_promise_pay).getVisibility());
    }

    @Test
    public void oneOperationFillsTheLowerSlotAndRentAboveBalanceKeepsThePromise() {
        signedIn("petrova", "secret2");
        HomeActivity home = openHome();
        // With a single operation, the upper slot is hidden and the lower one shows it.
        assertEquals(View.GONE, home.findViewById(R.id.text_home_history_title_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_home_history_title_2).getVisibility());
        assertEquals("Интернет", text(home, R.id.text_home_history_title_2));
        assertEquals("Максимальный", text(home, R.id.text_tarif_name));
        assertEquals("100 Мб/с", text(home, R.id.text_tarif_speed));
        // This tariff has a TV count, so the count field is shown with 120.
        assertEquals("120", text(home, R.id.text_tarif_tv_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_to_promise_pay).getVisibility());
        assertEquals(PromiseActivity.class.getName(), nextScreen(home, R.id.btn_to_promise_pay));
    }
}
