/*
 * Loads the tariffs the user may switch to and shows them as swipeable pages under tabs.
 * updateData reads the stored token and auth key, hands them to the shared NetworkManager and asks
 * for the list of possible tariffs. A non-empty reply is wrapped in ServerData and passed to
 * initViewPager, which builds the pager adapter from it. An empty reply leaves the screen without
 * pages. A reply the adapter cannot count closes the screen with a toast that tells the user to
 * call support.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerData;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;
import ru.zennebex.zennebex_clientapp.ui.changeTarif.SectionsPagerAdapter;
import ru.zennebex.zennebex_clientapp.ui.changeTarif.ZoomOutPageTransformer;

public class ChangeTarifActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved pages: they take their tariff from PlaceholderFragment.newInstance, so the
        // pager builds them again from the new reply.
        super.onCreate(null);
        setContentView(R.layout.activity_change_tarif);

        updateData();
    }

    private void updateData() {
        //Загрузка данных
        String token = AppDataIOController.getToken(ChangeTarifActivity.this);
        String authKey = AppDataIOController.getAuthKey(ChangeTarifActivity.this);
        // Hands the stored credentials to the shared NetworkManager; the request on the next line
        // goes through the argument-less getInstance().
        NetworkManager.getInstance(ChangeTarifActivity.this, token, authKey);
        NetworkManager.getInstance().getListPossibleTariffs(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                // An empty reply does nothing, so the pager stays without an adapter and the
                // screen shows no pages.
                if (result.isEmpty()) {

                } else {
                    Log.d("HTTP", result);
                    ServerData data = new ServerData(result);
                    initViewPager(data);
                }
            }
        });
    }

    private void initViewPager(ServerData data) {
        try {
            // The adapter gets the whole parsed reply and builds its pages from it.
            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), data);
            // With no tariffs this throws here, before the pager keeps an adapter that its next
            // measure would count again outside this try.
            sectionsPagerAdapter.getCount();
            ViewPager viewPager = findViewById(R.id.view_pager);
            viewPager.setAdapter(sectionsPagerAdapter);
            // true asks ViewPager to draw the pages in reverse order while ZoomOutPageTransformer
            // animates them.
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            TabLayout tabs = findViewById(R.id.tabs);
            // TabLayout takes one tab per adapter page and reads each tab's title from the
            // adapter.
            tabs.setupWithViewPager(viewPager);
        } catch (NullPointerException e) {
            // Closes this screen first. The toast still shows after it, telling the user there are
            // no tariffs to switch to and asking them to call support.
            super.onBackPressed();
            Toast.makeText(this, "Для данного тарифа нет возможных тарифов. Позвоните в службу поддержки.", Toast.LENGTH_LONG).show();
        }
    }


}
