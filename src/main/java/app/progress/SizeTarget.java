package app.progress;

/**
 * HudDialog passes its sizeRatio here on creation. SpinnerView divides its frame period by it.
 */
public interface SizeTarget {
    void setSize(float ratio);
}
