package ru.zennebex.zennebex_clientapp.ui.changeTarif;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import ru.zennebex.zennebex_clientapp.R;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Every page layout must contain cardview_fragment; otherwise setRadius below throws
        // NullPointerException.
        CardView cardView = page.findViewById(R.id.cardview_fragment);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
            page.setRotationX(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Scale clamps at MIN_SCALE from |position| 0.3 outward; at 0.2 it is 0.8.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Shifts a shrunken page back toward the center, reduced by half the vertical
                // margin.
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            // Scale the page down (between MIN_SCALE and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // Fade the page relative to its size.
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            // Alpha maps scale 0.7..1 onto 0.9..1, so scale 0.8 gives about 0.933.
            // Integer division: width 1000 gives 200, so the radius reaches 60 at MIN_SCALE and 0
            // when the page is centered.
            cardView.setRadius(pageWidth/5*(1-scaleFactor));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
            page.setRotationX(0);
        }
    }

}
