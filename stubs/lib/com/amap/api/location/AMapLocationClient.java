/* Stand-in for the unserved AMap location SDK (com.amap.api.location): no positioning here; a fixed fix from system properties. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;
    private AMapLocationClientOption locationOption;

    public AMapLocationClient(Context context) { }

    public void setLocationListener(AMapLocationListener l) { listener = l; }

    public void unRegisterLocationListener(AMapLocationListener l) {
        if (listener == l) listener = null;
    }

    public AMapLocationClientOption getLocationOption() { return locationOption; }

    public void setLocationOption(AMapLocationClientOption option) { locationOption = option; }

    /**
     * Posts one report whatever the option says, unlike AMap, which repeats at its interval until
     * stopped.
     */
    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() { handler.removeCallbacks(report); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener == null) return;
        listener.onLocationChanged(new AMapLocation(
                System.getProperty("standin.location.city", "杭州市"),
                System.getProperty("standin.location.address", "浙江省杭州市西湖区"),
                Double.parseDouble(System.getProperty("standin.location.lat", "30.27")),
                Double.parseDouble(System.getProperty("standin.location.lng", "120.15"))));
    }
}
