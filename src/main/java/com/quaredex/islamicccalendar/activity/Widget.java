/*
 * Fills a home-screen widget with today's date and weekday, a stored event, sunrise and sunset for
 * the saved position, and the note covering today. onUpdate builds one RemoteViews per instance
 * from the local DataAdapter and DataHelper_Note data and pushes it. For a signed-in Firebase user
 * it also leaves a listener on the user's cloud notes, which later overwrites the note text on all
 * instances through setNote or setNotFound. State is shared through static fields, so the listener
 * reads whatever today and views the latest update left. UpdateTimeService, started on enable and
 * by each update, reruns onUpdate on clock ticks and on time or zone changes, so the date stays
 * current.
 */
package com.quaredex.islamicccalendar.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quaredex.islamicccalendar.R;
import com.quaredex.islamicccalendar.adapter.DataAdapter;
import com.quaredex.islamicccalendar.adapter.DataHelper_Note;
import com.quaredex.islamicccalendar.classes.DataBeans;
import com.quaredex.islamicccalendar.classes.Note_Firebase_Model;
import com.quaredex.islamicccalendar.classes.utility;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Widget extends AppWidgetProvider {
    public static DataAdapter dba;
    public static utility util;


    /**
     * Sunrise and sunset as the calculator returns them, in 24-hour "H:mm" form, reformatted below
     * for display.
     */
    static String officialSunrise, officialSunset;
    public static DataHelper_Note dbn;
    AppWidgetManager appWidgetManager;

    /**
     * Today's day and month as two-digit strings and the year as a number. Each onUpdate sets
     * them, and the cloud listener reads them whenever it fires later.
     */
    private static String date, month;
    private static int year;
    public static Context con;
    private static Calendar calendar;
    /**
     * The RemoteViews built last. setNote and setNotFound reuse it, so a late listener call
     * redraws the latest update's views with only the note text changed.
     */
    public static RemoteViews views;
    public static DataBeans databeans;
    private FirebaseUser mFirebaseUser;
    private FirebaseAuth mFirebaseAuth;
    public DatabaseReference mDatabase;
    public String mUserId;
    /**
     * The one cloud listener and the path it listens on; each update replaces them.
     */
    private static DatabaseReference notesReference;
    private static ValueEventListener notesListener;

    /**
     * Runs when the first instance of this widget is placed, starting the ticking service.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        context.startService(new Intent(context, UpdateTimeService.class));
    }

    /**
     * Runs when the last instance is removed; stopping the service also unregisters its receiver
     * in onDestroy.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        context.stopService(new Intent(context, UpdateTimeService.class));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int count = appWidgetIds.length;
        dba = new DataAdapter(context);
        dbn = new DataHelper_Note(context);
        util = new utility(context);

        con = context;
        this.appWidgetManager = appWidgetManager;

        // Today is read once per call, so every instance in the loop shows the same day even if
        // midnight passes during the loop.
        calendar = Calendar.getInstance(Locale.getDefault());
        // The zero padding is needed because the note scans compare "dd-MM-yyyy" strings built
        // from these fields with Joda output, which is always two-digit. Day 5 must read "05" to
        // match.
        date = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        year = calendar.get(Calendar.YEAR);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        for (int i = 0; i < count; i++) {
            int widgetId = appWidgetIds[i];
            views = new RemoteViews(context.getPackageName(), R.layout.widget);
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 and no flags: tapping the widget's root layout opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.l1, pendingIntent);


            // Event lookup by day, month and year string; getN_event supplies the text shown
            // below.
            databeans = dba.getdata(date, month, "" + year);
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
            // Parsed again only to get the English weekday name, e.g. "Monday".
            LocalDate today = formatter.parseLocalDate(date + "-" + month + "-" + year);
            String dayOfTheWeek = today.dayOfWeek().getAsText(Locale.ENGLISH);

            views.setTextViewText(R.id.txtdate, date + "-" + month + "-" + year);
            views.setTextViewText(R.id.txteng, dayOfTheWeek);

            views.setTextViewText(R.id.event, databeans.getN_event());


            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            try {
                // Sets cal to midnight of today for the sunrise calculation. A parse failure
                // leaves it at the current time, which falls on the same day.
                cal.setTime(sdf.parse(date + "-" + month + "-" + year));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

            SharedPreferences prefs = context.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE);
            // The position Splash saved as raw long bits; the given coordinates are used when
            // nothing was saved.
            double latitude = Double.longBitsToDouble(prefs.getLong("latitude", Double.doubleToRawLongBits(23.2420)));
            double longitude = Double.longBitsToDouble(prefs.getLong("longtitude", Double.doubleToRawLongBits(69.6669)));

            // Every update writes the saved position into Search_City's static fields and takes
            // the timezone from there as it stands.
            Search_City.latitude = latitude;
            Search_City.longitude = longitude;
            Location location = new Location(Search_City.latitude, Search_City.longitude);
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, Search_City.timezone);
            // Official sunrise and sunset for the date in cal, returned as "H:mm" strings.
            officialSunrise = calculator.getOfficialSunriseForDate(cal);
            officialSunset = calculator.getOfficialSunsetForDate(cal);


            Date sunsetTime = null, sunriseTime = null;
            try {
                // Turns 24-hour text into 12-hour text, e.g. "18:45" becomes "06:45 PM" in an
                // English locale.
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
                sunsetTime = _24HourSDF.parse(officialSunset);
                sunriseTime = _24HourSDF.parse(officialSunrise);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
            views.setTextViewText(R.id.sunrise, _12HourSDF.format(sunriseTime));
            views.setTextViewText(R.id.sunset, _12HourSDF.format(sunsetTime));
            // Signed-in users get notes from Firebase under users/<uid>. The listener is
            // asynchronous and stays registered until the next update replaces it, so it fires
            // after updateAppWidget below and on every later change. It pushes its result through
            // setNote or setNotFound to all instances.
            if (notesListener != null) {
                notesReference.removeEventListener(notesListener);
            }
            if (mFirebaseUser != null) {
                mUserId = mFirebaseUser.getUid();

                mDatabase = FirebaseDatabase.getInstance().getReference();
                notesReference = mDatabase.child("users").child(mUserId);
                notesListener = notesReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Note_Firebase_Model found = null;
                        // Each child of users/<uid> is read as one Note_Firebase_Model, with start
                        // and end day, month and year fields.
                        for (DataSnapshot note : dataSnapshot.getChildren()) {
                            Note_Firebase_Model n = note.getValue(Note_Firebase_Model.class);
                            String firstdate = n.date + "/" + n.month + "/" + n.year;
                            String lastDate = n.todate + "/" + n.tomonth + "/" + n.toyear;
                            DateTimeFormatter noteFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
                            LocalDate localFirstDate = noteFormatter.parseLocalDate(firstdate);
                            LocalDate localLastDate = noteFormatter.parseLocalDate(lastDate);
                            // Walks every day from start to end inclusive. A note from the 30th of
                            // a 31-day month to the 2nd of the next visits four days. An end
                            // before the start visits none.
                            while (localFirstDate.isBefore(localLastDate) || localFirstDate.isEqual(localLastDate)) {
                                String[] dateParts = localFirstDate.toString("dd/MM/yyyy").split("/");
                                String day = dateParts[0];
                                String month = dateParts[1];
                                String year = dateParts[2];
                                String d = day + "-" + month + "-" + year;
                                // Widget.month and Widget.year are written out because the loop's
                                // own month and year locals hide the static fields; date is not
                                // hidden.
                                if ((date + "-" + Widget.month + "-" + Widget.year).equals(d)) {
                                    found = n;
                                }
                                localFirstDate = localFirstDate.plusDays(1);
                            }


                        }
                        // After the walk, the last note covering today is shown, as in the local
                        // scan below; "Note not found" only when none covers today.
                        if (found != null) {
                            setNote(found.title, found.detail);
                        }
                        else {
                            setNotFound();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
            else {
                // Signed-out path: a day with no local note clears the note views, and a day with
                // one leaves them to the scan below.
                Cursor cursor = dbn.get_note(date, month, "" + year);
                if (cursor.getCount() != 0) {
                    String note_title = cursor.getString(cursor.getColumnIndex("note_title"));
                    String note_detail = cursor.getString(cursor.getColumnIndex("note_detail"));
                    String n_date = cursor.getString(cursor.getColumnIndex("n_date"));
                    String n_month = cursor.getString(cursor.getColumnIndex("n_month"));
                    int n_year = cursor.getInt(cursor.getColumnIndex("n_year"));
                    String n_to_date = cursor.getString(cursor.getColumnIndex("to_date"));
                    String n_to_month = cursor.getString(cursor.getColumnIndex("to_month"));
                    int n_to_year = cursor.getInt(cursor.getColumnIndex("to_year"));
                    int n_hour = cursor.getInt(cursor.getColumnIndex("note_hour"));
                    int n_min = cursor.getInt(cursor.getColumnIndex("note_min"));
                    String n_reminder = cursor.getString(cursor.getColumnIndex("reminder"));
                    int id = dbn.getid(n_date, n_month, n_year, n_to_date, n_to_month, n_to_year, n_hour, n_min, n_reminder, note_title, note_detail);
                    Cursor cur_note = dbn.getdata_note("" + id);
                    cur_note.moveToPosition(0);
                    cur_note.close();
                }
                else {
                    views.setTextViewText(R.id.Note, "Note not found");
                    views.setTextViewText(R.id.detail, "");

                }
                cursor.close();

            }

            // Runs for every user, after the branch above. Each stored note whose range covers
            // today writes its title and detail, so the last match in cursor order is the one
            // shown. For a signed-in user this is what shows until the cloud listener fires.
            Cursor cursor = dbn.getNote();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String n_date = cursor.getString(cursor.getColumnIndex("n_date"));
                String n_month = cursor.getString(cursor.getColumnIndex("n_month"));
                int n_year = cursor.getInt(cursor.getColumnIndex("n_year"));
                String n_to_date = cursor.getString(cursor.getColumnIndex("to_date"));
                String n_to_month = cursor.getString(cursor.getColumnIndex("to_month"));
                int n_to_year = cursor.getInt(cursor.getColumnIndex("to_year"));

                String from = n_date + "/" + n_month + "/" + n_year;
                String to = n_to_date + "/" + n_to_month + "/" + n_to_year;
                DateTimeFormatter noteFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
                LocalDate localDate = noteFormatter.parseLocalDate(from);
                LocalDate localLastDate = noteFormatter.parseLocalDate(to);
                while (localDate.isBefore(localLastDate) || localDate.isEqual(localLastDate)) {
                    String[] dateParts = localDate.toString("dd/MM/yyyy").split("/");
                    String day = dateParts[0];
                    String month1 = dateParts[1];
                    String year1 = dateParts[2];
                    String d = day + "-" + month1 + "-" + year1;
                    if ((date + "-" + month + "-" + year).equals(d)) {
                        views.setTextViewText(R.id.Note, cursor.getString(cursor.getColumnIndex("note_title")));
                        views.setTextViewText(R.id.detail, cursor.getString(cursor.getColumnIndex("note_detail")));

                    }


                    localDate = localDate.plusDays(1);
                }


                cursor.moveToNext();
            }
            cursor.close();

            // Starting a service that is already running only delivers another onStartCommand, so
            // repeated starts keep a single receiver registered.
            context.startService(new Intent(context, UpdateTimeService.class));
            // Pushes this instance's views; the cloud listener may replace the note text
            // afterwards.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Redraws every instance, not just one, with the shared views. When views is null because no
     * update has run in this process, nothing is drawn.
     */
    public void setNote(String note, String detail) {
        if (views != null) {
            views.setTextViewText(R.id.Note, note);
            views.setTextViewText(R.id.detail, detail);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(con);
            ComponentName thisWidget = new ComponentName(con.getPackageName(), getClass().getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }

    /**
     * The same redraw as setNote, with the title set to "Note not found" and the detail cleared.
     */
    private void setNotFound() {
        if (views != null) {
            views.setTextViewText(R.id.Note, "Note not found");
            views.setTextViewText(R.id.detail, "");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(con);
            ComponentName thisWidget = new ComponentName(con.getPackageName(), getClass().getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }

    /**
     * Keeps the widget current while any instance exists, driven by broadcasts rather than by
     * binding.
     */
    public static final class UpdateTimeService extends Service {
        /**
         * With this action, onStartCommand refreshes at once. Other starts, such as those from
         * Widget, carry no action and only make sure the receiver is registered.
         */
        static final String UPDATE_TIME =
                "com.hindi.calender.activity.Widget.UPDATE_TIME";
        static final String mTimeFormat = "hh:mm a";

        private Calendar mCalendar;

        private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateTime();
            }
        };

        /**
         * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
         * run time, as onCreate does. The other two actions cover manual clock and time zone
         * changes.
         */
        private static final IntentFilter mIntentFilter;


        static {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
            mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            mCalendar = Calendar.getInstance();
            registerReceiver(mTimeChangedReceiver, mIntentFilter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(mTimeChangedReceiver);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            if (intent != null && UPDATE_TIME.equals(intent.getAction())) {
                updateTime();
            }

            // If the process is killed, the system restarts the service and redelivers the last
            // intent, and onCreate registers the receiver again.
            return START_REDELIVER_INTENT;
        }

        private void updateTime() {
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            // Refills every instance as onUpdate does, so a new day shows once the date changes.
            // The time itself has no view in the layout.
            views = new RemoteViews(getPackageName(), R.layout.widget);


            CharSequence time = DateFormat.format(mTimeFormat, mCalendar);
            ComponentName comp = new ComponentName(this, Widget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // A fresh Widget instance runs onUpdate for every placed instance, rewriting the
            // static fields that all provider instances share.
            new Widget().onUpdate(this, appWidgetManager, appWidgetManager.getAppWidgetIds(comp));
        }
    }

    /**
     * Returns a copy of the implicit intent aimed at the one service that resolves it. When no
     * service matches, or more than one does (two matches, say), it returns null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
