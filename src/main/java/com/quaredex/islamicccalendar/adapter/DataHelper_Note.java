/*
 * Keeps the user's local notes in a SQLite table and reads them back as cursors. Days and months
 * are compared as text, so callers must pass them zero-padded as stored: "05" matches, "5" does
 * not. get_note finds the notes that start on one day. getid finds a note's id from all of its
 * values. getdata_note and getNote read one note or every note. Each cursor this helper returns is
 * left for the caller to close.
 */
package com.quaredex.islamicccalendar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local notes. A note runs from n_date/n_month/n_year to to_date/to_month/to_year; days and
 * months are zero-padded text, years numbers.
 */
public class DataHelper_Note extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notes.db";
    private static final String TABLE = "note";

    public DataHelper_Note(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, n_date TEXT, n_month TEXT, n_year INTEGER, "
                + "to_date TEXT, to_month TEXT, to_year INTEGER, note_hour INTEGER, note_min INTEGER, reminder TEXT, "
                + "note_title TEXT, note_detail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The notes that start on the given day, already on the first row.
     */
    public Cursor get_note(String date, String month, String year) {
        // The year is bound as a string, but the n_year column has INTEGER affinity, so SQLite
        // converts "2026" to a number before it compares; a day or month is compared as text.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE n_date = ? AND n_month = ? AND n_year = ?",
                new String[]{date, month, year});
        // On no match, moveToFirst returns false and the cursor stays empty, so callers must check
        // getCount before reading a row.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * The id of the note with exactly these values, or -1 when there is none.
     */
    public int getid(String n_date, String n_month, int n_year, String to_date, String to_month, int to_year,
                     int note_hour, int note_min, String reminder, String note_title, String note_detail) {
        // The numbers are passed as strings, and each one is converted by its column's affinity.
        // Every column must be equal for a row to match, including reminder, title and detail.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE + " WHERE n_date = ? AND n_month = ? AND n_year = ?"
                        + " AND to_date = ? AND to_month = ? AND to_year = ? AND note_hour = ? AND note_min = ?"
                        + " AND reminder = ? AND note_title = ? AND note_detail = ?",
                new String[]{n_date, n_month, "" + n_year, to_date, to_month, "" + to_year, "" + note_hour, "" + note_min,
                        reminder, note_title, note_detail});
        // If several rows hold identical values, the first row found gives the id; no row gives
        // -1.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return id;
    }

    public Cursor getdata_note(String id) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE id = ?", new String[]{id});
    }

    public Cursor getNote() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE, null);
    }
}
