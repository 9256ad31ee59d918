/*
 * An ImageView that spins its drawable. Attaching to a window starts a SpinnerTicker, detaching
 * stops it, and onDraw applies the current rotation.
 */
package app.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.order.kyochonchicken.R;

public class SpinnerView extends ImageView implements SizeTarget {
    public int period;
    public float rotation;
    public boolean animating;
    public Runnable ticker;

    public SpinnerView(Context context) {
        super(context);
        setImageResource(R.drawable.kprogresshud_spinner);
        // 1000 / 12 is 83 ms in integer math, so twelve 30-degree steps make roughly one turn per
        // second.
        period = 1000 / 12;
        ticker = new SpinnerTicker(this);
    }

    @Override
    public void setSize(float ratio) {
        // The integer division runs first. A ratio of 2 gives 83 / 2.0 = 41.5, truncated to 41 ms,
        // which spins twice as fast.
        period = (int) (1000 / 12 / ratio);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animating = true;
        // Posting the ticker starts the rotation loop on the view's thread.
        post(ticker);
    }

    @Override
    public void onDetachedFromWindow() {
        animating = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating around the view's center before drawing turns the image in place.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}
