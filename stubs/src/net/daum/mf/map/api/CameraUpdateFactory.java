// Stand-in for the Kakao (Daum) Map SDK's CameraUpdateFactory.
package net.daum.mf.map.api;

public class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newMapPoint(MapPoint mapPoint) {
        return new CameraUpdate(mapPoint);
    }
}
