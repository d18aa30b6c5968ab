// Stands in for the Baidu map SDK's BitmapDescriptor: a marker icon, which the stand-in map does not draw.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
