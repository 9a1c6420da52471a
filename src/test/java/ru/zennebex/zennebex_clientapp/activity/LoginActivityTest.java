/*
 * Checks sign-in against the backend. A wrong password keeps the form open. A right password
 * stores an authkey that lets later launches skip the form, until the backend is reloaded and no
 * longer knows that key.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.zennebex.zennebex_clientapp.TestBackend.nextStarted;
import static ru.zennebex.zennebex_clientapp.TestBackend.signIn;
import static ru.zennebex.zennebex_clientapp.TestBackend.waitUntil;

import android.content.Intent;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.zennebex.zennebex_clientapp.TestBackend;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.fresh();
    }

    @Test
    public void wrongPasswordKeepsTheForm() {
        LoginActivity activity = signIn("ivanov", "wrong");
        // The error dialog comes with the reply, so the test waits for it before reading the
        // message.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Неправильный Логин и/или Пароль", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The token is stored on create even when sign-in fails, while no authkey is kept.
        assertNotNull(AppDataIOController.getToken(activity));
        assertNull(AppDataIOController.getAuthKey(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightPasswordStoresTheAuthkeyAndLaterLaunchesSkipTheForm() throws Exception {
        LoginActivity activity = signIn("ivanov", "qwerty1");
        Intent pin = nextStarted(activity);
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("Home", pin.getStringExtra("context"));
        // The backend records the authkey it issued and the token it received, and both must equal
        // what the app stored.
        assertEquals(backend.account("ivanov").getString("authkey"), AppDataIOController.getAuthKey(activity));
        assertEquals(backend.account("ivanov").getString("token"), AppDataIOController.getToken(activity));

        // A new launch with the stored authkey goes to the PIN without touching the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PinActivity.class.getName(), nextStarted(again).getComponent().getClassName());

        // An authkey the server no longer knows leaves the form.
        backend.load();
        LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing signals the failed check, so the test waits 500 ms and then expects no screen
        // started and the form still open.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertFalse(stale.isFinishing());
    }
}
