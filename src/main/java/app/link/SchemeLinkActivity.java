package app.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.intro.IntroActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.Tracker;
import app.prefs.AppUtils;

// Turns a scheme link or a push notification into an app URI and hands it on to the app.
public class SchemeLinkActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent == null) finish();

        // Stores this intent through onNewIntent so getIntent() returns it afterwards.
        onNewIntent(getIntent());
        final Uri uri;

        // Check if the user provided the data (a push tap brings its extras instead)
        if (intent.getData() == null && !intent.hasExtra("pushTypeKey")) {
            finish();
            return;
        }

        // If moved with push notification..
        if (intent.hasExtra("pushTypeKey")) {
            final Tracker tracker = Tracker.getInstance();
            final String scheme = tracker.getSchemeUrl(getApplicationContext());

            String type = intent.getStringExtra("pushTypeKey");
            final String value = intent.getStringExtra("referenceValueKey");
            final StringBuilder temp = new StringBuilder();

            // A missing or empty push type is handled as a normal push.
            if (AppUtils.isEmpty2(type)) {
                type = "NORMAL";
            }

            // Normal and authentication pushes open the scheme without a path.
            if (!"NORMAL".equalsIgnoreCase(type) && !"AUTHENTICATION".equalsIgnoreCase(type)) {
                // Types not listed here also leave the path empty, opening the bare scheme URL.
                if ("STAMP".equalsIgnoreCase(type)) {
                    temp.append("/stamp");
                }
                else if ("POINT".equalsIgnoreCase(type)) {
                    temp.append("/point");
                }
                else if ("COUPON".equalsIgnoreCase(type)) {
                    temp.append("/coupon");
                }
                else if ("GIFTICON".equalsIgnoreCase(type)) {
                    temp.append("/gift");
                }
                else if ("EVENT".equalsIgnoreCase(type)) {
                    temp.append("/event");
                }
                else if ("RECEIPT".equalsIgnoreCase(type)) {
                    // Example: value 123 gives "/order?idx=123". The value is appended unencoded,
                    // and a null value becomes "idx=null".
                    temp.append("/order").append("?idx=").append(value);
                }
                else if ("SMART_ORDER".equalsIgnoreCase(type)) {
                    temp.append("/order");
                }
            }

            uri = Uri.parse(scheme + temp);
        }
        else {
            uri = intent.getData();
        }

        // The URI is left on the application object for the next screen to read.
        KyochonApplication.instance.deeplinkUri = uri;

        // The result of this check is not used.
        uri.toString().contains("&_branch_match_id=");

        Intent newIntent;

        // Re-route as if it was an intent from launcher.
        if (this.isTaskRoot()) {
            newIntent = new Intent(this, IntroActivity.class);
        }
        else {
            newIntent = AppUtils.createDeepLinkIntent(this);
        }

        // A null intent from the helper means nothing is started; this activity finishes either
        // way.
        if (newIntent != null) this.startActivity(newIntent);

        this.finish();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Make sure to update the intent object so that the latter callback is able to receive that
        // same intent object in the future..
        setIntent(intent);
    }
}
