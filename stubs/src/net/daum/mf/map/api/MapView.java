// Stand-in for the Kakao (Daum) Map SDK's MapView: a plain view that keeps its POI items, centre and zoom level, draws the pins,
// follows drags and taps, and reports the device's location from Android's LocationManager.
package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no map tiles, only the POI images and a location dot over a blank view, and ignores every
 * animated flag, unlike the SDK's MapView, which renders the map and animates its moves. There is
 * no pinch zoom either: only a double tap or fitMapViewAreaToShowAllPOIItems changes the level.
 */
public class MapView extends View {
    private static final double METRES_PER_DEGREE = 111320;
    private static final int MIN_ZOOM_LEVEL = -2;
    private static final int MAX_ZOOM_LEVEL = 14;

    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapPOIItem selectedItem;
    private MapPoint centerPoint = MapPoint.mapPointWithGeoCoord(0, 0);
    private int zoomLevel;
    private MapPoint currentLocation;
    private boolean showCurrentLocationMarker = true;
    private boolean dragging;
    private MapViewEventListener mapViewEventListener;
    private CurrentLocationEventListener currentLocationEventListener;

    private final LocationListener locationListener = location -> {
        // A fix only moves the dot; the centre never follows it, whereas the SDK's tracking modes
        // keep the map centred on the device.
        currentLocation = MapPoint.mapPointWithGeoCoord(location.getLatitude(), location.getLongitude());
        invalidate();
        if (currentLocationEventListener != null) {
            currentLocationEventListener.onCurrentLocationUpdate(this, currentLocation, location.getAccuracy());
        }
    };

    private final GestureDetector gestures;

    public enum CurrentLocationTrackingMode {
        TrackingModeOff, TrackingModeOnWithoutHeading
    }

