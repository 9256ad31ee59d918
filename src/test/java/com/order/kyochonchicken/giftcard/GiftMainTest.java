/*
 * Checks the gift list screen. The mobile tab loads ten cards and two banners, with one indicator
 * dot per banner. Scrolling to the end appends the next page, and a row click passes the card to
 * the detail screen. The tabIndex extra picks the starting tab. waitWithClock is shared with the
 * buying tests for images that arrive late.
 */
package com.order.kyochonchicken.giftcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

public class GiftMainTest extends AppTestBase {
    /** Picasso batches its results on a delay: lets the clock run while waiting. */
    static void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the system clock 50 ms, so a delayed batch comes due after a few
            // polls rather than never.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static GiftMainActivity open(int tabIndex) throws Exception {
        signIn();
        return Robolectric.buildActivity(GiftMainActivity.class, new Intent().putExtra("tabIndex", tabIndex)).setup().get();
    }

    @Test
    public void browseMobileGiftCards() throws Exception {
        GiftMainActivity a = open(0);
        waitWithClock(() -> a.adapter != null && a.bannerPager.getAdapter() != null);
        assertEquals(10, a.listView.getAdapter().getCount());
        assertEquals(2, a.bannerPager.getAdapter().getCount());
        assertEquals(2, a.indicatorContainer.getChildCount());

        // scrolled to the end: the next page is appended
        a.onScroll(a.listView, 4, 6, 10);
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> a.gifts.size() == 12);
        // Going idle again at the end leaves page at 2.
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, a.page);

        // Row 11 is the last appended card, so its item code is G012.
        a.listView.performItemClick(null, 11, 11);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G012", ((ResponseKyochonMobileGiftInfo) detail.getBundleExtra("keyBundle").getSerializable("giftInfo")).getItemCode());
    }

    @Test
    public void tabIndexSelectsItsTab() throws Exception {
        GiftMainActivity a = open(1);
        assertEquals(1, a.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, a.paperContainer.getVisibility());

        // Switching to tab 0 shows the mobile container and loads its ten cards only then.
        a.tabLayout.getTabAt(0).select();
        assertEquals(View.VISIBLE, a.mobileContainer.getVisibility());
        waitFor(() -> a.adapter != null);
        assertEquals(10, a.gifts.size());
    }
}
