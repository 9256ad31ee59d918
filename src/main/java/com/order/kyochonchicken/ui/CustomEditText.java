/*
 * An edit text that forces its text to render at the designed size whatever the system font scale
 * is, then takes a text size and font from its XML attributes. If those attributes are absent, it
 * falls back to 13 sp and the regular Noto Sans KR font.
 */
package com.order.kyochonchicken.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.order.kyochonchicken.R;

import app.res.StyleableAttrs;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ignore the system font scale so text keeps its designed size
        Configuration c = context.getResources().getConfiguration();
        c.fontScale = 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale at 1, scaledDensity equals density, so sp and dp match: at density 3.0,
        // 13 sp becomes 39 px whatever the user's font setting is.
        metrics.scaledDensity = c.fontScale * metrics.density;
        context.getResources().updateConfiguration(c, metrics);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ids);
        setTypedArray(a);
    }

    private void setTypedArray(TypedArray a) {
        // The attribute at index 1 is used as the text size in sp; the reset above runs first, so
        // this size is converted with the unscaled density.
        int fontWeight = a.getInt(1, 13);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontWeight);
        // A missing font attribute gives -1, which selects the default font below.
        int fontKind = a.getResourceId(0, -1);
        Typeface font;

        if (fontKind == -1) {
            font = ResourcesCompat.getFont(getContext(), R.font.notosans_kr_regular);
        } else {
            font = ResourcesCompat.getFont(getContext(), fontKind);
        }
        setTypeface(font);
        setIncludeFontPadding(false);
        a.recycle();
    }
}
