// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu Maps Android SDK (not served here):
// the common type of what is added to a BaiduMap (markers, polylines).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
