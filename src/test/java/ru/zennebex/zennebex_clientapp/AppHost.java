/*
 * Drives the whole app as a scripted session. run launches the launcher activity and settles, then
 * performs each comma-separated step and settles again. current is the single activity the steps
 * act on; start replaces it whenever the app opens another screen, so earlier screens are no
 * longer touched. settle alternates Robolectric main-looper time with short real sleeps, which
 * gives network replies real time to arrive. show prints the state after each change.
 */
package ru.zennebex.zennebex_clientapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The host's part, not a test (its name keeps it out of "mvn test"): starts the manifest's
 * launcher activity under Robolectric against the backend at -Dzennebex.server, then plays the
 * steps of -Dapp.steps as a user's fingers: "id=text" types into the view with that id, any other
 * step clicks the view with that id, or else the shown view with that text. Each screen and dialog
 * is printed, with the latest toast, its lines beginning with "|".
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * The activity that steps search for views; only start assigns it.
     */
    private Activity current;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String steps = System.getProperty("app.steps", "");
        // An empty property means no steps, because splitting "" would give one empty step. Typed
        // text cannot contain a comma, since the comma separates steps.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("| > " + step);
            // A limit of 2 splits only at the first "=", so "edit_password=a=b" types "a=b".
            String[] typed = step.split("=", 2);
            if (typed.length == 2) {
                ((EditText) current.findViewById(id(typed[0]))).setText(typed[1]);
            } else {
                // getIdentifier returns 0 for an unknown name, so a label such as a button's text
                // falls through to the text search over the shown dialog or screen.
                View view = id(step) != 0 ? current.findViewById(id(step)) : null;
                if (view == null) view = withText(root(), step);
                // An unmatched step fails the run instead of being skipped, so a mistyped step
                // stops the session right there.
                if (view == null) throw new AssertionError("nothing to click: " + step);
                view.performClick();
            }
            settle();
        }
    }

    private void start(Intent intent) {
        try {
            // setup takes the activity through create, start and resume, so its onCreate has run
            // before any step.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is searched instead of the activity, matching what a
        // finger could reach.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** Lets replies and timers run, follows the screens the app starts, and prints what is shown. */
    private void settle() {
        // Each round gives 100 ms of looper time and then sleeps 25 ms of real time. Without a new
        // screen, settling takes 40 rounds: 4 s of looper time and at least 1 s of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                start(next);
                // Restarts the count so the new screen gets a full 40 rounds before settling ends.
                i = 0;
                show();
            }
            sleep();
        }
        show();
    }

    private void show() {
        System.out.println("| == " + current.getClass().getSimpleName());
        print(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("| == dialog");
            print(dialog.getWindow().getDecorView());
        }
        // The latest toast stays recorded, so its text is printed again after later steps.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("| toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view without an id has getId equal to View.NO_ID, which is -1, so it prints with
            // an empty name.
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("| " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so a step must match a label exactly. On a match,
        // the search climbs to the nearest clickable ancestor, so a label inside a clickable card
        // clicks the card. If no ancestor is clickable, the label view itself is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                // The search is depth-first, and the first match in child order wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
