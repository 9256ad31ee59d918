package com.order.kyochonchicken.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeliveryAddressTest extends AppTestBase {
    @Test
    public void smoke() throws Exception {
        signIn();
        OrderMainActivity a = Robolectric.buildActivity(OrderMainActivity.class, new Intent()).setup().get();
        waitFor(() -> a.addrAdapter != null);
        assertEquals(2, a.addrs.size());
    }
}
