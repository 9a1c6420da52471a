/*
 * Checks PIN entry on the keypad without any backend. With no stored PIN, two equal entries set it
 * and open HomeActivity. With a stored PIN, a wrong entry turns the last lamp red until a timer
 * clears it. The helpers press keys by character, read a lamp's card color, and read the next
 * started screen without waiting, since no reply is involved.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import androidx.cardview.widget.CardView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {
    /**
     * The array is indexed by digit, so KEYS[c - '0'] is the key for character c, and the order
     * must stay 0 to 9.
     */
    private static final int[] KEYS = {R.id.btn_pin_0, R.id.btn_pin_1, R.id.btn_pin_2, R.id.btn_pin_3,
            R.id.btn_pin_4, R.id.btn_pin_5, R.id.btn_pin_6, R.id.btn_pin_7, R.id.btn_pin_8, R.id.btn_pin_9};

    private PinActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinActivity.class).putExtra("context", "Home");
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    private static void type(PinActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // '<' presses the back key; every other character must be a digit.
            activity.findViewById(c == '<' ? R.id.btn_pin_back : KEYS[c - '0']).performClick();
        }
    }

    private static int lamp(PinActivity activity, int id) {
        // Reads the card color for the default state, which is the color the lamp shows.
        return ((CardView) activity.findViewById(id)).getCardBackgroundColor().getDefaultColor();
    }

    private static String nextStarted(PinActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void settingPinNeedsTwoEqualEntries() {
        PinActivity activity = start();
        // The two entries differ, so nothing is stored, no screen starts, and the first lamp shows
        // #3D3D46 again.
        type(activity, "1234" + "5678");
        assertNull(AppDataIOController.getPin(activity));
        assertNull(nextStarted(activity));
        assertEquals(Color.parseColor("#3D3D46"), lamp(activity, R.id.pin_lamp_1));

        // "<" takes back the digit typed last.
        type(activity, "4321" + "432<21");
        // "432<21" types 4, 3 and 2, removes the 2, then types 2 and 1, giving 4321, which matches
        // the first entry.
        assertEquals("4321", AppDataIOController.getPin(activity));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void storedPinIsChecked() {
        // The PIN set last counts.
        AppDataIOController.setPin(RuntimeEnvironment.getApplication(), "9999");
        AppDataIOController.setPin(RuntimeEnvironment.getApplication(), "2580");
        PinActivity activity = start();
        type(activity, "2581");
        // After four wrong digits the fourth lamp shows #FFE91E63 and no screen starts.
        assertEquals(Color.parseColor("#FFE91E63"), lamp(activity, R.id.pin_lamp_4));
        assertNull(nextStarted(activity));

        // 1100 ms of looper time lets the delayed reset run, which returns the lamp to #3D3D46
        // before the right PIN is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Color.parseColor("#3D3D46"), lamp(activity, R.id.pin_lamp_4));
        type(activity, "2580");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }
}
