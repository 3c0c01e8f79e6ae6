/*
 * Has no setters, so Gson writes the fields directly; an answer without them leaves city null and
 * lat and lon at 0.0.
 */
package com.tools.dminibrowser.model;

/**
 * The part of the http://ip-api.com/json answer that the weather services read: the caller's city
 * and its coordinates, filled by Gson from the fields of the same names.
 */
public class IpModel {

    private String city;
    private double lat;
    private double lon;

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
