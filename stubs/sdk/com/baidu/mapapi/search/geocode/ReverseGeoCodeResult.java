// Stand-in for the Baidu map SDK's reverse geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {

    private final String address;
    private final LatLng location;

    ReverseGeoCodeResult(String address, LatLng location) {
        this.address = address;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    /**
     * Only city is set, to the whole address, unlike Baidu's fuller detail.
     */
    public AddressComponent getAddressDetail() {
        AddressComponent detail = new AddressComponent();
        detail.city = address;
        return detail;
    }

    public static class AddressComponent {
        public String city;
    }
}
