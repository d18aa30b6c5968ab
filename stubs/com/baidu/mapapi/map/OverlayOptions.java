// Stands in for the Baidu map SDK's OverlayOptions, the supertype of what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
