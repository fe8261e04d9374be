/*
 * Parses a "city,latitude,longitude" string into a Location.
 */
package com.dallavex.aapay.util;

import android.text.TextUtils;

import com.dallavex.aapay.domain.other.Location;

public class LocationUtil {

    /**
     * Needs at least three comma-separated parts, e.g. "Hangzhou,30.27,120.15"; null or empty
     * input returns a Location with nothing set.
     */
    public static Location parseLocation(String str){
        Location    location = new Location();
        if(!TextUtils.isEmpty(str)){
            String[]    strArr = str.split(",");
            location.setCity(strArr[0]);
            location.setLatitude(Double.valueOf(strArr[1]));
            location.setLongitude(Double.valueOf(strArr[2]));
        }
        return location;
    }
}
