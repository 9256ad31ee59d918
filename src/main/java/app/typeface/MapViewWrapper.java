package app.typeface;

import android.app.Activity;

import net.daum.mf.map.api.MapView;

/**
 * The map view of the delivery address screen.
 */
public class MapViewWrapper extends MapView {

    public MapViewWrapper(Activity activity) {
        super(activity);
    }
}
