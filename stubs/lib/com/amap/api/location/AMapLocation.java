/* Stand-in for the unserved AMap location SDK (com.amap.api.location): no positioning here; a fixed fix from system properties. */
package com.amap.api.location;

public class AMapLocation {
    private final String city;
    private final String address;
    private final double latitude;
    private final double longitude;
    private final long time = System.currentTimeMillis();

    AMapLocation(String city, String address, double latitude, double longitude) {
        this.city = city;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Always 0 in this stub, unlike AMap, where a failed fix gives a nonzero code.
     */
    public int getErrorCode() { return 0; }

    public String getErrorInfo() { return "success"; }

    public String getCity() { return city; }

    public String getAddress() { return address; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public long getTime() { return time; }
}
