package app.beacon.distance;

/**
 * Estimates a beacon's distance in metres from its calibrated transmit power and a measured RSSI.
 */
public interface DistanceCalculator {
    double getDistance(int txPower, double rssi);
}
