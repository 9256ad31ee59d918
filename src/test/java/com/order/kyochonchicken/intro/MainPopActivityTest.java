/*
 * Tests the launch popup. `popup` builds the screen and advances the looper clock until the
 * banners have loaded and either none exist or the first picture is drawn. A single test pages
 * between two banners and checks the indicator, then checks that "don't show for a day" stores
 * tomorrow's date and keeps the next launch away from the popup. It also checks that close clears
 * that date, and that an empty banner list finishes straight to the main screen.
 */
package com.order.kyochonchicken.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;

import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.prefs.AppUtils;
import app.prefs.Prefs;

/** The launch popup: its banner pager, "don't show for a day", close, and no banners. */
public class MainPopActivityTest extends AppTestBase {

    static MainPopActivity popup() {
        MainPopActivity pop = Robolectric.buildActivity(MainPopActivity.class).setup().get();
        // Image loads wait on the looper clock, so plain waiting would never see the picture.
        Launch.waitInTime(() -> pop.banners != null && (pop.banners.isEmpty() || Launch.imageShown(pop.pager)));
        return pop;
    }

    @Test
    public void popupPagesItsBannersAndHidesThemForADay() throws Exception {
        signIn();
        MainPopActivity pop = popup();
        assertEquals(2, pop.pager.getAdapter().getCount());
        pop.pager.setCurrentItem(1);
        // With page 1 shown, only the second indicator dot uses the "on" drawable.
        assertEquals(R.drawable.point_on, shadowOf(((ImageView) pop.indicatorLayout.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.point_off, shadowOf(((ImageView) pop.indicatorLayout.getChildAt(0)).getDrawable()).getCreatedFromResId());

        pop.findViewById(R.id.tv_btn_dont_show).performClick();
        Intent main = Launch.next(pop);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // The stored end time starts with tomorrow's date, one day added to now.
        assertTrue(Prefs.getIntroPopNoShowEndTime().startsWith(AppUtils.formatDate(AppUtils.addToDate(new Date(), 1, 'D'), "yyyy-MM-dd")));
        // the next launch leaves the popup out
        IntroActivity intro = Launch.launch();
        // With the popup hidden, leaving the queue goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), Launch.leaveQueue(intro, Launch.toQueue(intro, () -> true)).getComponent().getClassName());

        MainPopActivity again = popup();
        again.findViewById(R.id.tv_btn_close).performClick();
        // Closing without "don't show" resets the stored end time to empty.
        assertEquals("", Prefs.getIntroPopNoShowEndTime());
        assertEquals(MainActivity.class.getName(), Launch.next(again).getComponent().getClassName());

        server.data.put("popupBanners", new JSONArray());
        MainPopActivity none = popup();
        // With no banners the popup finishes by itself and opens the main screen.
        assertTrue(none.isFinishing());
        assertEquals(MainActivity.class.getName(), Launch.next(none).getComponent().getClassName());
    }
}
