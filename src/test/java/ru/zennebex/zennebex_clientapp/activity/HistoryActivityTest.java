/*
 * Checks that HistoryActivity lists ivanov's operations from the backend, and that tapping a row
 * shows that row's JSON object in a toast.
 */
package ru.zennebex.zennebex_clientapp.activity;

import static org.junit.Assert.assertEquals;
import static ru.zennebex.zennebex_clientapp.TestBackend.signedIn;
import static ru.zennebex.zennebex_clientapp.TestBackend.waitUntil;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    @Test
    public void listsEveryOperationAndToastsTheTappedOne() throws Exception {
        signedIn("ivanov", "qwerty1");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.myrecyclerView);
        // Rows appear only after the reply is bound, so the test waits for all three.
        waitUntil(() -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        // The toast text has to parse as the tapped object's JSON. Row 1 is the second operation,
        // a credit of 1000.0000.
        JSONObject tapped = new JSONObject(ShadowToast.getTextOfLatestToast());
        assertEquals("2024-03-05", tapped.getString("time"));
        assertEquals("+", tapped.getString("operation"));
        assertEquals("1000.0000", tapped.getString("summa"));
    }
}
