// Stand-in for the Baidu map SDK's forward geocoding result (never produced here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
