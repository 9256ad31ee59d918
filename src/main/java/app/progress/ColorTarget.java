/*
 * Implemented by a HUD content view that accepts a color int.
 */
package app.progress;

public interface ColorTarget {
    void setColor(int value);
}
