package com.order.kyochonchicken.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import java.lang.reflect.Field;
import java.util.List;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Helpers of the store, address and menu tests. */
public class StoreTests {
    /** A store of the stand-in's data as the app parses it. */
    public static ResponseStoreInfo store(StandInServer server, String posCode) throws Exception {
        JSONArray stores = server.data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            if (stores.getJSONObject(i).getString("posCode").equals(posCode)) return new ResponseStoreInfo(stores.getJSONObject(i), false);
        }
        return null;
    }

    /** Location permission granted and the network provider's last fix at the point. */
    public static void locatedAt(double lat, double lon) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Whether a location listener is still registered. */
    public static boolean locationUpdatesOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return !shadowOf(manager).getLocationUpdateListeners().isEmpty();
    }

    /** The latest shown dialog of a type (loading dialogs come and go over it). */
    public static <T> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) return type.cast(dialogs.get(i));
        }
        return null;
    }

    /** The map stand-in's centre and POI items (the SDK has getters the app never calls). */
    public static MapPoint.GeoCoordinate centre(MapView map) throws Exception {
        return ((MapPoint) field(map, "centerPoint")).getMapPointGeoCoord();
    }

    public static int pins(MapView map) throws Exception {
        return ((List<?>) field(map, "poiItems")).size();
    }

    static Object field(MapView map, String name) throws Exception {
        Field f = MapView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(map);
    }

    /** The delivery addresses the stand-in holds for the data file's member, oldest first. */
    public static JSONArray addresses(StandInServer server) throws Exception {
        return server.data.getJSONArray("deliveryAddresses");
    }

    public static KyochonApplication app() {
        return KyochonApplication.instance;
    }
}
