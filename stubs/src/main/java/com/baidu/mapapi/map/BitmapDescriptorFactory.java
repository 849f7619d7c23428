// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory of the Baidu Maps Android SDK (not served
// here): marker images from app resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
