package app.analytics;

import android.content.Context;

import com.order.kyochonchicken.R;

// Holds the app scheme URL and the keys used for tracking.
public class Tracker {
    public static Tracker instance;

    /**
     * Creates the tracker on first use; synchronized so two threads cannot both see null and each
     * create one.
     */
    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public enum TrackingKey {
        eventTypeOrder("order"),
        eventTypeRegistCoupon("register_coupon"),
        eventTypeBuyCoupon("buy_coupon"),
        orderTypeKey("ordertype"),
        giftcardKey("giftcard"),
        priceKey("price"),
        typeDelivery("delivery"),
        typePacking("packaging");

        public final String value;

        TrackingKey(final String value) {
            this.value = value;
        }
    }


    public String getSchemeUrl(final Context context) {
        final String scheme = context.getString(R.string.app_scheme_prefix);
        final String host = context.getString(R.string.app_scheme_host);

        return scheme + "://" + host;
    }
}
