/*
 * Checks that the home screen's gift menu opens the gift list only when the app version reply
 * allows gift buying, and otherwise shows a message.
 */
package com.order.kyochonchicken.giftcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseAppVerInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GiftGateTest extends AppTestBase {
    @Test
    public void homeOpensGiftsOnlyWhenTheAppVersionAllows() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The object is never kept; the test relies on building it from a reply with giftBuyYn to
        // set what the menu click checks.
        new ResponseAppVerInfo(new JSONObject().put("giftBuyYn", "N"));
        home.findViewById(R.id.ll_bottom_menu_1).performClick();
        assertEquals(home.getString(R.string.msg_cannot_buy_gift_now), dialogMessage());
        new ResponseAppVerInfo(new JSONObject().put("giftBuyYn", "Y"));
        home.findViewById(R.id.ll_bottom_menu_1).performClick();
        Intent gifts = shadowOf(home).getNextStartedActivity();
        assertEquals(GiftMainActivity.class.getName(), gifts.getComponent().getClassName());
    }
}
