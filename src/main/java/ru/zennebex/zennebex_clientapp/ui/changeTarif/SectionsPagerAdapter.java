/*
 * Feeds the change-tariff ViewPager. The page count is the length of the tariff carousel in
 * ServerData, each title is that tariff's "descr", and each page is a PlaceholderFragment built
 * for its position with the adapter's ServerData and Context.
 */
package ru.zennebex.zennebex_clientapp.ui.changeTarif;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.json.JSONException;

import ru.zennebex.zennebex_clientapp.server.ServerData;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private ServerData serverData;

    public SectionsPagerAdapter(Context context, FragmentManager fm, ServerData serverData) {
        super(fm);
        mContext = context;
        this.serverData = serverData;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragment.newInstance(position,serverData, mContext);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null when the lookup throws JSONException, so that page gets no title.
        String tarifName = null;
        try {
            tarifName = serverData.getTarifCarousel(position).getString("descr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tarifName;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to this count minus one, and getItem and getPageTitle pass them
        // straight to getTarifCarousel.
        return serverData.getTarifCarouselLength();
    }
}
