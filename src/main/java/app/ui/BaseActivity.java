/*
 * Activity whose back handling only defers to Activity's default behaviour.
 */
package app.ui;

import android.app.Activity;

public class BaseActivity extends Activity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
