package app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Takes the focus and the keyboard away from the given fields when the view it is set on is
 * touched. The touch itself goes on to the view.
 */
public class EditTextFocusClearListener implements View.OnTouchListener {

    public final EditText[] editTexts;

    public EditTextFocusClearListener(EditText[] editTexts) {
        this.editTexts = editTexts;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText editText : editTexts) {
            if (editText.hasFocus()) {
                editText.clearFocus();
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        return false;
    }
}
