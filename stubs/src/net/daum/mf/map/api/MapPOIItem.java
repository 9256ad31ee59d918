// Stand-in for the Kakao (Daum) Map SDK's MapPOIItem: a marker with its image, placed at a point.
package net.daum.mf.map.api;

public class MapPOIItem {
    String itemName;
    int tag;
    MapPoint mapPoint;
    MarkerType markerType;
    int customImageResourceId;
    boolean customImageAutoscale;
    float customImageAnchorX;
    float customImageAnchorY;
    boolean draggable;

    public enum MarkerType {
        CustomImage
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public void setCustomImageResourceId(int resourceId) {
        this.customImageResourceId = resourceId;
    }

    public void setCustomImageAutoscale(boolean autoscale) {
        this.customImageAutoscale = autoscale;
    }

    /** Fractions of the image's width and height that sit on the marker's point. */
    public void setCustomImageAnchor(float anchorX, float anchorY) {
        this.customImageAnchorX = anchorX;
        this.customImageAnchorY = anchorY;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
