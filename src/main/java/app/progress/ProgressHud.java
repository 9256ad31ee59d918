/*
 * Shows a centered, untitled progress dialog holding a spinning image. ProgressHud keeps the look
 * settings (dim, color, size ratio, corner radius), and its inner HudDialog reads them in
 * onCreate, which runs when the dialog is first shown. Changing them after that first show has no
 * effect on the window. The content view is handed to the dialog before creation, and onCreate
 * places it in the layout's container.
 */
package app.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.BackgroundLayout;
import com.order.kyochonchicken.R;

public class ProgressHud {
    public Context context;
    public HudDialog dialog;

    /**
     * Zero means the window behind the dialog is not dimmed.
     */
    public float dimAmount;
    public int color;
    /**
     * Passed to the content view's setSize. At 1, SpinnerView keeps its default step period.
     */
    public int sizeRatio;
    public float cornerRadius;

    /**
     * show() sets this back to false and dismiss() sets it to true, whether or not a dialog was
     * actually showing.
     */
    public boolean dismissed;

    public ProgressHud(Context context) {
        this.context = context;
        dialog = new HudDialog(context);
        dimAmount = 0;
        color = context.getResources().getColor(R.color.kprogresshud_default_color);
        sizeRatio = 1;
        cornerRadius = 10;
        dismissed = false;

        SpinnerView view = new SpinnerView(this.context);

        // The dialog has not been created yet, so this only stores the view and its roles.
        // onCreate adds it to the container.
        dialog.setCustomView(view);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing if the dialog is already visible, so repeated calls never stack. Returns this
     * for chaining.
     */
    public ProgressHud show() {
        if (!isShowing()) {
            dismissed = false;
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        dismissed = true;
        // context must be an Activity, as the cast requires. The dialog is dismissed only while
        // that activity is not finishing and the dialog is showing.
        if (context != null && !((Activity)context).isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class, so it reads the enclosing ProgressHud's settings directly.
     */
    public class HudDialog extends Dialog {
        public View contentView;
        public BackgroundLayout backgroundLayout;
        public FrameLayout container;
        public TextView labelView;
        public TextView detailsLabelView;
        public SizeTarget sizeTarget;
        public ColorTarget colorTarget;
        public String label;
        public int labelColor = Color.WHITE;
        public String detailsLabel;
        public int detailsColor = Color.WHITE;

        public HudDialog(Context context) {
            super(context);
        }


        /**
         * A null view is ignored. The view is also stored as ColorTarget or SizeTarget when it
         * implements them, and onCreate uses those roles.
         */
        public void setCustomView(View view) {
            if (view != null) {
                if (view instanceof ColorTarget) {
                    colorTarget = (ColorTarget) view;
                }
                if (view instanceof SizeTarget) {
                    sizeTarget = (SizeTarget) view;
                }
                this.contentView = view;
                // Once the dialog is showing, the container exists, so the old content is swapped
                // out right away.
                if (isShowing()) {
                    container.removeAllViews();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(view, lp);
                }
            }
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must come before setContentView, because Android rejects feature requests after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);

            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dimAmount only takes effect together with FLAG_DIM_BEHIND.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            // Touches outside the HUD do not close it.
            setCanceledOnTouchOutside(false);

            backgroundLayout = (BackgroundLayout) findViewById(R.id.background);
            // base color first, then the corner radius in dp
            backgroundLayout.setBaseColor(color);
            backgroundLayout.setCornerRadius(cornerRadius);

            container = (FrameLayout) findViewById(R.id.container);
            // Adds the content view that setCustomView stored before creation.
            if (contentView != null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(contentView, lp);
            }

            if (colorTarget != null) {
                colorTarget.setColor(0);
            }

            if (sizeTarget != null) {
                sizeTarget.setSize(sizeRatio);
            }

            // The label views are optional in the layout. A null label text hides its view.
            labelView = (TextView) findViewById(R.id.label);
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setTextColor(labelColor);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
            detailsLabelView = (TextView) findViewById(R.id.details_label);
            if (detailsLabelView != null) {
                if (detailsLabel != null) {
                    detailsLabelView.setText(detailsLabel);
                    detailsLabelView.setTextColor(detailsColor);
                    detailsLabelView.setVisibility(View.VISIBLE);
                } else {
                    detailsLabelView.setVisibility(View.GONE);
                }
            }
        }
    }
}
