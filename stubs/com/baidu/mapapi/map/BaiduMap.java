// Stands in for the Baidu map SDK's BaiduMap: no tiles or overlays drawn; records the map status (centre and zoom),
// which getMapStatus reads back.
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private MapStatus mapStatus;

    BaiduMap() {
    }

    public void setMapType(int mapType) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public void addOverlay(OverlayOptions options) {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
