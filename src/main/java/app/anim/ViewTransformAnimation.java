/*
 * Zero-length Animation that the view keeps as its animation, so the view draws with the alpha,
 * scale and vertical offset stored in the public fields. Both applyTransformation, used while
 * drawing, and computeBounds, which finds where the view lands in its parent, build their matrix
 * through applyTransform. The view is held only weakly.
 */
package app.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    /**
     * Parses the string Build.VERSION.SDK field and is true when the level is below 11.
     */
    public static final boolean LEGACY_SDK = (Integer.valueOf(Build.VERSION.SDK).intValue() < 11);
    public static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<>();
    public final Camera camera = new Camera();
    public float alpha = 1.0f;
    public final RectF bounds = new RectF();
    public final Matrix matrix = new Matrix();
    public float offsetY;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public final RectF tempBounds = new RectF();
    public final WeakReference<View> viewRef;

    /**
     * Zero duration with fill-after keeps the last transformation applied after the animation
     * ends, and setAnimation attaches it to the view.
     */
    public ViewTransformAnimation(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Example: a view 100x50 at left 10 and top 20 with scaleX 2 maps to left -40 and right 160,
     * with top 20 and bottom 70.
     */
    public final void computeBounds(RectF rectF, View view) {
        rectF.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        Matrix transformMatrix = this.matrix;
        // Reset is needed because applyTransform only post-concatenates onto whatever the shared
        // matrix already holds.
        transformMatrix.reset();
        applyTransform(transformMatrix, view);
        this.matrix.mapRect(rectF);
        rectF.offset((float) view.getLeft(), (float) view.getTop());
        float right = rectF.right;
        float left = rectF.left;
        // Swaps the edges so that left <= right and top <= bottom hold for callers.
        if (right < left) {
            rectF.right = left;
            rectF.left = right;
        }
        float bottom = rectF.bottom;
        float top = rectF.top;
        if (bottom < top) {
            rectF.top = bottom;
            rectF.bottom = top;
        }
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        View view = this.viewRef.get();
        // Once the view has been collected, the transformation is left untouched.
        if (view != null) {
            transformation.setAlpha(this.alpha);
            applyTransform(transformation.getMatrix(), view);
        }
    }

    // Scales around the view's centre, then shifts it vertically.
    public final void applyTransform(Matrix target, View view) {
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        float pivotX = width / 2.0f;
        float pivotY = height / 2.0f;
        float sx = this.scaleX;
        float sy = this.scaleY;
        // A scale of exactly 1 on both axes skips the scale and its centring shift.
        if (!(sx == 1.0f && sy == 1.0f)) {
            target.postScale(sx, sy);
            // This shift keeps the centre fixed: with width 100 and sx 2, tx = (200-100) * -0.5 =
            // -50, so x=50 maps to 100-50=50.
            target.postTranslate(((sx * width) - width) * -(pivotX / width), ((sy * height) - height) * -(pivotY / height));
        }
        // Added last, so offsetY is never scaled.
        target.postTranslate(0.0f, this.offsetY);
    }
}
