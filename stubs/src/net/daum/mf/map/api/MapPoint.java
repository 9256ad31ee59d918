// Stand-in for the Kakao (Daum) Map SDK's MapPoint: a point on the map by latitude and longitude.
package net.daum.mf.map.api;

public class MapPoint {
    private final double latitude;
    private final double longitude;

    private MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return new GeoCoordinate(latitude, longitude);
    }

    public static class GeoCoordinate {
        public double latitude;
        public double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
