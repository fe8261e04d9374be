/*
 * Serializable holder of a city, an address and coordinates, with plain getters and setters.
 * Latitude and longitude are boxed Doubles, so a position that was never set reads null rather
 * than 0.0 and stays distinct from a real zero coordinate.
 */
package com.dallavex.aapay.domain.other;

import java.io.Serializable;

public class Location implements Serializable {
    private String city;
    private String address;
    private Double latitude;
    private Double longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
