/*
 * Sets each page's alpha to one minus its distance from the centre: a position of -0.25 gives
 * 0.75, and a page one width or more away gets 0.
 */
package l1;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the record pager: a record page fades out as it is swiped away and the
 * next one fades in. Pages one full width or more away are transparent.
 */
public final class ResultCollector implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.abs(position);
        page.setAlpha(offset >= 1.0f ? 0.0f : 1.0f - offset);
    }
}
