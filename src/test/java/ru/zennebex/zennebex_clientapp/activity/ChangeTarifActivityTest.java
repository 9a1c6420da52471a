/*
 * Checks the tariff-change screen against the local BackendServer after a real sign-in. It covers
 * the tabs and pages built from the possible tariffs, the confirm dialog and the change it sends,
 * a change reply that arrives after the screen is closed, and an account with no tariffs to offer.
 * startBackend calls fresh before each test, so accounts start from the data file's state.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static ru.zennebex.zennebex_clientapp.TestBackend.nextStarted;
import static ru.zennebex.zennebex_clientapp.TestBackend.signedIn;
import static ru.zennebex.zennebex_clientapp.TestBackend.text;
import static ru.zennebex.zennebex_clientapp.TestBackend.waitUntil;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ChangeTarifActivityTest {
    /**
     * Kept so a test can read the account after the change, such as the tariff field it now holds.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.fresh();
    }

    /**
     * Finds a page by the section_number argument its fragment was created with, not by its
     * position in the fragment list. Only pages that have already been created can be found.
     */
    private static View page(ChangeTarifActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.requireArguments().getInt("section_number") == index) return fragment.requireView();
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void showsPossibleTariffsAndChangesToTheConfirmedOne() throws Exception {
        signedIn("ivanov", "qwerty1");
        ChangeTarifActivity activity = Robolectric.buildActivity(ChangeTarifActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tabs come from a reply, so the test waits for all three instead of reading them
        // right after setup.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Домашний 30", tabs.getTabAt(0).getText());
        assertEquals("Максимальный", tabs.getTabAt(2).getText());

        View page = page(activity, 0);
        assertEquals("Домашний 30", ((TextView) page.findViewById(R.id.text_tarif_carousel_tarif_name)).getText());
        assertEquals("400", ((TextView) page.findViewById(R.id.text_tarif_carousel_rent)).getText());
        assertEquals("до 30 Мб/с", ((TextView) page.findViewById(R.id.text_tarif_carousel_speed_value)).getText());
        // The first tariff has no TV channel count, so its field is hidden, while page 1 shows 90.
        assertEquals(View.GONE, page.findViewById(R.id.text_tarif_carousel_tvcount_value).getVisibility());
        assertEquals("90", ((TextView) page(activity, 1).findViewById(R.id.text_tarif_carousel_tvcount_value)).getText());

        page.findViewById(R.id.button_change_tarif).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Тариф будет сменен", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ChangeTarifActivityResult.class.getName(), nextStarted(activity).getComponent().getClassName());
        // After confirming page 0, the account's tariff field holds 430, and the home screen then
        // shows that tariff's name.
        assertEquals("430", backend.account("ivanov").getString("tariff"));
        assertEquals("Домашний 30", text(HomeActivityTest.openHome(), R.id.text_tarif_name));
    }

    @Test
    public void aReplyAfterTheUserLeftStillOpensTheResult() throws Exception {
        signedIn("ivanov", "qwerty1");
        ActivityController<ChangeTarifActivity> controller = Robolectric.buildActivity(ChangeTarifActivity.class).setup();
        ChangeTarifActivity activity = controller.get();
        waitUntil(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 3);
        page(activity, 1).findViewById(R.id.button_change_tarif).performClick();
        // The stand-in answers only once the user has gone back.
        synchronized (backend) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The activity is closed and destroyed while the backend is held, so the result screen
            // can only come from a reply handled after destroy.
            activity.onBackPressed();
            controller.pause().stop().destroy();
        }
        // The result screen started after destroy is still recorded against this activity.
        assertEquals(ChangeTarifActivityResult.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Page 1's tariff is stored as 426.
        assertEquals("426", backend.account("ivanov").getString("tariff"));
    }

    @Test
    public void noPossibleTariffsToastsAndCloses() {
        // petrova's current tariff has no tariffs to change to.
        signedIn("petrova", "secret2");
        ChangeTarifActivity activity = Robolectric.buildActivity(ChangeTarifActivity.class).setup().get();
        // The test waits on isFinishing because the screen closes after the reply, not during
        // setup.
        waitUntil(activity::isFinishing);
        assertEquals("Для данного тарифа нет возможных тарифов. Позвоните в службу поддержки.", ShadowToast.getTextOfLatestToast());
    }
}
