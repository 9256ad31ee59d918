// Stand-in for KProgressHUD's BackgroundLayout: the rounded, coloured box behind the HUD's content.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * No background is set until a setter runs, whereas the library's constructors already apply its
 * default HUD colour.
 */
public class BackgroundLayout extends LinearLayout {
    private int backgroundColor;
    private float cornerRadius;

    public BackgroundLayout(Context context) {
        super(context);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseColor(int color) {
        backgroundColor = color;
        initBackground();
    }

    /** The radius is given in dp. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        initBackground();
    }

    private void initBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }
}
