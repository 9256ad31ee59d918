/*
 * Toggles a menu item's checked flag on click and swaps its checkbox image to match. The flag is
 * flipped first, and its new value then picks the checked or unchecked drawable, so the image
 * always follows the model state.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;

public class CheckToggleListener implements View.OnClickListener {

    public final ResponseMenuInfo menuInfo;
    public final ImageView checkView;

    public CheckToggleListener(MenuDetailActivity activity, ResponseMenuInfo menuInfo, ImageView checkView) {
        this.menuInfo = menuInfo;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View v) {
        menuInfo.setChecked(!menuInfo.isChecked());
        if (menuInfo.isChecked()) {
            checkView.setImageResource(R.drawable.box_check);
        } else {
            checkView.setImageResource(R.drawable.box_defult);
        }
    }
}
