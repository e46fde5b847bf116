package com.quaredex.islamicccalendar.classes;

/**
 * One day of the calendar data, as DataAdapter.getdata gives it.
 */
public class DataBeans {
    private String n_event = "";

    public String getN_event() {
        return n_event;
    }

    public void setN_event(String n_event) {
        this.n_event = n_event;
    }
}
