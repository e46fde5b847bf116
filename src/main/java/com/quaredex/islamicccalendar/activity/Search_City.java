package com.quaredex.islamicccalendar.activity;

import java.util.TimeZone;

/**
 * The place that sunrise and sunset are computed for. Widget writes the saved coordinates here;
 * timezone is the device's time-zone id, as SunriseSunsetCalculator takes it.
 */
public class Search_City {
    public static double latitude;
    public static double longitude;
    public static String timezone = TimeZone.getDefault().getID();
}
