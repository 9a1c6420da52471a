package ru.zennebex.zennebex_clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import org.robolectric.Robolectric;

import ru.zennebex.zennebex_clientapp.activity.LoginActivity;
import ru.zennebex.zennebex_clientapp.activity.PinActivity;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;

/** The backend stand-in where NetworkManager looks for it, and the steps every job starts with. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() { }

    /** The stand-in, with the state of its data file. */
    public static BackendServer fresh() throws Exception {
        if (server == null) {
            server = new BackendServer(URI.create(NetworkManager.prefixURL).getPort());
        } else {
            server.load();
        }
        return server;
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent that the activity starts next, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs in through the launcher activity, as a user does. */
    public static LoginActivity signIn(String login, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_login)).setText(login);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        return activity;
    }

    /** Signs in with a right pair; the next screen is the PIN. */
    public static void signedIn(String login, String password) {
        assertEquals(PinActivity.class.getName(), nextStarted(signIn(login, password)).getComponent().getClassName());
    }
}
