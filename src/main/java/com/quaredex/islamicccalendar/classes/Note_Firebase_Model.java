package com.quaredex.islamicccalendar.classes;

/**
 * A note as it is stored under users/&lt;uid&gt; in the cloud database: it runs from
 * date/month/year to todate/tomonth/toyear ("dd", "MM", "yyyy").
 */
public class Note_Firebase_Model {
    public String date, month, year;
    public String todate, tomonth, toyear;
    public String title, detail;
}
