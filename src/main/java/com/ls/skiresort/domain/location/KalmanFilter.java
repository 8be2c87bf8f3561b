package com.ls.skiresort.domain.location;

import android.location.Location;

/**
 * Used to filter the location updates.
 */
public class KalmanFilter {

    /**
     * Floor for accuracy so R = accuracy² is never zero; with zero variance and zero R the gain
     * would be 0/0.
     */
    private final float MinAccuracy = 1;
    private long TimeStamp_milliseconds;
    private double lat;
    private double lng;
    private float altitude;
    private float speed = -1;
    private float variance = -1; // P matrix.  Negative means object uninitialised.  NB: units irrelevant, as long as same units used throughout

    private float Q_metres_per_second;

    public long getTimeStamp() { return TimeStamp_milliseconds; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    /**
     * Variance is the squared error, so its square root gives accuracy in the same units as the
     * fix.
     */
    public float getAccuracy() { return (float) Math.sqrt(variance); }
    public float getSpeed() { return speed; }
    public float getAltitude() { return altitude; }

    public KalmanFilter(){
    }

    public void setState(Location location) {
        setState(location.getLatitude(), location.getLongitude(), (float) location.getAltitude(),
                location.getAccuracy(), location.getSpeed(), location.getTime());
    }

    /// <summary>
    /// Sets the Kalman filter to a known state
    /// </summary>
    /// <param name="lat">lat of new state</param>
    /// <param name="lng">lng of new state</param>
    /// <param name="accuracy">accuracy of new state</param>
    /// <param name="TimeStamp_milliseconds">time in ms corresponding to state</param>
    private void setState(double lat, double lng, float altitude, float accuracy, float speed, long TimeStamp_milliseconds) {
        this.lat = lat;
        this.lng = lng;
        variance = accuracy * accuracy;
        this.TimeStamp_milliseconds = TimeStamp_milliseconds;
        this.altitude = altitude;
        this.speed = speed;
    }

    /// <summary>
    /// Kalman filter processing for lattitude and longitude
    /// </summary>
    public Location process(Location lastLocation) {
        process(lastLocation.getLatitude(), lastLocation.getLongitude(), (float)lastLocation.getAltitude(),
                lastLocation.getAccuracy(), lastLocation.getSpeed(), lastLocation.getTime());

        // The copy keeps provider, time and the other fields of the raw fix; only position,
        // altitude, accuracy and speed are replaced by filtered values.
        Location kalmanFilteredlocation = new Location(lastLocation);
        kalmanFilteredlocation.setLatitude(lat);
        kalmanFilteredlocation.setLongitude(lng);
        kalmanFilteredlocation.setAltitude(altitude);
        kalmanFilteredlocation.setAccuracy(getAccuracy());
        kalmanFilteredlocation.setSpeed(speed);

        return kalmanFilteredlocation;
    }

    public void process(double lat_measurement, double lng_measurement, float altitude, float accuracy, float lastSpeed, long TimeStamp_milliseconds) {

        // Now it equals the current speed
        float Q_metres_per_second = lastSpeed;
        // Process noise is the reported speed, so uncertainty grows faster when moving fast and
        // new fixes then get more weight.
        this.Q_metres_per_second = Q_metres_per_second;

        if (accuracy < MinAccuracy) {
            accuracy = MinAccuracy;
        }

        if( variance < 0){ // if variance < 0, object is unitialised, so initialise with current values
            this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            lat = lat_measurement;
            lng= lng_measurement;
            variance = accuracy*accuracy;
            this.altitude=altitude;
            this.speed=lastSpeed;
        } else { // else apply Kalman filter methodology

            // Example: variance 25, 2000 ms elapsed, speed 5 gives 25 + 2000*25/1000 = 75. With
            // accuracy 5, K = 75/(75+25) = 0.75, and the new variance is 18.75.
            long TimeInc_milliseconds = TimeStamp_milliseconds - this.TimeStamp_milliseconds;
            // A fix with an equal or earlier timestamp adds no uncertainty and leaves the stored
            // timestamp unchanged.
            if (TimeInc_milliseconds > 0) {
                // // Time_inc = (msec since last update)/1000
                variance += TimeInc_milliseconds * Q_metres_per_second * Q_metres_per_second / 1000;
                this.TimeStamp_milliseconds = TimeStamp_milliseconds;
                // // P = P + Q*Time_inc
            }

            // // Kalman gain, K = P * inverse(P + R)
            float K = variance / (variance + accuracy * accuracy);
            // // apply K
            lat += K * (lat_measurement - lat);
            lng += K * (lng_measurement - lng);
            speed += K*(lastSpeed - speed);

            this.altitude+=K*(altitude-this.altitude);

            // P = (1 - K) * P
            variance = (1 - K) * variance;
        }
    }
}
