/* Stand-in for the unserved AMap location SDK (com.amap.api.location): no positioning here; a fixed fix from system properties. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
