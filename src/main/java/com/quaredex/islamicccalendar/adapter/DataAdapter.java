/*
 * Stores one event text per calendar day in a SQLite table and answers lookups by day, month and
 * year given as text. onCreate builds the table and loads every line of the bundled CSV in one
 * pass. getdata then reads the first matching row into a DataBeans, whose empty default stands for
 * a day without an event. If the CSV can't be read, creation ends with an unchecked exception.
 */
package com.quaredex.islamicccalendar.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaredex.islamicccalendar.classes.DataBeans;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The calendar data: one row per day with an event. When the database is first created, it is
 * filled from assets/calendar.csv, whose lines read "dd,MM,yyyy,event".
 */
public class DataAdapter extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "calendar.db";
    private static final String TABLE = "calendar";
    private final Context context;

    public DataAdapter(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (n_date TEXT, n_month TEXT, n_year TEXT, n_event TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("calendar.csv"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 4 keeps later commas inside the event, so "dd,MM,yyyy,A, B" gives
                // the event "A, B"; a line with fewer than four fields has no parts[3], and
                // creation stops with an exception.
                String[] parts = line.split(",", 4);
                ContentValues values = new ContentValues();
                values.put("n_date", parts[0]);
                values.put("n_month", parts[1]);
                values.put("n_year", parts[2]);
                values.put("n_event", parts[3]);
                db.insert(TABLE, null, values);
            }
        } catch (IOException e) {
            // onCreate can't declare IOException, so the failure is wrapped; opening the database
            // then fails rather than going on with a partly filled table.
            throw new RuntimeException("calendar.csv could not be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The day's event; a day without one gives a DataBeans whose event is empty.
     */
    public DataBeans getdata(String date, String month, String year) {
        DataBeans beans = new DataBeans();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"n_event"},
                "n_date = ? AND n_month = ? AND n_year = ?", new String[]{date, month, year}, null, null, null);
        // Only the first matching row is read, so a second row for the same day never shows.
        if (cursor.moveToFirst()) {
            beans.setN_event(cursor.getString(0));
        }
        cursor.close();
        return beans;
    }
}
