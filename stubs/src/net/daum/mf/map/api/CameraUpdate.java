// Stand-in for the Kakao (Daum) Map SDK's CameraUpdate: where to move the map.
package net.daum.mf.map.api;

public class CameraUpdate {
    final MapPoint mapPoint;

    CameraUpdate(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }
}