    /**
     * This view never calls onCurrentLocationDeviceHeadingUpdate or
     * onCurrentLocationUpdateCancelled.
     */
    public interface CurrentLocationEventListener {
        void onCurrentLocationUpdate(MapView mapView, MapPoint currentLocation, float accuracyInMeters);
        void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float headingAngle);
        void onCurrentLocationUpdateFailed(MapView mapView);
        void onCurrentLocationUpdateCancelled(MapView mapView);
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);
        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapCenterPoint);
        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);
        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);
        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);
        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);
        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public MapView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mapViewEventListener != null) {
                    mapViewEventListener.onMapViewSingleTapped(MapView.this, pointAt(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mapViewEventListener != null) {
                    mapViewEventListener.onMapViewDoubleTapped(MapView.this, pointAt(e.getX(), e.getY()));
                }
                setZoomLevel(Math.max(MIN_ZOOM_LEVEL, zoomLevel - 1), true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapViewEventListener != null) {
                    mapViewEventListener.onMapViewLongPressed(MapView.this, pointAt(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragging) {
                    dragging = true;
                    if (mapViewEventListener != null) {
                        mapViewEventListener.onMapViewDragStarted(MapView.this, centerPoint);
                    }
                }
                centerPoint = pointAt(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY);
                invalidate();
                if (mapViewEventListener != null) {
                    mapViewEventListener.onMapViewCenterPointMoved(MapView.this, centerPoint);
                }
                return true;
            }
        });
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        mapViewEventListener = listener;
    }

    public void setCurrentLocationEventListener(CurrentLocationEventListener listener) {
        currentLocationEventListener = listener;
    }

    /** Tracking listens to every enabled location provider and starts from the newest known fix. */
    public void setCurrentLocationTrackingMode(CurrentLocationTrackingMode mode) {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(locationListener);
        if (mode == CurrentLocationTrackingMode.TrackingModeOff) {
            return;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            }
        } catch (SecurityException e) {
            if (currentLocationEventListener != null) {
                currentLocationEventListener.onCurrentLocationUpdateFailed(this);
            }
            return;
        }
        if (newest != null) {
            locationListener.onLocationChanged(newest);
        }
    }

    public void setShowCurrentLocationMarker(boolean show) {
        showCurrentLocationMarker = show;
        invalidate();
    }

    public void addPOIItem(MapPOIItem item) {
        poiItems.add(item);
        invalidate();
    }

    public void removeAllPOIItems() {
        poiItems.clear();
        selectedItem = null;
        invalidate();
    }

    public void selectPOIItem(MapPOIItem item, boolean animated) {
        // Only redraws this item on top of the others; no callout balloon is shown, unlike the
        // SDK.
        selectedItem = item;
        invalidate();
    }

    public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
        moveTo(mapPoint);
    }

    public void moveCamera(CameraUpdate cameraUpdate) {
        moveTo(cameraUpdate.mapPoint);
    }

    public void setZoomLevel(int zoomLevel, boolean animated) {
        this.zoomLevel = zoomLevel;
        invalidate();
        if (mapViewEventListener != null) {
            mapViewEventListener.onMapViewZoomLevelChanged(this, zoomLevel);
        }
    }

    /** Centres the map on the POI items and takes the closest zoom level that shows them all. */
    public void fitMapViewAreaToShowAllPOIItems() {
        if (poiItems.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (MapPOIItem item : poiItems) {
            MapPoint.GeoCoordinate coord = item.mapPoint.getMapPointGeoCoord();
            minLat = Math.min(minLat, coord.latitude);
            maxLat = Math.max(maxLat, coord.latitude);
            minLon = Math.min(minLon, coord.longitude);
            maxLon = Math.max(maxLon, coord.longitude);
        }
        MapPoint center = MapPoint.mapPointWithGeoCoord((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        if (getWidth() > 0 && getHeight() > 0) {
            double spanY = (maxLat - minLat) * METRES_PER_DEGREE;
            double spanX = (maxLon - minLon) * METRES_PER_DEGREE * Math.cos(Math.toRadians(center.getMapPointGeoCoord().latitude));
            int level = MIN_ZOOM_LEVEL;
            while (level < MAX_ZOOM_LEVEL && (spanX > getWidth() * metresPerPixel(level) || spanY > getHeight() * metresPerPixel(level))) {
                level++;
            }
            setZoomLevel(level, false);
        }
        moveTo(center);
    }

    /**
     * Touches never reach the POI items, so they cannot be tapped or dragged here, whatever
     * setDraggable was given.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            if (mapViewEventListener != null) {
                mapViewEventListener.onMapViewDragEnded(this, centerPoint);
                mapViewEventListener.onMapViewMoveFinished(this, centerPoint);
            }
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mapViewEventListener != null) {
            mapViewEventListener.onMapViewInitialized(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MapPOIItem item : poiItems) {
            if (item != selectedItem) {
                drawItem(canvas, item);
            }
        }
        // The selected pin is drawn last, on top of the others.
        if (selectedItem != null && poiItems.contains(selectedItem)) {
            drawItem(canvas, selectedItem);
        }
        if (showCurrentLocationMarker && currentLocation != null) {
            float[] xy = pixelOf(currentLocation);
            canvas.drawCircle(xy[0], xy[1], 8 * getResources().getDisplayMetrics().density, locationPaint);
        }
    }

    private void drawItem(Canvas canvas, MapPOIItem item) {
        if (item.mapPoint == null || item.customImageResourceId == 0) {
            return;
        }
        Drawable image = getContext().getDrawable(item.customImageResourceId);
        float[] xy = pixelOf(item.mapPoint);
        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();
        int left = Math.round(xy[0] - width * item.customImageAnchorX);
        int top = Math.round(xy[1] - height * item.customImageAnchorY);
        image.setBounds(left, top, left + width, top + height);
        image.draw(canvas);
    }

    private void moveTo(MapPoint mapPoint) {
        centerPoint = mapPoint;
        invalidate();
        if (mapViewEventListener != null) {
            mapViewEventListener.onMapViewCenterPointMoved(this, centerPoint);
            mapViewEventListener.onMapViewMoveFinished(this, centerPoint);
        }
    }

    /** Each zoom level up doubles the ground distance one pixel covers; level 0 is half a metre. */
    private static double metresPerPixel(int level) {
        return 0.5 * Math.pow(2, level);
    }

    private MapPoint pointAt(float x, float y) {
        MapPoint.GeoCoordinate center = centerPoint.getMapPointGeoCoord();
        double metres = metresPerPixel(zoomLevel);
        double latitude = center.latitude - (y - getHeight() / 2f) * metres / METRES_PER_DEGREE;
        double longitude = center.longitude + (x - getWidth() / 2f) * metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude)));
        return MapPoint.mapPointWithGeoCoord(latitude, longitude);
    }

    private float[] pixelOf(MapPoint mapPoint) {
        MapPoint.GeoCoordinate center = centerPoint.getMapPointGeoCoord();
        MapPoint.GeoCoordinate coord = mapPoint.getMapPointGeoCoord();
        double metres = metresPerPixel(zoomLevel);
        float x = (float) (getWidth() / 2f + (coord.longitude - center.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(center.latitude)) / metres);
        float y = (float) (getHeight() / 2f - (coord.latitude - center.latitude) * METRES_PER_DEGREE / metres);
        return new float[] { x, y };
    }
}
