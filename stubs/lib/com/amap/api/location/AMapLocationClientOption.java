/* Stand-in for the unserved AMap location SDK (com.amap.api.location): no positioning here; a fixed fix from system properties. */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * One constant per enum here, unlike AMap, which also offers other modes and purposes.
     */
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn }

    private boolean mockEnable;
    private boolean onceLocation;
    private AMapLocationMode locationMode;
    private AMapLocationPurpose locationPurpose;

    public boolean isMockEnable() { return mockEnable; }

    public void setMockEnable(boolean b) { mockEnable = b; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean b) { onceLocation = b; }

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode m) { locationMode = m; }

    public AMapLocationPurpose getLocationPurpose() { return locationPurpose; }

    public void setLocationPurpose(AMapLocationPurpose p) { locationPurpose = p; }
}
