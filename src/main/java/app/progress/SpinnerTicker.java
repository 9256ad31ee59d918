/*
 * Rotates a SpinnerView in 30-degree steps and reschedules itself every period while the view is
 * animating.
 */
package app.progress;

public class SpinnerTicker implements Runnable {
    public final SpinnerView spinner;

    public SpinnerTicker(SpinnerView spinner) {
        this.spinner = spinner;
    }

    @Override
    public void run() {
        spinner.rotation = spinner.rotation + 30;
        // Keeps rotation within 0 to 359: 330 plus 30 gives 360, which wraps to 0.
        spinner.rotation = spinner.rotation < 360 ? spinner.rotation : spinner.rotation - 360;
        spinner.invalidate();
        // Once the view is detached, animating is false, so the loop stops after this tick.
        if (spinner.animating) {
            spinner.postDelayed(this, spinner.period);
        }
    }
}
