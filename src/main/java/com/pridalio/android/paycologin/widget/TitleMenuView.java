/*
 * Builds a horizontal bar in code: a "<" button, a single-line centred title and an "X" button,
 * and reports taps on the two buttons to one listener along with the side tapped.
 */
package com.pridalio.android.paycologin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the login web view: a back button on the left, the page title in the centre and a
 * close button on the right.
 */
public class TitleMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onMenuClick(MenuSide side);
    }

    public enum MenuSide {
        LEFT,
        RIGHT,
    }

    public TextView centerTitle;
    /**
     * Null until setTitleClickListener is called; taps before then do nothing.
     */
    public OnMenuClickListener listener;

    public TitleMenuView(Context context) {
        this(context, null);
    }

    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(menuButton("<", MenuSide.LEFT));
        centerTitle = new TextView(context);
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setSingleLine(true);
        // Width 0 with weight 1 gives the title all space the two buttons leave, keeping them at
        // the ends.
        addView(centerTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(menuButton("X", MenuSide.RIGHT));
    }

    public final TextView menuButton(String text, final MenuSide side) {
        TextView button = new TextView(getContext());
        button.setText(text);
        // Padding is in pixels, so the buttons' size varies with screen density.
        button.setPadding(32, 24, 32, 24);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(side);
                }
            }
        });
        return button;
    }

    public void setCenterTitle(String title) {
        centerTitle.setText(title);
    }

    /**
     * Replaces any earlier listener; passing null makes the buttons ignore taps.
     */
    public void setTitleClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
