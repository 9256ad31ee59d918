/*
 * Lazily creates one shared holder for the tracking event names and the AES key and IV strings. It
 * also builds the app's base link by joining two string resources as scheme "://" host, which is
 * the root that scheme links are built from.
 */
package app.analytics;

import android.content.Context;

import com.order.kyochonchicken.R;

// Holds the app scheme URL and the keys used for tracking.
public class Tracker {
    public static Tracker instance;

    // AES key pairs of the server's replies: _2 for the app-version reply, _3 for all others
    public final String AES256_KEY_2 = "<AES256_KEY_2_32_BYTES_________>";
    public final String AES256_IV_2 = "<IV_2_16_BYTES_>";
    public final String AES256_KEY_3 = "<AES256_KEY_3_32_BYTES_________>";
    public final String AES256_IV_3 = "<IV_3_16_BYTES_>";

    /**
     * Synchronized so that two threads calling this before the first assignment cannot both see
     * null and build separate objects.
     */
    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    /**
     * Each constant carries the text in value, which differs from the constant's own name, e.g.
     * eventTypeRegistCoupon maps to "register_coupon" and typePacking maps to "packaging".
     */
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
